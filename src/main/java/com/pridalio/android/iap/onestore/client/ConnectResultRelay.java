/*
 * Second stage of setup: a failed connection ends setup at once through the setup callback, while
 * a success starts the asynchronous billing check, whose callback finishes setup.
 */
package com.pridalio.android.iap.onestore.client;

import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

class ConnectResultRelay implements OneStoreClient.ConnectCallback {
	final OneStoreClient client;

	final OneStoreClient.SetupCallback setupCallback;
	final OneStoreClient.BillingCheckCallback billingCallback;

	ConnectResultRelay(OneStoreClient client, OneStoreClient.SetupCallback setupCallback,
			OneStoreClient.BillingCheckCallback billingCallback) {
		this.client = client;
		this.setupCallback = setupCallback;
		this.billingCallback = billingCallback;
	}

	@Override
	public void onResult(OneStoreResult result) {
		if (result.isFailure()) {
			setupCallback.onResult(result);
		}
		else {
			// The billing-check callback is then invoked later from the executor thread, not from
			// this callback.
			client.checkBillingSupportedAsync(billingCallback);
		}
	}
}
