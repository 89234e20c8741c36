package com.pridalio.stubs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in data, not project code: the product catalogue that the billing-server, Google Play
 * billing and ONE store stand-ins share. It is read from stubs/catalogue.json, or from the file
 * that the system property "stubs.catalogue" names. A product with a "stores" array is carried
 * only by those store stand-ins (store codes "GG", "ONESTORE"); the billing server has them all.
 */
public final class Catalogue {

    private final JSONObject json;

    private Catalogue(JSONObject json) {
        this.json = json;
    }

    public static Catalogue load() {
        String path = System.getProperty("stubs.catalogue", "stubs/catalogue.json");
        try {
            return new Catalogue(new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read the catalogue " + path, e);
        }
    }

    public String getAppId() {
        return json.optString("appId");
    }

    public String getAppUsingStatus() {
        return json.optString("appUsingStatus");
    }

    /**
     * The products that the given store carries, or every product for a null store code.
     */
    public List<JSONObject> getProducts(String storeCode) {
        List<JSONObject> products = new ArrayList<>();
        JSONArray all = json.optJSONArray("products");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject product = all.optJSONObject(i);
            JSONArray stores = product.optJSONArray("stores");
            if (storeCode == null || stores == null || stores.toString().contains("\"" + storeCode + "\"")) {
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Null when the store doesn't carry the product.
     */
    public JSONObject getProduct(String storeCode, String productId) {
        for (JSONObject product : getProducts(storeCode)) {
            if (product.optString("productId").equals(productId)) {
                return product;
            }
        }
        return null;
    }
}
