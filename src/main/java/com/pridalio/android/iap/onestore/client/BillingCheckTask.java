/*
 * Runs the blocking billing-support check and turns its outcome into one callback result;
 * OneStoreClient submits it to its single-thread executor.
 */
package com.pridalio.android.iap.onestore.client;

import com.pridalio.android.iap.onestore.client.api.OneStoreException;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

class BillingCheckTask implements Runnable {
	final OneStoreClient client;
	final OneStoreClient.BillingCheckCallback callback;

	BillingCheckTask(OneStoreClient client, OneStoreClient.BillingCheckCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	public void run() {
		// Starts as OK; only a thrown OneStoreException replaces it, with the result that
		// exception carries.
		OneStoreResult result = OneStoreResult.RESULT_OK;
		try {
			client.checkBillingSupported();
		}
		catch (OneStoreException e) {
			result = e.getResult();
		}
		callback.onResult(result);
	}
}
