/*
 * Passes a billing-check result unchanged to the setup callback, so setup ends with whatever the
 * billing check reported; the stored client is not read.
 */
package com.pridalio.android.iap.onestore.client;

import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

class BillingCheckResultForwarder implements OneStoreClient.BillingCheckCallback {
	final OneStoreClient client;
	final OneStoreClient.SetupCallback setupCallback;

	BillingCheckResultForwarder(OneStoreClient client, OneStoreClient.SetupCallback setupCallback) {
		this.client = client;
		this.setupCallback = setupCallback;
	}

	@Override
	public void onResult(OneStoreResult result) {
		setupCallback.onResult(result);
	}
}
