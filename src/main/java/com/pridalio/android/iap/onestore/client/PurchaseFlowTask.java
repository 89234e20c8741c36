/*
 * Worker-thread step of a purchase: it checks that a service exists, ensures a connection, gets
 * the purchase intent from the service and starts the proxy purchase activity with it. Early
 * failures go straight to the client's purchase callback with a null purchase; the real purchase
 * result arrives later through the purchase broadcast.
 */
package com.pridalio.android.iap.onestore.client;

import android.app.Activity;
import android.content.Intent;
import android.os.RemoteException;

import com.pridalio.android.iap.onestore.client.api.OneStoreException;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

class PurchaseFlowTask implements Runnable {
	final OneStoreClient client;

	final PurchaseFlowParams params;
	final Activity activity;

	PurchaseFlowTask(OneStoreClient client, PurchaseFlowParams params, Activity activity) {
		this.client = client;
		this.params = params;
		this.activity = activity;
	}

	public void run() {
		if (client.service == null) {
			client.purchaseCallback.onResult(OneStoreResult.RESULT_SERVICE_DISCONNECTED, null);
			return;
		}

		try {
			client.ensureConnected();

			// A null developer payload is sent as an empty string; the last two arguments are
			// fixed.
			Intent purchaseIntent = client.service.getPurchaseIntent(5, params.getProductId(), params.getProductName(),
					params.getProductType(), params.getDeveloperPayload() == null ? "" : params.getDeveloperPayload(),
					"", false);
			Intent proxyIntent = new Intent(activity, ProxyPurchaseActivity.class);
			proxyIntent.putExtra("purchaseIntent", purchaseIntent);

			// Unlike the login task, no callback is stored here; the receiver always reports
			// through the client-wide purchase callback.
			activity.startActivity(proxyIntent);
		}
		catch (RemoteException e) {
			client.purchaseCallback.onResult(OneStoreResult.RESULT_SERVICE_UNAVAILABLE, null);
		}
		catch (OneStoreException e) {
			client.purchaseCallback.onResult(e.getResult(), null);
		}
	}
}
