/*
 * Converts an IapProduct into a JSONObject for the Unity side, writing id, name, type and the
 * activation flag from the base product. Price, currency and localized price are first written as
 * 0.0 and empty strings, then replaced only when the object is an IapProductDetails, so a plain
 * product, such as an invalid entry from an inventory query, still carries every key.
 */
package com.pridalio.android.unity.iap;

import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.unity.core.JsonUtils;

import org.json.JSONObject;

/**
 * Static-only helper; the private constructor blocks instances.
 */
public class IapProductExtension {

    private static final String ID = "id";

    private static final String NAME = "name";

    private static final String TYPE = "type";

    private static final String IS_ACTIVE = "isActive";

    private static final String PRICE = "price";

    private static final String CURRENCY = "currency";

    private static final String LOCALIZED_PRICE = "localizedPrice";

    private IapProductExtension() {}

    public static JSONObject toJsonObject(final IapProduct product) {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.putStringSafe(jsonObject, ID, product.getProductId());
        JsonUtils.putStringSafe(jsonObject, NAME, product.getProductTitle());
        JsonUtils.putStringSafe(jsonObject, TYPE, product.getProductType());
        JsonUtils.putBooleanSafe(jsonObject, IS_ACTIVE, product.isActivated());

        // Defaults, overwritten below when price details are available
        JsonUtils.putFloatSafe(jsonObject, PRICE, 0.0F);
        JsonUtils.putStringSafe(jsonObject, CURRENCY, "");
        JsonUtils.putStringSafe(jsonObject, LOCALIZED_PRICE, "");
        // Example: an IapProductDetails priced 1.99 replaces the 0.0 with 1.99, while a bare
        // IapProduct keeps price 0.0 and empty currency and localized price.
        if (product instanceof IapProductDetails) {
            IapProductDetails productDetails = (IapProductDetails) product;
            JsonUtils.putFloatSafe(jsonObject, PRICE, productDetails.getPrice());
            JsonUtils.putStringSafe(jsonObject, CURRENCY, productDetails.getPriceCurrencyCode());
            JsonUtils.putStringSafe(jsonObject, LOCALIZED_PRICE, productDetails.getLocalizedPrice());
        }
        return jsonObject;
    }

}
