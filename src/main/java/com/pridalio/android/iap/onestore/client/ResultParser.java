/*
 * Decodes activity results returned by the store into result values and builds signed purchases
 * from raw strings; the proxy activities and the purchase receiver use it.
 */
package com.pridalio.android.iap.onestore.client;

import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;

import org.json.JSONException;

public class ResultParser {
	/**
	 * A null intent counts as an error; otherwise its extras bundle is decoded.
	 */
	static OneStoreResult resultFromIntent(Intent intent) {
		if (intent == null) {
			return OneStoreResult.RESULT_ERROR;
		}
		return resultFromBundle(intent.getExtras());
	}

	static OneStoreResult resultFromBundle(Bundle bundle) {
		if (bundle == null) {
			return OneStoreResult.RESULT_ERROR;
		}
		// A missing key means OK, an Integer goes through fromCode, and any other type, such as a
		// String, gives an error.
		Object responseCode = bundle.get("responseCode");
		if (responseCode == null) {
			return OneStoreResult.RESULT_OK;
		}
		if (responseCode instanceof Integer) {
			return OneStoreResult.fromCode(((Integer) responseCode).intValue());
		}
		return OneStoreResult.RESULT_ERROR;
	}

	/**
	 * Returns null unless both strings are present and SignedPurchase accepts them; a
	 * JSONException is printed and swallowed.
	 */
	static SignedPurchase createPurchase(String purchaseData, String signature) {
		SignedPurchase purchase = null;
		if ((purchaseData != null) && (signature != null)) {
			try {
				purchase = new SignedPurchase(purchaseData, signature);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return purchase;
	}
}
