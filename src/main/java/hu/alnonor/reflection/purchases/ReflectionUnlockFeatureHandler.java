/*
 * Supplies the app-specific pieces that DefaultUnlockFeatureHandler needs: the preferences file
 * name, plus factories that build the in-app payments manager and the video-ad manager from the
 * activity, context and preferences the caller passes in.
 */
package hu.alnonor.reflection.purchases;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import hu.alnonor.common.listpage.purchases.DefaultUnlockFeatureHandler;
import hu.alnonor.common.listpage.purchases.inapp.InAppPaymentsManager;
import hu.alnonor.common.listpage.purchases.inapp.InappUI;
import hu.alnonor.common.listpage.purchases.video.VideoAdManager;
import hu.alnonor.reflection.purchases.inapp.ReflectionInAppPaymentsManager;
import hu.alnonor.reflection.purchases.video.ReflectionVideoAdManager;
import hu.alnonor.reflection.util.ReflectionConstants;

public class ReflectionUnlockFeatureHandler extends DefaultUnlockFeatureHandler {

	private ReflectionPromoListener reflectionPromoListener;

	public ReflectionUnlockFeatureHandler(Activity startActivity) {
		super(startActivity);
	}

	@Override
	public String getPrefsKey() {
		return ReflectionConstants.PREFS_KEY;
	}

	/**
	 * Uses the three-argument constructor, so the returned manager has already bound the billing
	 * service and called setupInAppPurchase by the time it is handed back.
	 */
	@Override
	public InAppPaymentsManager createInAppPAymentsManager(InappUI inappUI, Context context,
			SharedPreferences preferences) {
		return new ReflectionInAppPaymentsManager(inappUI, context, preferences);
	}
	
	@Override
	protected VideoAdManager createVideoAdManager(Activity startActivity, SharedPreferences preferences) {
		return new ReflectionVideoAdManager(startActivity, preferences);
	}
}
