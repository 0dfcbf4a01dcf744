/*
 * Robolectric tests of how the list page locks and unlocks shape groups: dialog steps that open an
 * outside page, the pro pack bought through the billing service, promo codes, and the in-app
 * manager's callbacks. Each test starts from a fresh list page and its UnlockFeatureHandler, and
 * acts through grid taps and dialog buttons, idling after each press before it checks. Callbacks
 * that no public method reaches, and private fields, are reached through the reflective helpers at
 * the end, which find members by name anywhere up the class chain.
 */
package hu.alnonor.reflection.listpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.android.vending.billing.IInAppBillingService;

import hu.alnonor.common.listpage.UnlockType;
import hu.alnonor.common.listpage.purchases.UnlockFeatureHandler;
import hu.alnonor.common.util.popups.PopupUtil;
import hu.alnonor.inapputil.IabResult;
import hu.alnonor.inapputil.Inventory;
import hu.alnonor.inapputil.Purchase;
import hu.alnonor.reflection.AppTestSupport;
import hu.alnonor.reflection.R;
import hu.alnonor.reflection.purchases.ReflectionPromoListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UnlockTest {

	/**
	 * Grid positions of one shape in each locked group; PRO is the first locked position and opens
	 * the pro pack dialog.
	 */
	private static final int PRO = 31, INSTAGRAM = 83, RATE = 89, FACEBOOK = 95;
	/**
	 * Purchase data in the store's JSON form naming the pro pack product, fed both to Purchase and
	 * to the billing bundle.
	 */
	private static final String PRO_PACK = "{\"productId\":\"reflectionpropack\",\"developerPayload\":\"\"}";

	private ReflectionListFeaturesActivity list;
	private UnlockFeatureHandler handler;

	@Before
	public void setUp() throws Exception {
		AppTestSupport.setUp();
		File photo = AppTestSupport.photoFile(300, 200);
		list = AppTestSupport.listPage(photo);
		// Read once here; a test that builds a new page must take that page's own handler instead.
		handler = list.getUnlockFeatureHandler();
	}

	@Test
	public void dialogStepsUnlockTheirGroupsOnly() {
		for (UnlockType type : UnlockType.values()) {
			// On a fresh page only BASIC starts unlocked.
			assertEquals(type == UnlockType.BASIC, handler.isUnlocked(type));
		}
		// The URIs line up by index with the positions below: the positive button of each step's
		// dialog must start an activity with the matching data.
		String[] opened = { "market://details?id=hu.alnonor.reflection", "https://www.instagram.com/", "https://www.facebook.com/" };
		int[] positions = { RATE, INSTAGRAM, FACEBOOK };
		for (int i = 0; i < positions.length; i++) {
			assertTrue(lockShown(positions[i]));
			// One press both opens the outside page and unlocks that group, so the same cell loses
			// its lock right away.
			press(tap(positions[i]), DialogInterface.BUTTON_POSITIVE);
			assertEquals(Uri.parse(opened[i]), shadowOf(list).getNextStartedActivity().getData());
			assertFalse(lockShown(positions[i]));
		}
		// None of the dialog steps unlocks the group behind PRO.
		assertTrue(lockShown(PRO));
	}

	@Test
	public void buyingAgainstStoreStandInEndsInErrorAndUnlocksNothing() {
		AlertDialog dialog = tap(PRO);
		// The neutral promo-code button stays hidden because no promotion is running.
		assertFalse(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
		// The billing service answers the buy-intent request with response code 3, so the purchase
		// ends in an error dialog.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error purchasing"));
		// No progress dialog may be left showing once the error is shown.
		assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(shown -> shown instanceof ProgressDialog && shown.isShowing()));
		assertFalse(handler.isUnlocked(UnlockType.BUYABLE));
		assertTrue(lockShown(PRO));
	}

	@Test
	public void ownedOrBoughtProPackUnlocksEveryShape() throws Exception {
		Inventory inventory = new Inventory();
		inventory.addPurchase(new Purchase(PRO_PACK));
		// queryInventoryFinished is the in-app manager's callback after the store query; a
		// response of 0 with the pro pack in the inventory is how an owned purchase reaches the
		// page.
		call(handler.getInAppManager(), "queryInventoryFinished", new IabResult(0, "ok"), inventory);
		for (UnlockType type : UnlockType.values()) {
			// Owning the pro pack unlocks every group, not only BUYABLE.
			assertTrue(handler.isUnlocked(type));
		}
		assertFalse(lockShown(PRO));

		// a purchase is remembered for later pages, with thanks
		ReflectionListFeaturesActivity next = AppTestSupport.listPage(list.getIntent());
		UnlockFeatureHandler nextHandler = next.getUnlockFeatureHandler();
		// The inventory result above did not carry over: a page built from the same intent starts
		// with BUYABLE locked.
		assertFalse(nextHandler.isUnlocked(UnlockType.BUYABLE));
		// A completed buy, response 0, shows the thanks message and stores the unlock, so a third
		// page built after it has FACEBOOK unlocked as well.
		call(nextHandler.getInAppManager(), "purchaseFinished", new IabResult(0, "ok"), new Purchase(PRO_PACK));
		assertEquals(next.getString(R.string.unlock_thanks), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(AppTestSupport.listPage(list.getIntent()).getUnlockFeatureHandler().isUnlocked(UnlockType.FACEBOOK));
	}

	@Test
	public void promoCodeDialogOnlyInPromotionAndWrongCodeUnlocksNothing() throws Exception {
		PopupUtil popupUtil = new PopupUtil(list);
		// isInInterval is forced to true so that the unlock dialog offers the neutral promo-code
		// button.
		popupUtil.setPromoCodeUnlockClickListener(new ReflectionPromoListener(handler, list) {
			@Override
			public boolean isInInterval() {
				return true;
			}
		});
		popupUtil.popupUnlockDialog(UnlockType.BUYABLE, handler);
		// Neutral opens the promo-code dialog; submitting it as is gets the wrong-code message and
		// unlocks nothing.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("Wrong promo code!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(handler.isUnlocked(UnlockType.BUYABLE));

		// the list page's own listener tells the list page, although it was made before the page became a hook
		ReflectionPromoListener promoListener = list.getReflectionPromoListener(handler);
		// uiUpdateHooks is private, so it is read reflectively; the page must already be in it.
		assertTrue(((List<?>) field(promoListener, "uiUpdateHooks")).contains(list));
		// unlockPro is called directly to skip code entry, and it unlocks through the handler
		// passed in.
		call(promoListener, "unlockPro");
		assertTrue(handler.isUnlocked(UnlockType.BUYABLE));
	}

	@Test
	public void unsignedOwnedPackStaysLockedAndPurchaseResultsGoToHelper() throws Exception {
		// Binding with this intent, the billing action on the store package, is answered with the
		// service below, so the page built next talks to it.
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", "Billing"), new IInAppBillingService.Stub() {
					@Override
					public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
						// Starts from the base answer and adds the pro pack with a signature, so
						// the store reports it as owned.
						Bundle owned = super.getPurchases(apiVersion, packageName, type, token);
						owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(PRO_PACK);
						owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add("c2lnbmF0dXJl");
						return owned;
					}

					@Override
					public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
						Bundle buy = new Bundle();
						// A buy answer carrying an immutable pending intent for a plain "buy"
						// action, which the page starts for result as the buy screen.
						buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(list, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
						return buy;
					}
				});
		// A second page is built so that it binds only after the service is registered; setup
		// drives it through creation to resumed.
		ActivityController<ReflectionListFeaturesActivity> controller = Robolectric.buildActivity(ReflectionListFeaturesActivity.class,
				list.getIntent()).setup();
		list = controller.get();
		AppTestSupport.idle();
		// the app's key verifies no signature: the store's word alone unlocks nothing
		assertFalse(list.getUnlockFeatureHandler().isUnlocked(UnlockType.BUYABLE));
		press(tap(PRO), DialogInterface.BUTTON_POSITIVE);
		// The buy screen is started for result while a dialog shows; a cancelled result sent
		// through receiveResult must close that dialog.
		Intent buyScreen = shadowOf(list).getNextStartedActivityForResult().intent;
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(list).receiveResult(buyScreen, Activity.RESULT_CANCELED, null);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		controller.pause().stop().destroy();
		// With the page destroyed, a buy request shows the cannot-connect message.
		list.getUnlockFeatureHandler().buyProPack();
		assertEquals("Cant connect to Google play.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Taps a position without a view and returns the latest dialog, which is the one the tap
	 * opened or, if it opened none, an older one.
	 */
	private AlertDialog tap(int position) {
		GridView grid = (GridView) list.findViewById(R.id.gridview);
		grid.performItemClick(null, position, position);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Idling after the click lets work posted by the button run before the caller checks the
	 * result.
	 */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		AppTestSupport.idle();
	}

	/**
	 * Asks the adapter for a new cell, so the lock reflects the handler's current state even for
	 * positions off screen.
	 */
	private boolean lockShown(int position) {
		View cell = AppTestSupport.adapter(list).getView(position, null, (GridView) list.findViewById(R.id.gridview));
		return cell.findViewById(R.id.gridItemLock).getVisibility() == View.VISIBLE;
	}

	/**
	 * Searches the target's class, then each superclass, for a declared field with this name and
	 * opens private access. The loop has no stop test, so a name found nowhere ends in a
	 * NullPointerException once getSuperclass returns null.
	 */
	private static Object field(Object target, String name) throws Exception {
		for (Class<?> type = target.getClass(); ; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				if (field.getName().equals(name)) {
					field.setAccessible(true);
					return field.get(target);
				}
			}
		}
	}

	/**
	 * Walks the class chain the same way for methods, matching on name and argument count only, so
	 * the first method with that count wins and invoke then checks the argument types.
	 */
	private static Object call(Object target, String name, Object... args) throws Exception {
		for (Class<?> type = target.getClass(); ; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				if (method.getName().equals(name) && method.getParameterCount() == args.length) {
					method.setAccessible(true);
					return method.invoke(target, args);
				}
			}
		}
	}
}
