/*
 * Stores and checks a pro-unlock marker in the app's private preferences for the promo-code unlock
 * path. It also gives the base listener the code to match and a check for whether the offer window
 * is open.
 */
package hu.alnonor.reflection.purchases;

import android.content.Context;
import android.content.SharedPreferences;

import com.appturbo.tools.AppturboUnlockTools;

import hu.alnonor.common.listpage.griditem.PromoCodeUnlockClickListener;
import hu.alnonor.common.listpage.purchases.UnlockFeatureHandler;
import hu.alnonor.reflection.util.ReflectionConstants;

public class ReflectionPromoListener extends PromoCodeUnlockClickListener {

	private static final String PRO_UNLOCKED = "refl_p_u";
	
	public ReflectionPromoListener(UnlockFeatureHandler unlockHandler, Context context) {
		super(unlockHandler, context);
	}

	@Override
	protected void unlockPro() {
		// Writes the second of the two accepted marker values; commit() writes synchronously and
		// its boolean result is ignored.
		SharedPreferences.Editor edit = context.getSharedPreferences(ReflectionConstants.PREFS_KEY, Context.MODE_PRIVATE).edit();
		edit.putString(PRO_UNLOCKED, "turbo_ref_blect2");
		edit.commit();
	}

	@Override
	protected boolean proUnlocked() {
		// A missing key yields "-", which matches neither marker, so a fresh install reports
		// locked; ReflectionInAppPaymentsManager.unlockedProFeatures checks the same key name and
		// the same two values.
		String isUnlocked = context.getSharedPreferences(ReflectionConstants.PREFS_KEY, Context.MODE_PRIVATE).getString(PRO_UNLOCKED, "-");
		return isUnlocked.equals("556_b_ref_lect") || isUnlocked.equals("turbo_ref_blect2");
	}

	@Override
	protected String getPromoCode() {
		return "promo2015";
	}

	@Override
	public boolean isInInterval() {
		return AppturboUnlockTools.inTimeFrame();
	}
}
