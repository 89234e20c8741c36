/*
 * Flattens an IapPurchase into a JSONObject keyed by the string constants declared here, and both
 * purchase listeners use it to build their messages. Every getter is copied without branching:
 * payment identifiers, product and user ids, price with its currency code, access token, purchase
 * type, purchase and expiry times as longs, and the developer payload. Unlike the product
 * conversion, there are no defaults, so what a key holds for an absent value depends on the getter
 * and on the JsonUtils put helpers.
 */
package com.pridalio.android.unity.iap;

import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.unity.core.JsonUtils;

import org.json.JSONObject;

public class IapPurchaseExtension {

    /**
     * Some JSON keys differ from their getter names, such as paymentSeq for getPaymentSequence and
     * currencyCode for getPriceCurrencyCode, so renaming a constant changes the key in the emitted
     * JSON rather than just the Java name.
     */
    private static final String PAYMENT_ID = "paymentId";

    private static final String PAYMENT_SEQ = "paymentSeq";

    private static final String ORIGINAL_PAYMENT_ID = "originalPaymentId";

    private static final String LINKED_PAYMENT_ID = "linkedPaymentId";

    private static final String PRODUCT_ID = "productId";

    private static final String PRODUCT_TYPE = "productType";

    private static final String USER_ID = "userId";

    private static final String PRICE = "price";

    private static final String PRICE_CURRENCY_CODE = "currencyCode";

    private static final String ACCESS_TOKEN = "accessToken";

    private static final String PURCHASE_TYPE = "purchaseType";

    private static final String PURCHASE_TIME = "purchaseTime";

    private static final String EXPIRY_TIME = "expiryTime";

    private static final String DEVELOPER_PAYLOAD = "developerPayload";

    private IapPurchaseExtension() {}

    public static JSONObject toJsonObject(final IapPurchase purchase) {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.putStringSafe(jsonObject, PAYMENT_ID, purchase.getPaymentId());
        JsonUtils.putStringSafe(jsonObject, PAYMENT_SEQ, purchase.getPaymentSequence());
        JsonUtils.putStringSafe(jsonObject, ORIGINAL_PAYMENT_ID, purchase.getOriginalPaymentId());
        JsonUtils.putStringSafe(jsonObject, LINKED_PAYMENT_ID, purchase.getLinkedPaymentId());
        JsonUtils.putStringSafe(jsonObject, PRODUCT_ID, purchase.getProductId());
        JsonUtils.putStringSafe(jsonObject, PRODUCT_TYPE, purchase.getProductType());
        JsonUtils.putStringSafe(jsonObject, USER_ID, purchase.getUserId());

        JsonUtils.putFloatSafe(jsonObject, PRICE, purchase.getPrice());
        JsonUtils.putStringSafe(jsonObject, PRICE_CURRENCY_CODE, purchase.getPriceCurrencyCode());

        JsonUtils.putStringSafe(jsonObject, ACCESS_TOKEN, purchase.getAccessToken());

        JsonUtils.putStringSafe(jsonObject, PURCHASE_TYPE, purchase.getPurchaseType());
        JsonUtils.putLongSafe(jsonObject, PURCHASE_TIME, purchase.getPurchaseTime());
        JsonUtils.putLongSafe(jsonObject, EXPIRY_TIME, purchase.getExpiryTime());

        JsonUtils.putStringSafe(jsonObject, DEVELOPER_PAYLOAD, purchase.getDeveloperPayload());

        return jsonObject;
    }

}
