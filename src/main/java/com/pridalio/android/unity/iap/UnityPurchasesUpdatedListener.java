/*
 * Forwards purchase updates to Unity as one message per result, all on the fixed update URI and
 * tagged with the transaction id captured when the listener was created. The Unity method name
 * comes from the initialize request, and a new UnitySendMessageCallback is built for it on each
 * batch. Successful results carry the converted purchase, and failed ones carry the result code
 * and message.
 */
package com.pridalio.android.unity.iap;

import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.UnitySendMessageCallback;

import java.util.List;

import org.json.JSONObject;

public class UnityPurchasesUpdatedListener implements IapService.PurchasesUpdatedListener {

    private static final String CALLBACK_URI = "toast://iap/purchase/listener/update";

    private String mUpdatePurchaseMethodName;

    private String mTransactionId;

    public UnityPurchasesUpdatedListener(
            final String updateMethodName, final String transactionId) {
        mUpdatePurchaseMethodName = updateMethodName;
        mTransactionId = transactionId;
    }

    @Override
    public void onPurchasesUpdated(final List<IapResponse> purchaseResults) {
        UnitySendMessageCallback callback = new UnitySendMessageCallback(mUpdatePurchaseMethodName);
        for (IapResponse purchaseResult : purchaseResults) {
            NativeMessage.Builder resultBuilder;
            if (purchaseResult.isSuccess()) {
                IapPurchase purchase = purchaseResult.getPurchase();
                // A successful result without a purchase sends nothing, so a batch of three
                // results in which one success has no purchase yields two messages.
                if (purchase == null) {
                    continue;
                }
                JSONObject jsonPurchase = IapPurchaseExtension.toJsonObject(purchase);
                resultBuilder = NativeMessage.newBuilder(CALLBACK_URI, mTransactionId)
                        .put("purchase", jsonPurchase);
            } else {
                resultBuilder = NativeMessage.newBuilder(CALLBACK_URI, mTransactionId)
                        .setSuccess(false)
                        .setResultCode(purchaseResult.getCode())
                        .setResultMessage(purchaseResult.getMessage());
            }
            callback.onCallback(resultBuilder.build().toString());
        }
    }

}
