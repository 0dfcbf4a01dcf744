/*
 * Wraps the store's in-app billing service through its AIDL interface. startSetup binds the
 * service and reports through a listener once it connects; queryInventory and launchPurchaseFlow
 * use the bound service afterwards, so setup must finish first. A purchase started by
 * launchPurchaseFlow is finished when the activity forwards its result to handleActivityResult,
 * which matches it by the stored request code and listener. Purchase data from both the query and
 * the flow is kept only when verifySignature accepts it. dispose unbinds and clears the shared
 * state.
 */
package hu.alnonor.inapputil;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Talks to the store's in-app billing service (version 3): setup, the query of owned purchases
 * and the purchase flow. Purchases count only when their signature verifies with the app's public
 * key.
 */
public class IabHelper {

	/**
	 * Result codes: zero is the store's success code, and the negative values are this helper's
	 * own failures, kept apart from the store's non-negative codes.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	/**
	 * Billing API version passed on every service call.
	 */
	private static final int API_VERSION = 3;
	/**
	 * Item type sent to the service; only one-time in-app products are handled, not subscriptions.
	 */
	private static final String ITEM_TYPE_INAPP = "inapp";

	/**
	 * Called once setup ends, either from bindService failing at once or later from
	 * onServiceConnected.
	 */
	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	/**
	 * Gets the inventory even on failure, then empty or holding whatever was added before the
	 * error.
	 */
	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	/**
	 * The purchase is null on every failure path.
	 */
	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	/**
	 * The application context, so the binding does not keep an activity alive.
	 */
	private final Context context;
	private final String base64PublicKey;
	/**
	 * Null before the connection and again after a disconnect or dispose; launchPurchaseFlow
	 * checks it.
	 */
	private IInAppBillingService service;
	private ServiceConnection serviceConnection;
	/**
	 * The request code of the purchase in flight and its listener, set together by
	 * launchPurchaseFlow and read by handleActivityResult to recognise the result.
	 */
	private int purchaseRequestCode;
	private OnIabPurchaseFinishedListener purchaseListener;

	public IabHelper(Context context, String base64PublicKey) {
		// Converted to the application context so the helper can outlive the activity that created
		// it.
		this.context = context.getApplicationContext();
		this.base64PublicKey = base64PublicKey;
	}

	/**
	 * The listener gets its result asynchronously after the connection, or synchronously when the
	 * bind cannot even start.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// The service is gone, so calls made after this point fail the null check in
				// launchPurchaseFlow.
				service = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service = IInAppBillingService.Stub.asInterface(binder);
				try {
					// The connection alone is not enough; the store must also support this API
					// version and item type for the package. Any non-zero response is passed on
					// and shows as a failure through IabResult.isFailure.
					int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
					listener.onIabSetupFinished(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing is not supported."));
				} catch (RemoteException e) {
					listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception during setup."));
				}
			}
		};
		Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		// Setting the package makes the intent explicit, which bindService requires on recent
		// Android versions, and binds only to the store app.
		serviceIntent.setPackage("com.android.vending");
		// bindService returns false when nothing can be bound, and then no connection callback
		// will ever come.
		if (!context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)) {
			listener.onIabSetupFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Billing service unavailable on device."));
		}
	}

	/**
	 * The owned in-app purchases whose signatures verify.
	 */
	public void queryInventory(QueryInventoryFinishedListener listener) {
		// Created up front so every listener call below, including the error paths, gets a
		// non-null inventory.
		Inventory inventory = new Inventory();
		try {
			Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
			int response = owned.getInt("RESPONSE_CODE");
			if (response != BILLING_RESPONSE_RESULT_OK) {
				listener.onQueryInventoryFinished(new IabResult(response, "Error refreshing inventory."), inventory);
				return;
			}
			ArrayList<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists are parallel: the signature at index i belongs to the data at index i.
			// For example, with two owned items and only the second signature valid, the inventory
			// holds one purchase.
			for (int i = 0; i < purchaseData.size(); i++) {
				if (verifySignature(purchaseData.get(i), signatures.get(i))) {
					inventory.addPurchase(new Purchase(purchaseData.get(i)));
				}
			}
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
		} catch (RemoteException e) {
			listener.onQueryInventoryFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory."), inventory);
		} catch (JSONException e) {
			listener.onQueryInventoryFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory."), inventory);
		}
	}

	/**
	 * Asks the store for the buy screen of the SKU; its result comes back through
	 * handleActivityResult. Throws IllegalStateException before the setup is done.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String developerPayload)
			throws RemoteException, IntentSender.SendIntentException {
		if (service == null) {
			throw new IllegalStateException("IAB helper is not set up.");
		}
		Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
		int response = buyIntentBundle.getInt("RESPONSE_CODE");
		// A refusal, such as an item already owned, is reported at once and stores no request
		// state.
		if (response != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
			return;
		}
		// Stored before the buy screen starts so the later activity result can be matched to this
		// purchase.
		purchaseRequestCode = requestCode;
		purchaseListener = listener;
		PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
		// The calling activity receives the result in onActivityResult and must forward it to
		// handleActivityResult.
		activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
	}

	/**
	 * Hands the buy screen's result to the purchase listener. False when the result is not the
	 * purchase's.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with another request code, or one arriving when no purchase is in flight,
		// belongs to someone else.
		if (requestCode != purchaseRequestCode || purchaseListener == null) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = purchaseListener;
		// Cleared before any callback, so a repeated delivery of the same result returns false
		// rather than calling the listener twice.
		purchaseListener = null;
		if (resultCode == Activity.RESULT_CANCELED) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
		} else if (resultCode != Activity.RESULT_OK || data == null || data.getIntExtra("RESPONSE_CODE", 0) != BILLING_RESPONSE_RESULT_OK) {
			listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
		} else {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			// An unverified purchase is reported as a failure and never turned into a Purchase
			// object.
			if (!verifySignature(purchaseData, data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed."), null);
				return true;
			}
			try {
				listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), new Purchase(purchaseData));
			} catch (JSONException e) {
				listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
			}
		}
		return true;
	}

	/**
	 * SHA1withRSA signature of the purchase data with the public key; a key or signature that
	 * can't be read verifies nothing.
	 */
	private boolean verifySignature(String signedData, String signature) {
		try {
			// The public key is decoded from Base64 as X.509 DER on every call.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Unbinds only when a connection was made, then clears everything, so the helper needs
	 * startSetup again before reuse.
	 */
	public void dispose() {
		if (serviceConnection != null && service != null) {
			context.unbindService(serviceConnection);
		}
		service = null;
		serviceConnection = null;
		purchaseListener = null;
	}
}
