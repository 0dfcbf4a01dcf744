/*
 * Subclasses supply the concrete in-app and video managers through two factory methods, and this
 * class delegates ownership checks, purchases and ad playback to them. The constructor builds both
 * managers once, from the same preferences the unlock flags use. It also passes itself as the
 * InappUI, so the purchase flow's dialogs appear on the start activity.
 */
package hu.alnonor.common.listpage.purchases;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import hu.alnonor.common.R;
import hu.alnonor.common.listpage.purchases.inapp.InAppPaymentsManager;
import hu.alnonor.common.listpage.purchases.inapp.InappUI;
import hu.alnonor.common.listpage.purchases.video.VideoAdManager;

/**
 * Unlock handler with in-app purchases and video ads; it shows the purchase's wait screen and
 * errors itself.
 */
public abstract class DefaultUnlockFeatureHandler extends UnlockFeatureHandler implements InappUI {

	private final InAppPaymentsManager inAppManager;
	private final VideoAdManager videoAdManager;
	private ProgressDialog waitScreen;

	public DefaultUnlockFeatureHandler(Activity startActivity) {
		super(startActivity);
		// getPreferences calls the abstract getPrefsKey while a subclass is still being
		// constructed, so its fields are not yet set; the key must not depend on them.
		SharedPreferences preferences = getPreferences();
		// The in-app manager gets this handler before any subclass constructor body has run.
		inAppManager = createInAppPAymentsManager(this, startActivity, preferences);
		videoAdManager = createVideoAdManager(startActivity, preferences);
	}

	public abstract InAppPaymentsManager createInAppPAymentsManager(InappUI inappUI, Context context, SharedPreferences preferences);

	protected abstract VideoAdManager createVideoAdManager(Activity startActivity, SharedPreferences preferences);

	@Override
	public InAppPaymentsManager getInAppManager() {
		return inAppManager;
	}

	@Override
	public boolean isVideoAdAvailable() {
		return videoAdManager.isVideoAvailable();
	}

	@Override
	protected void playVideoAd() {
		videoAdManager.playVideo();
	}

	@Override
	public void setWaitScreen(boolean set) {
		// Both branches check the field, so a second true shows no second dialog and a false with
		// no dialog open does nothing.
		if (set && waitScreen == null) {
			waitScreen = ProgressDialog.show(activity, null, activity.getString(R.string.please_wait), true);
		} else if (!set && waitScreen != null) {
			waitScreen.dismiss();
			// Cleared so the next true call opens a new dialog.
			waitScreen = null;
		}
	}

	@Override
	public void complain(String message) {
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}
}
