/*
 * Bridges service connection events to the client: it sets or clears the shared connected flag and
 * reports a successful connection or need-update to the callback.
 */
package com.pridalio.android.iap.onestore.client;

import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.client.api.OneStoreService;

class ServiceConnectionHandler implements OneStoreService.ServiceCallback {
	final OneStoreClient client;

	final OneStoreClient.ConnectCallback callback;

	ServiceConnectionHandler(OneStoreClient client, OneStoreClient.ConnectCallback callback) {
		this.client = client;
		this.callback = callback;
	}

	@Override
	public void onConnected() {
		client.connected = true;
		callback.onResult(OneStoreResult.RESULT_OK);
	}

	@Override
	public void onDisconnected() {
		// Only clears the flag without calling the callback; the next ensureConnected call then
		// connects again.
		client.connected = false;
	}

	@Override
	public void onNeedUpdate() {
		// Cleared before reporting, so callers see need-update as a failure and later calls try to
		// connect again.
		client.connected = false;
		callback.onResult(OneStoreResult.RESULT_NEED_UPDATE);
	}
}
