/*
 * Trampoline activity: it launches the login intent from its extras, turns the activity result
 * into a store result and broadcasts it locally to the client's login receiver. If it is destroyed
 * before any activity result arrives, onDestroy broadcasts user-canceled instead.
 */
package com.pridalio.android.iap.onestore.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.LocalBroadcaster;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

public class ProxyLoginActivity extends Activity {
	private boolean resultDelivered = false;

	private void broadcastResult(OneStoreResult result) {
		Intent intent = new Intent("proxy_one_store_login_activity_response_intent_action");
		intent.putExtra("response_code_key", result.getCode());

		LocalBroadcaster.getInstance(this).sendBroadcast(intent);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			OneStoreResult result;

			// Result code 0 is Activity.RESULT_CANCELED. Any other code takes the result from the
			// returned extras, where a missing responseCode counts as OK and null data counts as
			// an error.
			if (resultCode == 0) {
				result = OneStoreResult.RESULT_USER_CANCELED;
			}
			else {
				result = ResultParser.resultFromIntent(data);
				try {
					// Holds the main thread for half a second before broadcasting a non-canceled
					// result.
					Thread.sleep(500L);
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			broadcastResult(result);
		}

		// Also set for other request codes, in which case nothing is broadcast at all.
		resultDelivered = true;
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Request code 100 is the value onActivityResult matches.
		startActivityForResult(getIntent().getParcelableExtra("loginIntent"), 100);
	}

	protected void onDestroy() {
		super.onDestroy();

		if (!resultDelivered) {
			broadcastResult(OneStoreResult.RESULT_USER_CANCELED);
		}
	}
}
