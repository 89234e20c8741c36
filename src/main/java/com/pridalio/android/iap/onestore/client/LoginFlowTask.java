package com.pridalio.android.iap.onestore.client;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;

import com.pridalio.android.iap.onestore.client.api.OneStoreException;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

/**
 * Worker-thread task that connects if needed and starts the proxy login activity.
 */
class LoginFlowTask implements Runnable {
	final OneStoreClient client;

	final OneStoreClient.LoginCallback callback;
	final Activity activity;

	LoginFlowTask(OneStoreClient client, OneStoreClient.LoginCallback callback, Activity activity) {
		this.client = client;
		this.callback = callback;
		this.activity = activity;
	}

	/**
	 * Runs on the client executor, since ensureConnected requires a worker thread.
	 */
	public void run() {
		if (client.service == null) {
			callback.onResult(OneStoreResult.RESULT_SERVICE_DISCONNECTED);
			return;
		}

		// A failure here reports through the callback and returns, so no login result is awaited.
		try {
			client.ensureConnected();

			// Passes 5 as the first argument, as every service call in this client does.
			Intent loginIntent = client.service.getLoginIntent(5);
			Intent proxyIntent = new Intent(activity, ProxyLoginActivity.class);
			proxyIntent.putExtra("loginIntent", loginIntent);

			activity.startActivity(proxyIntent);
		}
		catch (RemoteException e) {
			callback.onResult(OneStoreResult.RESULT_SERVICE_UNAVAILABLE);
			return;
		}
		catch (OneStoreException e) {
			callback.onResult(e.getResult());
			return;
		}

		/*
		 * The login response receiver reports the login result to this callback.
		 */
		client.pendingLoginCallback = callback;
	}
}
