/*
 * A map of verified purchases from owned SKU to its Purchase, filled by IabHelper.queryInventory.
 */
package hu.alnonor.inapputil;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases the user owns, by SKU.
 */
public class Inventory {

	/**
	 * Keyed by SKU, so adding a second purchase of the same SKU replaces the first.
	 */
	private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

	/**
	 * Null when the SKU is not owned or its purchase failed verification.
	 */
	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public void addPurchase(Purchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
