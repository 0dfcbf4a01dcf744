/*
 * Binds to the in-app billing service, launches the pro pack purchase flow and records which of
 * four packs the user owns. Ownership lives in four flags set from inventory queries and finished
 * purchases, plus a preference marker that keeps pro unlocked across restarts. The promo-code path
 * reads the same marker. The constructor binds the service before calling setupInAppPurchase, and
 * results then arrive through purchaseFinished and queryInventoryFinished. On success both refresh
 * the UI and hide the wait screen. disposeHelper releases the helper and unbinds the service.
 */
package hu.alnonor.reflection.purchases.inapp;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import hu.alnonor.common.listpage.UnlockType;
import hu.alnonor.common.listpage.purchases.inapp.InAppPaymentsManager;
import hu.alnonor.common.listpage.purchases.inapp.InappUI;
import hu.alnonor.common.util.GAnalyticsHelper;
import hu.alnonor.inapputil.IabResult;
import hu.alnonor.inapputil.Inventory;
import hu.alnonor.inapputil.Purchase;

public class ReflectionInAppPaymentsManager extends InAppPaymentsManager {

	static String TAG = "InAppPaymentsManager_reflection";

	/**
	 * Request code passed with each purchase flow so its result can be matched back to it.
	 */
	static int RC_REQUEST = 10001;
	static String SKU_PROPACK = "reflectionpropack";
	static String SKU_INSTAPACK = "reflectioninstagrampack";
	static String SKU_VIDEOPACK = "reflectionvideopack";
	static String SKU_RATEPACK = "reflectionratepack";
	/**
	 * Same key name as in ReflectionPromoListener; either of two stored values counts as pro
	 * unlocked.
	 */
	private static final String PRO_UNLOCKED = "refl_p_u";

	/**
	 * Created lazily by getServiceConnection, so binding and unbinding use the same instance.
	 */
	ServiceConnection mServiceConn;

	private final String proPackPrice = null;
	private final String videoPackPrice = null;
	private final String ratePackPrice = null;
	private final String instagramPackPrice = null;

	// Does the user have the premium upgrade?
	protected boolean proPackBought = false;
	protected boolean instagramPackBought = false;
	protected boolean videoPackBought = false;
	protected boolean ratePackBought = false;

	/**
	 * Fields are assigned first because init uses context, and later callbacks read inappUI and
	 * sharedPreferences.
	 */
	public ReflectionInAppPaymentsManager(InappUI inappUI, Context context, SharedPreferences sharedPreferences,
			String base64EncodedPublicKey) {
		this.inappUI = inappUI;
		this.context = context;
		this.sharedPreferences = sharedPreferences;
		init(context);
		setupInAppPurchase(base64EncodedPublicKey);
	}
	
	public ReflectionInAppPaymentsManager(InappUI inappUI, Context context, SharedPreferences preferences) {
		this(inappUI, context, preferences, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
	}

	/**
	 * True from this session's purchase or inventory result, or from the stored marker, so a promo
	 * unlock or an earlier purchase counts before the inventory query returns.
	 */
	@Override
	public boolean isProPackBought() {
		return proPackBought || unlockedProFeatures();
	}

	@Override
	protected void init(Context context) {
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Restricting the intent to the store package means only that app's billing service can
		// match; BIND_AUTO_CREATE starts it if it is not running.
		serviceIntent.setPackage("com.android.vending");
		context.bindService(serviceIntent, getServiceConnection(), Context.BIND_AUTO_CREATE);
	}

	private void createServiceConnection() {
		mServiceConn = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Clearing mService on disconnect also makes disposeHelper skip unbinding.
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IInAppBillingService.Stub.asInterface(service);
			}
		};
	}

	@Override
	protected ServiceConnection getServiceConnection() {
		if (mServiceConn == null) {
			createServiceConnection();
		}
		return mServiceConn;
	}

	@Override
	public void onProButtonClicked(Activity activity) {
		Log.d(TAG, "ProPackBought button clicked; launching purchase flow for upgrade.");
		// The wait screen shown here is hidden either by the catch below or later by
		// purchaseFinished.
		inappUI.setWaitScreen(true);

		// Developer payload is left empty.
		String payload = "";
		try {
			mHelper.launchPurchaseFlow(activity, SKU_PROPACK, RC_REQUEST, mPurchaseFinishedListener, payload);

		} catch (Exception e) {
			inappUI.complain("Cant connect to Google play.");
			inappUI.setWaitScreen(false);
		}
	}

	// Callback for when a purchase is finished
	@Override
	protected void purchaseFinished(IabResult result, Purchase purchase) {
		Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

		// if we were disposed of in the meantime, quit.
		if (mHelper == null)
			return;

		// Cancellations are recognised by their message text and end without a complaint; other
		// failures are reported, and both paths hide the wait screen.
		if (result.isFailure()) {
			if (!result.toString().contains("User canceled")) {
				inappUI.complain("Error purchasing: " + result);
			}
			inappUI.setWaitScreen(false);
			return;
		}
		if (!verifyDeveloperPayload(purchase)) {
			inappUI.complain("Error purchasing. Authenticity verification failed.");
			inappUI.setWaitScreen(false);
			return;
		}

		Log.d(TAG, "Purchase successful.");
		// A SKU matching none of the four sets no flag but still reaches the thanks dialog and the
		// marker write.
		if (purchase.getSku().equals(SKU_PROPACK)) {
			proPackBought = true;
		} else if (purchase.getSku().equals(SKU_INSTAPACK)) {
			instagramPackBought = true;
		} else if (purchase.getSku().equals(SKU_RATEPACK)) {
			ratePackBought = true;
		} else if (purchase.getSku().equals(SKU_VIDEOPACK)) {
			videoPackBought = true;
		}
		popupHandler.popupThanksDialog(UnlockType.BUYABLE);
		// The marker is written for every SKU that gets this far, so after any successful purchase
		// unlockedProFeatures, and with it isProPackBought, returns true.
		SharedPreferences.Editor edit = sharedPreferences.edit();
		edit.putString(PRO_UNLOCKED, "556_b_ref_lect");
		edit.commit();
		updateUi();
		inappUI.setWaitScreen(false);
	}

	private boolean unlockedProFeatures() {
		String isUnlocked = sharedPreferences.getString(PRO_UNLOCKED, "-");
		return isUnlocked.equals("556_b_ref_lect") || isUnlocked.equals("turbo_ref_blect2");
	}

	// Listener that's called when we finish querying the items and subscriptions we own
	@Override
	protected void queryInventoryFinished(IabResult result, Inventory inventory) {
		// Have we been disposed of in the meantime? If so, quit.
		if (mHelper == null)
			return;

		// Is it a failure?
		if (result.isFailure()) {
			// On failure the four flags keep their previous values.
			inappUI.complain("Failed to query inventory: " + result);
			return;
		}

		Log.d(TAG, "Query inventory was successful.");
		String losgstring = "";
		/*
		 * Check for items we own. Notice that for each purchase, we check the developer payload to
		 * see if it's correct! See verifyDeveloperPayload().
		 */

		// Do we have the premium upgrade?
		Purchase premiumPurchase = inventory.getPurchase(SKU_PROPACK);
		// Each flag is overwritten from the inventory, so a pack that is absent or fails payload
		// verification is reset to false; the stored marker is not changed here.
		proPackBought = premiumPurchase != null && verifyDeveloperPayload(premiumPurchase);

		if (proPackBought) {
			losgstring = "all 3";
		}

		Purchase firstpackPurchase = inventory.getPurchase(SKU_INSTAPACK);
		instagramPackBought = firstpackPurchase != null && verifyDeveloperPayload(firstpackPurchase);
		losgstring += instagramPackBought ? "1 " : "";

		Purchase secondpackPurchase = inventory.getPurchase(SKU_RATEPACK);
		ratePackBought = secondpackPurchase != null && verifyDeveloperPayload(secondpackPurchase);
		losgstring += ratePackBought ? "2 " : "";

		Purchase thirdpackPurchase = inventory.getPurchase(SKU_VIDEOPACK);
		videoPackBought = thirdpackPurchase != null && verifyDeveloperPayload(thirdpackPurchase);
		losgstring += videoPackBought ? "3 " : "";

		Log.d(TAG, "User has the following packs: " + losgstring);

		updateUi();
		inappUI.setWaitScreen(false);
		Log.d(TAG, "Initial inventory query finished; enabling main UI.");

	}

	@Override
	public void disposeHelper() {
		// Disposal errors go to analytics instead of propagating, and mHelper is nulled either way
		// so later callbacks return early.
		if (mHelper != null) {
			try {
				mHelper.dispose();
			} catch (Exception e) {
				GAnalyticsHelper.trackFalseBoughtEvent(context, "mHelper disposing exception: " + e.getMessage());
			}
		}
		mHelper = null;

		// Unbinds only while connected, using the same connection instance that init bound.
		if (mService != null && context != null) {
			context.unbindService(getServiceConnection());
		}
	}

	public String getProPackPrice() {
		return proPackPrice;
	}

	public String getVideoPackPrice() {
		return videoPackPrice;
	}

	public String getRatePackPrice() {
		return ratePackPrice;
	}

	public String getInstagramPackPrice() {
		return instagramPackPrice;
	}

	@Override
	public boolean isInstagramPackBought() {
		return instagramPackBought;
	}

	@Override
	public boolean isVideoPackBought() {
		return videoPackBought;
	}

	@Override
	public boolean isRatePackBought() {
		return ratePackBought;
	}
}
