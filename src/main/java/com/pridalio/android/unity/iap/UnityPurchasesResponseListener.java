/*
 * Turns the result of a purchases query into one message for Unity. Each returned IapPurchase is
 * converted by IapPurchaseExtension and added to a JSON array under "purchases". The message is
 * tagged with the action that started the query and sent as a string through the stored callback.
 * Both the activated and the consumable query actions use this listener.
 */
package com.pridalio.android.unity.iap;

import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.UnityAction;
import com.pridalio.android.unity.core.UnitySendMessageCallback;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UnityPurchasesResponseListener implements IapService.PurchasesResponseListener {

    private UnityAction mAction;

    private UnitySendMessageCallback mCallback;

    public UnityPurchasesResponseListener(
            final UnityAction action, final UnitySendMessageCallback callback) {
        mAction = action;
        mCallback = callback;
    }

    @Override
    public void onPurchasesResponse(final IapResult queryResult, final List<IapPurchase> purchases) {
        JSONArray jsonPurchases = new JSONArray();
        NativeMessage.Builder resultBuilder = NativeMessage.newBuilder(mAction)
                .put("purchases", jsonPurchases);
        // Purchases are read only on success, and a null list adds nothing. Only the failure
        // branch sets the success flag, code and message, and the array under "purchases" then
        // stays empty.
        if (queryResult.isSuccess()) {
            if (purchases != null) {
                for (IapPurchase purchase : purchases) {
                    JSONObject jsonPurchase = IapPurchaseExtension.toJsonObject(purchase);
                    jsonPurchases.put(jsonPurchase);
                }
            }
        } else {
            resultBuilder = resultBuilder
                    .setSuccess(false)
                    .setResultCode(queryResult.getCode())
                    .setResultMessage(queryResult.getMessage());
        }
        mCallback.onCallback(resultBuilder.build().toString());
    }

}
