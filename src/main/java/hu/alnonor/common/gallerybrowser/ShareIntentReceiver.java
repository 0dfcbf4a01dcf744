package hu.alnonor.common.gallerybrowser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.Toast;

import hu.alnonor.common.R;
import hu.alnonor.common.util.Constants;

/**
 * Receives an image shared into the app and opens the next page on it, as the gallery browser
 * does with a picked photo.
 */
public abstract class ShareIntentReceiver extends Activity {

	protected abstract Class<? extends Activity> getNextActivityClass();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Constants.getScreenWidth() == 0) {
			// shared in without the splash screen, which stores the screen size otherwise
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			Constants.setScreenWidth(metrics.widthPixels);
			Constants.setScreenHeight(metrics.heightPixels);
		}
		Uri imageUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
		if (imageUri == null) {
			Toast.makeText(this, R.string.no_image_shared, Toast.LENGTH_LONG).show();
		} else {
			GalleryBrowserActivity.openPhoto(this, imageUri, getNextActivityClass());
		}
		finish();
	}
}
