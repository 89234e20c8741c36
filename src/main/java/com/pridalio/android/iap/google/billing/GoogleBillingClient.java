/*
 * Adapts Google's callback-based billing client to blocking calls and to the SDK's own Product and
 * Purchase records. Each query or consume creates an Answer, starts the asynchronous call, and
 * waits until the client's listener sets the response code and value; a code other than OK becomes
 * a BillingException. Purchase updates from a billing flow, and a flow that fails to launch, all
 * go to the one PurchaseListListener given at construction. getApiVersion reports zero until
 * startConnection has made the client ready.
 */
package com.pridalio.android.iap.google.billing;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.google.billing.api.BillingFlowParams;
import com.pridalio.android.iap.google.billing.api.Product;
import com.pridalio.android.iap.google.billing.api.ProductQuery;
import com.pridalio.android.iap.google.billing.api.Purchase;
import com.pridalio.android.iap.google.billing.api.PurchaseListListener;
import com.pridalio.android.util.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Wraps Google's billing client. Queries and consumption block the calling worker thread until
 * the client answers; purchase updates go to the PurchaseListListener as store purchase records.
 */
public class GoogleBillingClient {

    /**
     * The In-app Billing API version this client speaks for a supported SKU type.
     */
    private static final int IAB_API_VERSION = 3;

    private final BillingClient billingClient;

    private final PurchaseListListener listener;

    /**
     * The listener is kept for launch failures as well as for the client's purchase updates, which
     * are converted before being handed on.
     */
    public GoogleBillingClient(Context context, final PurchaseListListener listener) {
        this.listener = listener;
        billingClient = BillingClient.newBuilder(context)
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(int responseCode, List<com.android.billingclient.api.Purchase> purchases) {
                        // A null purchase list from the client reaches the listener as null, not
                        // as an empty list.
                        listener.onPurchasesReceived(responseCode, toPurchases(purchases));
                    }
                })
                .build();
    }

    public interface SetupCallback {
        void onBillingSetup(int responseCode);
    }

    public void startConnection(final SetupCallback callback) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                // The setup code is passed on as is; the callback decides whether it means
                // success.
                callback.onBillingSetup(responseCode);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only logged; the setup callback is not called again.
                IapLog.debug("GoogleBillingClient", "Billing service disconnected.");
            }
        });
    }

    public void endConnection() {
        billingClient.endConnection();
    }

    /**
     * Zero when the client is not connected or the SKU type is not supported.
     */
    public int getApiVersion(String skuType) {
        if (!billingClient.isReady()) {
            return 0;
        }
        // Subscriptions also need the subscription feature: "subs" with that check failing gives
        // 0, while any other type on a ready client gives 3.
        if (BillingClient.SkuType.SUBS.equals(skuType)
                && billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS) != BillingClient.BillingResponse.OK) {
            return 0;
        }
        return IAB_API_VERSION;
    }

    public List<Purchase> queryPurchases(String skuType) throws BillingException, InterruptedException {
        // The label names the call, so a failed query of "subs" throws with the message "Query
        // purchases(subs) failed.".
        final Answer<List<Purchase>> answer = new Answer<>("Query purchases(" + skuType + ")");
        billingClient.queryPurchasesAsync(skuType, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(int responseCode, List<com.android.billingclient.api.Purchase> purchases) {
                answer.set(responseCode, toPurchases(purchases));
            }
        });
        // Blocks until the billing client invokes the listener; calling this on the thread that
        // delivers that listener would wait forever.
        return answer.await();
    }

    public List<Product> querySkuDetails(ProductQuery query) throws BillingException, InterruptedException {
        final Answer<List<Product>> answer = new Answer<>("Query SKU details(" + query.getType() + ")");
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(query.getType())
                .setSkusList(query.getProductIds())
                .build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                // A null details list becomes an empty one, but a code other than OK still makes
                // await throw.
                List<Product> details = new ArrayList<>();
                if (skuDetailsList != null) {
                    for (SkuDetails skuDetails : skuDetailsList) {
                        details.add(new Product(skuDetails.getSku(), skuDetails.getTitle(),
                                skuDetails.getDescription(), skuDetails.getPrice(), skuDetails.getPriceAmountMicros(),
                                skuDetails.getPriceCurrencyCode(), skuDetails.getSubscriptionPeriod(),
                                skuDetails.getFreeTrialPeriod()));
                    }
                }
                answer.set(responseCode, details);
            }
        });
        return answer.await();
    }

    public void consume(String purchaseToken) throws BillingException, InterruptedException {
        final Answer<String> answer = new Answer<>("Consume purchase");
        billingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String token) {
                answer.set(responseCode, token);
            }
        });
        // Only success or failure matters here; the token handed back is not used.
        answer.await();
    }

    /**
     * The flow is launched on the main thread. Its outcome, or a launch that fails, reaches the
     * PurchaseListListener.
     */
    public void launchBillingFlow(final Activity activity, final BillingFlowParams params) {
        // Product ID, type and developer payload are copied from the SDK's params into the
        // library's own builder.
        final com.android.billingclient.api.BillingFlowParams flowParams =
                com.android.billingclient.api.BillingFlowParams.newBuilder()
                        .setSku(params.getProductId())
                        .setType(params.getProductType())
                        .setDeveloperPayload(params.getDeveloperPayload())
                        .build();
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int responseCode = billingClient.launchBillingFlow(activity, flowParams);
                // A failed launch reports its code with a null list through the same listener as
                // purchase updates, so callers handle both in one place.
                if (responseCode != BillingClient.BillingResponse.OK) {
                    listener.onPurchasesReceived(responseCode, null);
                }
            }
        });
    }

    private static List<Purchase> toPurchases(List<com.android.billingclient.api.Purchase> purchases) {
        // Null in gives null out, so the listener can tell a missing list from an empty one.
        if (purchases == null) {
            return null;
        }
        List<Purchase> records = new ArrayList<>();
        for (com.android.billingclient.api.Purchase purchase : purchases) {
            // Each record keeps the original JSON and signature along with the SKU, payload, order
            // ID and token.
            records.add(new Purchase(purchase.getSku(), purchase.getOriginalJson(), purchase.getSignature(),
                    purchase.getDeveloperPayload(), purchase.getOrderId(), purchase.getPurchaseToken()));
        }
        return records;
    }

    /**
     * One answer of the billing client, awaited by the calling thread.
     */
    private static final class Answer<T> {

        private final String call;
        /**
         * Counted down once by set; its countDown and await order the plain fields below, so the
         * waiting thread sees the values written before the countdown.
         */
        private final CountDownLatch latch = new CountDownLatch(1);
        private int responseCode;
        private T value;

        Answer(String call) {
            this.call = call;
        }

        void set(int responseCode, T value) {
            this.responseCode = responseCode;
            this.value = value;
            latch.countDown();
        }

        T await() throws BillingException, InterruptedException {
            // Waits with no timeout, and an interrupt ends the wait with InterruptedException. A
            // code other than OK gives a BillingException whose message is the code, a colon and
            // this call's label.
            latch.await();
            if (responseCode != BillingClient.BillingResponse.OK) {
                throw new BillingException(new BillingResult(responseCode, call + " failed."));
            }
            return value;
        }
    }
}
