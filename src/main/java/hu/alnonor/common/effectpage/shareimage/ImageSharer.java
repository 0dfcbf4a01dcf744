/*
 * Builds send intents for a saved image: a chooser with share text for any app, or an intent aimed
 * at a single package. It also checks whether that package is installed.
 */
package hu.alnonor.common.effectpage.shareimage;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;

import hu.alnonor.common.R;

/**
 * Shares a saved image: to any app through a chooser, or to Instagram.
 */
public abstract class ImageSharer {

	private static final String INSTAGRAM_PACKAGE = "com.instagram.android";

	protected abstract String getShareText(Resources resources);

	public static boolean hasInstagramApp(PackageManager packageManager) {
		try {
			// Throws NameNotFoundException when the package is not installed, which gives the
			// false case.
			packageManager.getPackageInfo(INSTAGRAM_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void shareOnInstagram(Uri imageUri, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		// setPackage limits the intent to that one package, so no chooser is shown.
		intent.setPackage(INSTAGRAM_PACKAGE);
		activity.startActivity(intent);
	}

	public void share(Uri imageUri, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// Typed as JPEG, matching what ImageSaveTask writes.
		intent.setType("image/jpeg");
		intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		intent.putExtra(Intent.EXTRA_TEXT, getShareText(activity.getResources()));
		activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_chooser_title)));
	}
}
