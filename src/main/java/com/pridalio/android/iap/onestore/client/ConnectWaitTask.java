/*
 * Carries the lock and one-element result array that ensureConnected waits on; when run on the
 * main thread, it starts the service connection with a callback that fills them.
 */
package com.pridalio.android.iap.onestore.client;

import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

class ConnectWaitTask implements Runnable {
	final OneStoreClient client;
	final OneStoreResult[] results;
	final Object lock;

	ConnectWaitTask(OneStoreClient client, Object lock, OneStoreResult[] results) {
		this.client = client;
		this.lock = lock;
		this.results = results;
	}

	public void run() {
		client.connectService(new ConnectWaitCallback(this));
	}
}
