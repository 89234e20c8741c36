/*
 * Handles the login-result broadcast from the proxy login activity: it marks the client
 * disconnected, disconnects the service, hands the decoded code to any pending login callback,
 * then clears that callback.
 */
package com.pridalio.android.iap.onestore.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

class LoginResponseReceiver extends BroadcastReceiver {
	final OneStoreClient client;

	LoginResponseReceiver(OneStoreClient client) {
		this.client = client;
	}

	public void onReceive(Context context, Intent intent) {
		int responseCode;

		// With the flag cleared, the next ensureConnected call connects again instead of returning
		// at once.
		client.connected = false;
		if (client.service != null) {
			client.service.disconnect();
		}

		if (client.pendingLoginCallback != null) {
			// A missing extra falls back to the error code, so a malformed broadcast reports an
			// error and not success.
			responseCode = intent.getIntExtra("response_code_key", OneStoreResult.RESULT_ERROR.getCode());
			client.pendingLoginCallback.onResult(OneStoreResult.fromCode(responseCode));
		}
		client.pendingLoginCallback = null;
	}
}
