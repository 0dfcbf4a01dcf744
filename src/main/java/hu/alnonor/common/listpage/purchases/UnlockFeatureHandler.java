/*
 * Decides for each group whether its shapes can be used. BASIC and the pro pack open everything;
 * the other groups open through their own pack or through a remembered action. takeUnlockAction
 * starts the action, stores its flag in this handler's preferences, then tells the UI hooks
 * through the in-app manager.
 */
package hu.alnonor.common.listpage.purchases;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import hu.alnonor.common.R;
import hu.alnonor.common.listpage.UnlockType;
import hu.alnonor.common.listpage.griditem.PromoCodeUnlockClickListener;
import hu.alnonor.common.listpage.purchases.inapp.InAppPaymentsManager;
import hu.alnonor.common.moreapps.MoreAppsPage;

/**
 * Says which shape groups are unlocked now, and carries out what the unlock dialog starts.
 */
public abstract class UnlockFeatureHandler {

	private static final String INSTAGRAM_PACKAGE = "com.instagram.android";
	/**
	 * Each flag is stored under this prefix plus the enum constant's name, so renaming a constant
	 * loses the flags already saved under it.
	 */
	private static final String ACTION_TAKEN_PREFIX = "unlock_action_taken_";

	protected final Activity activity;
	private PromoCodeUnlockClickListener promoListener;

	protected UnlockFeatureHandler(Activity activity) {
		this.activity = activity;
	}

	public abstract String getPrefsKey();

	public abstract InAppPaymentsManager getInAppManager();

	public abstract boolean isVideoAdAvailable();

	protected abstract void playVideoAd();

	/**
	 * Read on each call, so a flag written by takeUnlockAction is seen by the next isUnlocked.
	 */
	protected SharedPreferences getPreferences() {
		return activity.getSharedPreferences(getPrefsKey(), Activity.MODE_PRIVATE);
	}

	public void setPromoListener(PromoCodeUnlockClickListener promoListener) {
		this.promoListener = promoListener;
	}

	/**
	 * The hook is told of purchases and of unlocks by promo code or by the dialog's actions.
	 */
	public void addPurchaseUpdateUIHook(PurchaseUpdateUIHook hook) {
		getInAppManager().addPurchaseUpdateUIHook(hook);
		// Hooks added before setPromoListener never reach the promo listener, so the listener must
		// be set first.
		if (promoListener != null) {
			promoListener.addUiUpdateHook(hook);
		}
	}

	public boolean isUnlocked(UnlockType type) {
		InAppPaymentsManager inAppManager = getInAppManager();
		// The pro pack opens every group; BUYABLE falls to the default branch, so only the pro
		// pack opens it.
		if (type == UnlockType.BASIC || inAppManager.isProPackBought()) {
			return true;
		}
		switch (type) {
		case INSTAGRAM:
			return inAppManager.isInstagramPackBought() || isActionTaken(type);
		case RATE:
			return inAppManager.isRatePackBought() || isActionTaken(type);
		case VIDEO_AD:
			return inAppManager.isVideoPackBought() || isActionTaken(type);
		case FACEBOOK:
			// FACEBOOK has no pack of its own; only its stored action flag opens it.
			return isActionTaken(type);
		default:
			return false;
		}
	}

	private boolean isActionTaken(UnlockType type) {
		return getPreferences().getBoolean(ACTION_TAKEN_PREFIX + type.name(), false);
	}

	public void buyProPack() {
		getInAppManager().onProButtonClicked(activity);
	}

	/**
	 * Rating the app, visiting the Instagram or Facebook page, or watching a video unlocks that group.
	 */
	public void takeUnlockAction(UnlockType type) {
		if (type == UnlockType.VIDEO_AD) {
			playVideoAd();
		} else if (type == UnlockType.RATE) {
			MoreAppsPage.openGooglePlayPage(activity, activity.getPackageName());
		} else if (type == UnlockType.INSTAGRAM) {
			Intent instagram = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.instagram_url)));
			instagram.setPackage(INSTAGRAM_PACKAGE);
			try {
				activity.startActivity(instagram);
			} catch (ActivityNotFoundException e) {
				// Without the Instagram app, the package limit is dropped so any viewer can open
				// the page; if none can, this second call throws.
				activity.startActivity(instagram.setPackage(null));
			}
		} else {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.facebook_url))));
		}
		// The flag is stored as soon as the action is started, so opening the store page counts as
		// rating; commit writes at once.
		getPreferences().edit().putBoolean(ACTION_TAKEN_PREFIX + type.name(), true).commit();
		// Calls purchaseHappened on each registered hook so the UI can drop the lock marks.
		getInAppManager().updateUi();
	}
}
