/*
 * Turns the purchase-result broadcast into a call on the client's purchase callback, decoding the
 * response code and building a signed purchase from the data and signature extras.
 */
package com.pridalio.android.iap.onestore.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;

class PurchaseResponseReceiver extends BroadcastReceiver {
	final OneStoreClient client;

	PurchaseResponseReceiver(OneStoreClient client) {
		this.client = client;
	}

	public void onReceive(Context context, Intent intent) {
		// A missing code falls back to the error code.
		int responseCode = intent.getIntExtra("response_code_key",
				OneStoreResult.RESULT_ERROR.getCode());
		String purchaseData = intent.getStringExtra("response_purchase_data_key");
		String purchaseSignature = intent.getStringExtra("response_purchase_signature_key");

		// Null when either extra is missing or building the purchase throws JSONException, so a
		// success code can arrive with a null purchase.
		SignedPurchase purchase = ResultParser.createPurchase(purchaseData, purchaseSignature);
		client.purchaseCallback.onResult(OneStoreResult.fromCode(responseCode), purchase);
	}
}
