package hu.alnonor.reflection.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import hu.alnonor.reflection.gallerybrowser.ReflectionGalleryBrowserActivity;

/**
 * An uncaught exception is logged with its stack trace, the gallery browser is started and the
 * crashed process is killed, so the browser opens in a fresh one.
 */
public class BackgroundExceptionHandler implements Thread.UncaughtExceptionHandler{

	private final Activity myContext;

	public BackgroundExceptionHandler(Activity context) 
	{ 
		myContext = context; 
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		Log.e("BackgroundExceptionHandler","exception", exception);
        startGalleryBrowserActivity();		
        android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	protected void startGalleryBrowserActivity() {
	    Intent intent = new Intent(myContext, ReflectionGalleryBrowserActivity.class); 
	    myContext.startActivity(intent); 
	    // Closes the activity the handler was built with, after the browser is started.
	    myContext.finish();
	}
}
