/*
 * A parsed purchase record holding its product id as the SKU and its developer payload.
 */
package hu.alnonor.inapputil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase, read from the store's purchase data (JSON).
 */
public class Purchase {

	private final String sku;
	private final String developerPayload;

	/**
	 * Throws JSONException when the text is not JSON or lacks productId; a missing
	 * developerPayload reads as an empty string, as optString returns.
	 */
	public Purchase(String jsonPurchaseInfo) throws JSONException {
		JSONObject json = new JSONObject(jsonPurchaseInfo);
		sku = json.getString("productId");
		developerPayload = json.optString("developerPayload");
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
