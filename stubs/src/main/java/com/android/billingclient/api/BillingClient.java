/*
 * Queued products and owned purchases are static, so they carry over between BillingClient
 * instances and between tests in one JVM.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pridalio.stubs.Catalogue;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Google's Play billing client library (com.android.billingclient), which no registry
 * here serves; not project code. It connects, gives SKU details for the products that the
 * stand-ins' Catalogue has for store "GG", owns nothing, and answers every purchase flow unpaid
 * (user canceled) through the PurchasesUpdatedListener. Queries are answered at once on the
 * caller's thread; connection and flow results are posted to the main thread. Only a test's own
 * call to queuePurchase makes a flow hand back a purchase, whose JSON receipt names the product and
 * carries the developer payload, order ID and purchase token; it is owned until consumed.
 */
public class BillingClient {

    public interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private static final String STORE_CODE = "GG";

    /** Product IDs whose next flow a test has made paid, and purchases handed back and not consumed. */
    private static final List<String> queuedPurchases = new ArrayList<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static long orderCount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Catalogue catalogue = Catalogue.load();
    private final String packageName;
    private final PurchasesUpdatedListener listener;
    private volatile boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.packageName = context.getPackageName();
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * Only tests call this: the next purchase flow for the product hands back a purchase instead
     * of ending canceled.
     */
    public static synchronized void queuePurchase(String sku) {
        queuedPurchases.add(sku);
    }

    private static synchronized boolean takeQueuedPurchase(String sku) {
        return queuedPurchases.remove(sku);
    }

    /**
     * The Play library reports setup only after binding to the Play Store service and can fail.
     * This stub marks itself ready at once and always posts OK.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        mainHandler.post(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Here only subscriptions count as supported, whereas the Play library asks the installed Play
     * Store about each feature.
     */
    public int isFeatureSupported(String feature) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        if (!ready) {
            responseListener.onQueryPurchasesResponse(BillingResponse.SERVICE_DISCONNECTED, purchases);
            return;
        }
        synchronized (BillingClient.class) {
            for (Purchase purchase : ownedPurchases) {
                JSONObject product = catalogue.getProduct(STORE_CODE, purchase.getSku());
                if (product != null && skuTypeOf(product).equals(skuType)) {
                    purchases.add(purchase);
                }
            }
        }
        responseListener.onQueryPurchasesResponse(BillingResponse.OK, purchases);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> detailsList = new ArrayList<>();
        if (!ready) {
            responseListener.onSkuDetailsResponse(BillingResponse.SERVICE_DISCONNECTED, detailsList);
            return;
        }
        for (JSONObject product : catalogue.getProducts(STORE_CODE)) {
            if (params.getSkusList().contains(product.optString("productId"))
                    && skuTypeOf(product).equals(params.getSkuType())) {
                detailsList.add(toSkuDetails(product));
            }
        }
        responseListener.onSkuDetailsResponse(BillingResponse.OK, detailsList);
    }

    public void consumeAsync(String purchaseToken, ConsumeResponseListener responseListener) {
        int responseCode = ready ? BillingResponse.ITEM_NOT_OWNED : BillingResponse.SERVICE_DISCONNECTED;
        synchronized (BillingClient.class) {
            Iterator<Purchase> owned = ownedPurchases.iterator();
            while (ready && owned.hasNext()) {
                if (owned.next().getPurchaseToken().equals(purchaseToken)) {
                    owned.remove();
                    responseCode = BillingResponse.OK;
                }
            }
        }
        responseListener.onConsumeResponse(responseCode, purchaseToken);
    }

    /**
     * The flow's result reaches the PurchasesUpdatedListener later, on the main thread: canceled,
     * unless a test queued a purchase of this product.
     */
    public int launchBillingFlow(Activity activity, final BillingFlowParams params) {
        if (!ready) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        JSONObject product = catalogue.getProduct(STORE_CODE, params.getSku());
        if (product == null || !skuTypeOf(product).equals(params.getSkuType())) {
            return BillingResponse.ITEM_UNAVAILABLE;
        }
        if (!takeQueuedPurchase(params.getSku())) {
            mainHandler.post(() -> listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null));
            return BillingResponse.OK;
        }
        final Purchase purchase = newPurchase(params);
        synchronized (BillingClient.class) {
            ownedPurchases.add(purchase);
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase)));
        return BillingResponse.OK;
    }

    private Purchase newPurchase(BillingFlowParams params) {
        try {
            long orderNumber;
            synchronized (BillingClient.class) {
                orderNumber = ++orderCount;
            }
            JSONObject receipt = new JSONObject()
                    .put("orderId", "GPA.0000-0000-0000-" + orderNumber)
                    .put("packageName", packageName)
                    .put("productId", params.getSku())
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .putOpt("developerPayload", params.getDeveloperPayload())
                    .put("purchaseToken", UUID.randomUUID().toString());
            // The stand-in holds no signing key, so the receipt goes unsigned.
            return new Purchase(receipt.toString(), "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String skuTypeOf(JSONObject product) {
        return product.optString("productType").contains("AUTO_RENEWABLE") ? SkuType.SUBS : SkuType.INAPP;
    }

    private static SkuDetails toSkuDetails(JSONObject product) {
        try {
            String currency = product.getString("currency");
            BigDecimal price = BigDecimal.valueOf(product.getDouble("price"));
            // Prices are always formatted for Locale.US, whereas Play formats them for the user's
            // own store locale.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(currency));
            return new SkuDetails(new JSONObject()
                    .put("productId", product.getString("productId"))
                    .put("type", skuTypeOf(product))
                    .put("title", product.getString("productName"))
                    .put("description", product.getString("productName"))
                    .put("price", format.format(price))
                    .put("price_amount_micros", price.movePointRight(6).longValue())
                    .put("price_currency_code", currency)
                    .putOpt("subscriptionPeriod", product.opt("subscriptionPeriod"))
                    .putOpt("freeTrialPeriod", product.opt("freeTrialPeriod"))
                    .toString());
        } catch (JSONException e) {
            throw new IllegalStateException("Malformed catalogue product: " + product, e);
        }
    }

    public static class Builder {

        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
