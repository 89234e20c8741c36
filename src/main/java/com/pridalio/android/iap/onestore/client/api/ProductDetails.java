package com.pridalio.android.iap.onestore.client.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the store describes it, read from the store's JSON.
 */
public class ProductDetails {
	private final String json;
	private final String productId;
	private final String productTitle;
	private final String price;

	public ProductDetails(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		this.json = json;
		this.productId = object.getString("productId");
		// isNull is true both for a missing key and for JSON null.
		this.productTitle = object.isNull("title") ? null : object.getString("title");
		// optString gives "" when "price" is missing, never null.
		this.price = object.optString("price");
	}

	public String getProductId() {
		return productId;
	}

	/**
	 * Null when the store gives no title.
	 */
	public String getProductTitle() {
		return productTitle;
	}

	/**
	 * The price as the store's text, such as "1200".
	 */
	public String getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return "ProductDetails: " + json;
	}
}
