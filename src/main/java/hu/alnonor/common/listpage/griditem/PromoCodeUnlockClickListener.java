/*
 * Shows a promo-code entry dialog when a view or another dialog's button is clicked, then compares
 * the typed text with the code a subclass supplies. On a match it runs the subclass's unlock and
 * notifies every registered UI hook. On either outcome a second dialog reports the result.
 * Subclasses supply the code and the unlock action, and hooks are only notified if they are added
 * before Ok is pressed.
 */
package hu.alnonor.common.listpage.griditem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import hu.alnonor.common.listpage.purchases.PurchaseUpdateUIHook;
import hu.alnonor.common.listpage.purchases.UnlockFeatureHandler;
import hu.alnonor.common.util.GAnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class PromoCodeUnlockClickListener implements View.OnClickListener, DialogInterface.OnClickListener {

    private final UnlockFeatureHandler unlockHandler;
    protected final Context context;
    /**
     * Hooks are called in insertion order after each successful unlock; duplicates are kept, so a
     * hook added twice is notified twice.
     */
    protected final List<PurchaseUpdateUIHook> uiUpdateHooks = new ArrayList<PurchaseUpdateUIHook>();


    public PromoCodeUnlockClickListener(UnlockFeatureHandler unlockHandler, Context context) {
        this.unlockHandler = unlockHandler;
        this.context = context;
    }

    public abstract boolean isInInterval();

    public void addUiUpdateHook(PurchaseUpdateUIHook purchaseUpdateUIHook) {
        uiUpdateHooks.add(purchaseUpdateUIHook);
    }

    @Override
    public void onClick(View v) {
        // The analytics event is logged before the dialog opens, so each press is counted whether
        // or not a code is then entered.
        GAnalyticsHelper.trackEvent(v.getContext(), GAnalyticsHelper.Category.ListPage, GAnalyticsHelper.Action.ButtonPressed, "Promo clicked ", null);
        showPromoEnterDialog();
    }

    /**
     * Lets this object act as a button listener on another dialog; this path opens the promo
     * dialog without logging an analytics event.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        showPromoEnterDialog();
    }


    private void showPromoEnterDialog() {
        try {

            final EditText input_enterpin = new EditText(context);

            AlertDialog alertDialog = new AlertDialog.Builder(context)
                    .setTitle("Unlock")
                    .setMessage("Enter Promo code")
                    .setView(input_enterpin)
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            String enteredPincode = input_enterpin.getText().toString();

                            // Exact, case-sensitive comparison of the whole text; surrounding
                            // spaces are not trimmed.
                            boolean isCorrectPromoCode = getPromoCode().equals(enteredPincode);
                            if (isCorrectPromoCode) {
                                // The subclass unlock runs before any hook is notified, so hooks
                                // see the already-unlocked state.
                                unlockPro();
                                for (PurchaseUpdateUIHook purchaseUpdateUIHook : uiUpdateHooks)
                                    purchaseUpdateUIHook.purchaseHappened();
                            }

                            final String s = isCorrectPromoCode ? "Promo code is OK, you unlocked all shapes!" : "Wrong promo code!";

                            // Built and shown for both outcomes, using the same context as the
                            // entry dialog.
                            AlertDialog infoDialog = new AlertDialog.Builder(context)
                                    .setTitle("Unlock")
                                    .setMessage(s)
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create();
                            infoDialog.show();

                        }
                    }).create();
            alertDialog.show();
        } catch (Exception e) {
        }
    }

    protected abstract String getPromoCode();

    protected abstract boolean proUnlocked();

    protected abstract void unlockPro();
}
