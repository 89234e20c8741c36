/*
 * Trampoline activity: it launches the purchase intent from its extras, then broadcasts the result
 * code, purchase data and signature to the client's purchase receiver. If it is destroyed before
 * any activity result arrives, onDestroy broadcasts user-canceled with null data.
 */
package com.pridalio.android.iap.onestore.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pridalio.android.LocalBroadcaster;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;

public class ProxyPurchaseActivity extends Activity {
	private boolean resultDelivered = false;

	private void broadcastResult(OneStoreResult result, String purchaseData, String purchaseSignature) {
		Intent intent = new Intent("proxy_one_store_purchase_activity_response_intent_action");
		intent.putExtra("response_code_key", result.getCode());
		intent.putExtra("response_purchase_data_key", purchaseData);
		intent.putExtra("response_purchase_signature_key", purchaseSignature);

		LocalBroadcaster.getInstance(this).sendBroadcast(intent);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100) {
			String purchaseData = null;
			String purchaseSignature = null;
			OneStoreResult result;

			// Result code 0 is Activity.RESULT_CANCELED, so a canceled purchase carries no data or
			// signature.
			if (resultCode == 0) {
				result = OneStoreResult.RESULT_USER_CANCELED;
			}
			else {
				result = ResultParser.resultFromIntent(data);
				// With null data the parser gives an error result and both purchase strings stay
				// null.
				if (data != null) {
					purchaseData = data.getStringExtra("purchaseData");
					purchaseSignature = data.getStringExtra("purchaseSignature");
				}
			}

			// If either string is null, the receiver delivers a null purchase together with the
			// result.
			broadcastResult(result, purchaseData, purchaseSignature);
		}

		// Also set for other request codes, in which case nothing is broadcast at all.
		resultDelivered = true;
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Request code 100 is the value onActivityResult matches.
		startActivityForResult(getIntent().getParcelableExtra("purchaseIntent"), 100);
	}

	protected void onDestroy() {
		super.onDestroy();

		if (!resultDelivered) {
			broadcastResult(OneStoreResult.RESULT_USER_CANCELED, null, null);
		}
	}
}
