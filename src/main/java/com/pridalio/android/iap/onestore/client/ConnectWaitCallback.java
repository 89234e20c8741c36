/*
 * Receives the connection result, stores it in the waiting task's shared one-element array and
 * wakes the worker blocked on that task's lock.
 */
package com.pridalio.android.iap.onestore.client;

import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

class ConnectWaitCallback implements OneStoreClient.ConnectCallback {
	final ConnectWaitTask task;

	ConnectWaitCallback(ConnectWaitTask task) {
		this.task = task;
	}

	@Override
	public void onResult(OneStoreResult result) {
		synchronized (task.lock) {
			task.results[0] = result;
			task.lock.notify();
		}
	}
}
