package hu.alnonor.reflection.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import hu.alnonor.reflection.gallerybrowser.ReflectionGalleryBrowserActivity;

/**
 * An uncaught exception sends the user back to the gallery browser. Only a fixed message is
 * logged; the thread and the throwable are not used.
 */
public class BackgroundExceptionHandler implements Thread.UncaughtExceptionHandler{

	private final String LINE_SEPARATOR = "\n"; 
	private final Activity myContext;

	public BackgroundExceptionHandler(Activity context) 
	{ 
		myContext = context; 
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		Log.e("BackgroundExceptionHandler","exception");
        startGalleryBrowserActivity();		
	}
	
	protected void startGalleryBrowserActivity() {
	    Intent intent = new Intent(myContext, ReflectionGalleryBrowserActivity.class); 
	    myContext.startActivity(intent); 
	    // Closes the activity the handler was built with, after the browser is started.
	    myContext.finish();
	}
}
