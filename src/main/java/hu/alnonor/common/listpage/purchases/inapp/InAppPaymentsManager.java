package hu.alnonor.common.listpage.purchases.inapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;

import com.android.vending.billing.IInAppBillingService;

import hu.alnonor.common.listpage.purchases.PurchaseUpdateUIHook;
import hu.alnonor.common.util.popups.PopupUtil;
import hu.alnonor.inapputil.IabHelper;
import hu.alnonor.inapputil.IabResult;
import hu.alnonor.inapputil.Inventory;
import hu.alnonor.inapputil.Purchase;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app purchases of shape packs through IabHelper: at setup it asks which packs are owned, and
 * after a purchase the UI is told through the hooks.
 */
public abstract class InAppPaymentsManager {

	/**
	 * The app sends an empty developer payload with its purchases.
	 */
	private static final String DEVELOPER_PAYLOAD = "";

	protected InappUI inappUI;
	protected Context context;
	protected SharedPreferences sharedPreferences;
	protected IInAppBillingService mService;
	protected IabHelper mHelper;
	protected PopupUtil popupHandler;
	private final List<PurchaseUpdateUIHook> purchaseUpdateUIHooks = new ArrayList<PurchaseUpdateUIHook>();

	protected IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			purchaseFinished(result, purchase);
		}
	};

	private final IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			queryInventoryFinished(result, inventory);
		}
	};

	public abstract boolean isProPackBought();

	public abstract boolean isInstagramPackBought();

	public abstract boolean isVideoPackBought();

	public abstract boolean isRatePackBought();

	protected abstract void init(Context context);

	protected abstract ServiceConnection getServiceConnection();

	public abstract void onProButtonClicked(Activity activity);

	protected abstract void purchaseFinished(IabResult result, Purchase purchase);

	protected abstract void queryInventoryFinished(IabResult result, Inventory inventory);

	public abstract void disposeHelper();

	/**
	 * Makes the helper with the key that verifies purchase signatures; once it is set up, the owned
	 * packs are queried.
	 */
	protected void setupInAppPurchase(String base64EncodedPublicKey) {
		mHelper = new IabHelper(context, base64EncodedPublicKey);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (result.isFailure()) {
					inappUI.complain("Problem setting up in-app billing: " + result);
				} else if (mHelper != null) {
					mHelper.queryInventory(mGotInventoryListener);
				}
			}
		});
	}

	protected boolean verifyDeveloperPayload(Purchase purchase) {
		return DEVELOPER_PAYLOAD.equals(purchase.getDeveloperPayload());
	}

	public void setPopupHandler(PopupUtil popupHandler) {
		this.popupHandler = popupHandler;
	}

	public void addPurchaseUpdateUIHook(PurchaseUpdateUIHook hook) {
		purchaseUpdateUIHooks.add(hook);
	}

	public void updateUi() {
		for (PurchaseUpdateUIHook hook : purchaseUpdateUIHooks) {
			hook.purchaseHappened();
		}
	}

	/**
	 * Hands a result that came back to the activity to the purchase flow; false when it isn't the
	 * purchase's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
	}
}
