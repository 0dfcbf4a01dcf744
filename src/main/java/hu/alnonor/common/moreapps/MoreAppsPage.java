package hu.alnonor.common.moreapps;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import hu.alnonor.common.R;

/**
 * The more-apps page: a layout over the effect page that shows the maker's other apps, each
 * opening its store page.
 */
public abstract class MoreAppsPage {

	protected final View moreappsLayout;

	public MoreAppsPage(View moreappsLayout, Activity starterActivity) {
		this.moreappsLayout = moreappsLayout;
		((TextView) moreappsLayout.findViewById(R.id.moreappsTitle)).setText(starterActivity.getString(R.string.moreapps_title, getAppName()));
		moreappsLayout.findViewById(R.id.moreappsClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		setupAdditionalListeners(starterActivity);
	}

	/**
	 * The preferences the page keeps its state in.
	 */
	public abstract String getPrefsKey();

	/**
	 * The app's name as the page shows it.
	 */
	public abstract String getAppName();

	public abstract void setupAdditionalListeners(Activity starterActivity);

	/**
	 * The app's name as a key: it marks the page's state in the preferences.
	 */
	public abstract String getAppNameKey();

	/**
	 * Shows the page and remembers that it was seen.
	 */
	public void show() {
		moreappsLayout.setVisibility(View.VISIBLE);
		moreappsLayout.getContext().getSharedPreferences(getPrefsKey(), Activity.MODE_PRIVATE).edit()
				.putBoolean(getAppNameKey() + "_moreapps_seen", true).commit();
	}

	public void hide() {
		moreappsLayout.setVisibility(View.GONE);
	}

	/**
	 * The store page of the app: in the store app, or on the web where no store app answers.
	 */
	public static void openGooglePlayPage(Activity activity, String packageName) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
