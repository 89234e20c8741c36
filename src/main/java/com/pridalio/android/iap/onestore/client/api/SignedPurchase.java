package com.pridalio.android.iap.onestore.client.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store hands it over: its JSON receipt and the store's signature of it.
 */
public class SignedPurchase {
	private final String purchaseData;
	private final String signature;
	private final String productId;
	private final String paymentId;
	private final String developerPayload;

	/**
	 * The receipt must name the product and the store's payment ID; the developer payload is
	 * optional.
	 */
	public SignedPurchase(String purchaseData, String signature) throws JSONException {
		JSONObject json = new JSONObject(purchaseData);
		this.purchaseData = purchaseData;
		// The signature is stored as given, and nothing in this class checks it against the
		// receipt.
		this.signature = signature;
		this.productId = json.getString("productId");
		this.paymentId = json.getString("paymentId");
		// A missing key and JSON null both give a null payload. getString throws when "productId"
		// or "paymentId" is absent.
		this.developerPayload = json.isNull("developerPayload") ? null : json.getString("developerPayload");
	}

	public String getProductId() {
		return productId;
	}

	/**
	 * The store's ID of this purchase, by which it is consumed.
	 */
	public String getPaymentId() {
		return paymentId;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	/**
	 * The receipt: the purchase data exactly as the store gave it.
	 */
	public String getReceipt() {
		return purchaseData;
	}

	public String getSignature() {
		return signature;
	}

	@Override
	public String toString() {
		return "SignedPurchase: " + purchaseData;
	}
}
