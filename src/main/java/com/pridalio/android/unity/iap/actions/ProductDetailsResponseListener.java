/*
 * Receives the inventory query result and sends it to Unity as one message under the
 * QueryProductDetailsIapAction that started it. Valid and invalid products are each converted with
 * IapProductExtension into their own JSON array. Invalid entries that are plain IapProduct objects
 * therefore carry zero price and empty currency fields. The query's success flag, code and message
 * are copied unchanged.
 */
package com.pridalio.android.unity.iap.actions;

import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.unity.core.NativeMessage;
import com.pridalio.android.unity.core.UnitySendMessageCallback;
import com.pridalio.android.unity.iap.IapProductExtension;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class ProductDetailsResponseListener implements IapService.InventoryListener {

    final QueryProductDetailsIapAction action;

    final UnitySendMessageCallback callback;

    ProductDetailsResponseListener(
            final QueryProductDetailsIapAction action, final UnitySendMessageCallback callback) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void onInventoryResult(final IapResult queryResult,
            final List<IapProductDetails> products, final List<IapProduct> invalidProducts) {
        JSONArray jsonProducts = new JSONArray();
        JSONArray jsonInvalidProducts = new JSONArray();
        // On failure, both arrays stay empty but are still put into the message under "products"
        // and "invalidProducts". On success, a null list is treated as empty.
        if (queryResult.isSuccess()) {
            if (products != null) {
                for (IapProductDetails product : products) {
                    JSONObject jsonProduct = IapProductExtension.toJsonObject(product);
                    jsonProducts.put(jsonProduct);
                }
            }
            if (invalidProducts != null) {
                for (IapProduct invalidProduct : invalidProducts) {
                    JSONObject jsonInvalidProduct = IapProductExtension.toJsonObject(invalidProduct);
                    jsonInvalidProducts.put(jsonInvalidProduct);
                }
            }
        }
        NativeMessage result = NativeMessage.newBuilder(action)
                .setSuccess(queryResult.isSuccess())
                .setResultCode(queryResult.getCode())
                .setResultMessage(queryResult.getMessage())
                .put("products", jsonProducts)
                .put("invalidProducts", jsonInvalidProducts)
                .build();
        callback.onCallback(result.toString());
    }

}
