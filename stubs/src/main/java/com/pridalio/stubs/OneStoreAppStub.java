package com.pridalio.stubs;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the ONE store app's purchase service, not project code: a plain in-process service
 * (the tests and the example register it with Robolectric's bind-service support). It says billing
 * is supported, gives product details for the products that Catalogue carries for "ONESTORE", owns
 * no purchases but those it handed back and that are not consumed yet, and hands out login and
 * purchase intents for OneStoreAppActivity, which finishes canceled: no payment is ever taken. Only
 * a test's own call to handBackNextPurchase or askForLogin changes that. A handed-back receipt is JSON naming the product, the developer payload and a
 * payment ID; its "signature" is a SHA-256 digest of the receipt, not a real signature.
 */
public final class OneStoreAppStub extends Binder implements OneStorePurchaseService {

    private static final int OK = 0;

    private static final int ITEM_NOT_OWNED = 8;

    private static final int NEED_LOGIN = 10;

    private static volatile OneStoreAppStub current;

    private final Catalogue catalogue = Catalogue.load();

    private final AtomicLong paymentIds = new AtomicLong(System.currentTimeMillis());

    /** Receipts by payment ID, with their signatures, until consumed. */
    private final Map<String, String[]> owned = new LinkedHashMap<>();

    private boolean handBackNextPurchase;

    private boolean loginAsked;

    public OneStoreAppStub() {
        attachInterface(this, DESCRIPTOR);
        current = this;
    }

    /** Tests only: the next purchase activity hands back a paid purchase of its product. */
    public static void handBackNextPurchase() {
        synchronized (current) {
            current.handBackNextPurchase = true;
        }
    }

    /** Tests only: the service asks for login until the login activity has run, which signs in. */
    public static void askForLogin() {
        synchronized (current) {
            current.loginAsked = true;
        }
    }

    /** Tests only: whether a purchase with this payment ID is still owned, i.e. not consumed. */
    public static boolean owns(String paymentId) {
        synchronized (current) {
            return current.owned.containsKey(paymentId);
        }
    }

    /** The stand-in registered last, whose screens OneStoreAppActivity shows. */
    static OneStoreAppStub current() {
        return current;
    }

    /** What OneStoreAppActivity finishes with for a request: null when it finishes canceled. */
    synchronized Intent answer(Intent request) throws JSONException {
        if ("login".equals(request.getStringExtra("request"))) {
            if (!loginAsked) {
                return null;
            }
            loginAsked = false;
            return new Intent().putExtra("responseCode", OK);
        }
        if (!handBackNextPurchase) {
            return null;
        }
        handBackNextPurchase = false;
        String paymentId = "ONESTORE." + paymentIds.incrementAndGet();
        String receipt = new JSONObject()
                .put("paymentId", paymentId)
                .put("productId", request.getStringExtra("productId"))
                .put("developerPayload", request.getStringExtra("developerPayload"))
                .put("purchaseTime", System.currentTimeMillis())
                .toString();
        String signature = digest(receipt);
        owned.put(paymentId, new String[]{receipt, signature});
        return new Intent()
                .putExtra("responseCode", OK)
                .putExtra("purchaseData", receipt)
                .putExtra("purchaseSignature", signature);
    }

    private static String digest(String receipt) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(receipt.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(hash);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle response(int code) {
        Bundle bundle = new Bundle();
        bundle.putInt("responseCode", code);
        return bundle;
    }

    private static Intent activityIntent(String request) {
        return new Intent()
                .setComponent(new ComponentName(PACKAGE, OneStoreAppActivity.class.getName()))
                .putExtra("request", request);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public synchronized int isBillingSupported(int apiVersion, String packageName) {
        return loginAsked ? NEED_LOGIN : OK;
    }

    /** "auto" asks for auto-renewable products, "inapp" for the others. */
    @Override
    public Bundle getProductDetails(int apiVersion, String packageName, String productType, ArrayList<String> productIds) {
        ArrayList<String> details = new ArrayList<>();
        for (String productId : productIds) {
            JSONObject product = catalogue.getProduct("ONESTORE", productId);
            if (product != null && "auto".equals(productType) == "AUTO_RENEWABLE".equals(product.optString("productType"))) {
                try {
                    details.add(new JSONObject()
                            .put("productId", productId)
                            .put("type", productType)
                            .put("title", product.optString("productName"))
                            .put("price", String.valueOf(product.opt("price")))
                            .toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("productDetailList", details);
        return bundle;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String productType) {
        ArrayList<String> receipts = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        // productType is not looked at here: every unconsumed purchase is listed for "inapp" and
        // "auto" queries alike, where the real service lists only purchases of the asked type.
        for (String[] purchase : owned.values()) {
            receipts.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        Bundle bundle = response(OK);
        bundle.putStringArrayList("purchaseDataList", receipts);
        bundle.putStringArrayList("purchaseSignatureList", signatures);
        return bundle;
    }

    @Override
    public Bundle getPurchaseIntent(int apiVersion, String packageName, String productId, String productName,
            String productType, String developerPayload, String userId, boolean promotion) {
        Bundle bundle = response(OK);
        bundle.putParcelable("purchaseIntent", activityIntent("purchase")
                .putExtra("productId", productId)
                .putExtra("developerPayload", developerPayload));
        return bundle;
    }

    @Override
    public Bundle getLoginIntent(int apiVersion, String packageName) {
        Bundle bundle = response(OK);
        bundle.putParcelable("loginIntent", activityIntent("login"));
        return bundle;
    }

    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String paymentId) {
        return owned.remove(paymentId) != null ? OK : ITEM_NOT_OWNED;
    }
}
