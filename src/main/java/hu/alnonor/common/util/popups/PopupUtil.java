/*
 * Builds the alert dialogs of unlocking a locked group on the given activity. popupUnlockDialog
 * picks the message and buttons from the UnlockType, and its buttons hand the choice to the
 * UnlockFeatureHandler, which does the buying or the unlock step. The promo-code listener is
 * optional shared state: it must be set through its setter before the dialog is built to get the
 * promo-code button. popupThanksDialog is shown separately, after an unlock.
 */
package hu.alnonor.common.util.popups;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import hu.alnonor.common.R;
import hu.alnonor.common.listpage.UnlockType;
import hu.alnonor.common.listpage.griditem.PromoCodeUnlockClickListener;
import hu.alnonor.common.listpage.purchases.UnlockFeatureHandler;

/**
 * The dialogs of unlocking: how a locked shape group is unlocked, and the thanks after it.
 */
public class PopupUtil {

	/**
	 * Owner of every dialog built here; AlertDialog.Builder needs an activity context to show a
	 * window.
	 */
	private final Activity activity;
	/**
	 * Stays null until setPromoCodeUnlockClickListener is called, and then the buyable dialog
	 * shows no promo-code button.
	 */
	private PromoCodeUnlockClickListener promoCodeUnlockClickListener;

	public PopupUtil(Activity activity) {
		this.activity = activity;
	}

	public void setPromoCodeUnlockClickListener(PromoCodeUnlockClickListener promoCodeUnlockClickListener) {
		this.promoCodeUnlockClickListener = promoCodeUnlockClickListener;
	}

	/**
	 * The unlock dialog of a locked group: buying the pro pack (or a promo code while the promotion
	 * runs), or the step that unlocks the group.
	 */
	public void popupUnlockDialog(final UnlockType type, final UnlockFeatureHandler unlockFeatureHandler) {
		// Every variant gets the same title and a Cancel button whose null listener only dismisses
		// the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.unlock_title)
				.setNegativeButton(android.R.string.cancel, null);
		if (type == UnlockType.BUYABLE) {
			builder.setMessage(R.string.unlock_buyable).setPositiveButton(R.string.unlock_buy, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					unlockFeatureHandler.buyProPack();
				}
			});
			// The neutral button is added only when a listener is set and it reports that its
			// promotion interval is running. The listener itself handles the click, so this class
			// never reads the code.
			if (promoCodeUnlockClickListener != null && promoCodeUnlockClickListener.isInInterval()) {
				builder.setNeutralButton(R.string.unlock_promo_code, promoCodeUnlockClickListener);
			}
		} else if (type == UnlockType.VIDEO_AD && !unlockFeatureHandler.isVideoAdAvailable()) {
			builder.setMessage(R.string.unlock_no_video);
		} else {
			// Rate, Instagram, available video ad and any other type reach this branch, and Go
			// passes the same type back to takeUnlockAction.
			builder.setMessage(unlockMessage(type)).setPositiveButton(R.string.unlock_go, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					unlockFeatureHandler.takeUnlockAction(type);
				}
			});
		}
		builder.show();
	}

	/**
	 * Maps a type to its message text; any type not listed, such as one reaching the else branch
	 * above, gets the default text.
	 */
	private int unlockMessage(UnlockType type) {
		switch (type) {
		case RATE:
			return R.string.unlock_rate;
		case INSTAGRAM:
			return R.string.unlock_instagram;
		case VIDEO_AD:
			return R.string.unlock_video;
		default:
			return R.string.unlock_facebook;
		}
	}

	/**
	 * Same title as the unlock dialog with a fixed thanks text; OK has no listener and only
	 * dismisses.
	 */
	public void popupThanksDialog(UnlockType type) {
		new AlertDialog.Builder(activity).setTitle(R.string.unlock_title).setMessage(R.string.unlock_thanks)
				.setPositiveButton(android.R.string.ok, null).show();
	}
}
