package hu.alnonor.common.listpage.purchases;

/**
 * Told when shapes were unlocked, so that the UI shows it.
 */
public interface PurchaseUpdateUIHook {

	void purchaseHappened();
}
