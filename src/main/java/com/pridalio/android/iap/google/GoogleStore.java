/*
 * Bridges the on-device billing client and the Mobill server API for one app key. Products are
 * fetched from the server, cached, and combined with billing details. Its methods reserve a
 * purchase on the server, launch the billing flow with an encoded developer payload, and send or
 * verify the resulting purchase on the server. MobillErrorMapper turns server errors into
 * IapException and BillingErrorMapper does the same for billing errors, while an interrupted
 * billing call becomes code 6. The shared state is the product cache, which is locked on itself,
 * plus the two clients built once in the constructor.
 */
package com.pridalio.android.iap.google;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.ProductConverter;
import com.pridalio.android.iap.PurchaseFactory;
import com.pridalio.android.iap.error.MobillErrorMapper;
import com.pridalio.android.iap.google.billing.BillingException;
import com.pridalio.android.iap.google.billing.GoogleBillingClient;
import com.pridalio.android.iap.google.billing.api.BillingFlowParams;
import com.pridalio.android.iap.google.billing.api.Product;
import com.pridalio.android.iap.google.billing.api.ProductQuery;
import com.pridalio.android.iap.google.billing.api.Purchase;
import com.pridalio.android.iap.google.billing.api.PurchaseListListener;
import com.pridalio.android.iap.google.error.BillingErrorMapper;
import com.pridalio.android.iap.mobill.MobillApi;
import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.iap.mobill.ProductDetails;
import com.pridalio.android.iap.mobill.PurchaseAuth;
import com.pridalio.android.iap.mobill.PurchaseRequest;
import com.pridalio.android.iap.mobill.PurchaseReservationRequest;
import com.pridalio.android.iap.mobill.Reservation;
import com.pridalio.android.iap.mobill.VerifyPaymentRequest;
import com.pridalio.android.telephony.TelephonyUtils;
import com.pridalio.android.util.HardwareAddresses;
import com.pridalio.android.util.ThreadUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.SneakyThrows;

import org.json.JSONException;

class GoogleStore {

    /**
     * Billing SKU types; toIabProductType maps every supported server product type to one of these
     * two.
     */
    static final String IAB_INAPP = "inapp";

    static final String IAB_SUBS = "subs";

    /**
     * Server-side product types compared by the checks below, which ignore case.
     */
    static final String IAB_CONSUMABLE = "CONSUMABLE";

    static final String IAB_NON_CONSUMABLE = "NON_CONSUMABLE";

    static final String IAB_AUTO_RENEW = "AUTO_RENEWABLE";

    static final String IAB_CONSUMABLE_AUTO_RENEW = "CONSUMABLE_AUTO_RENEWABLE";

    /**
     * The types that isValidProductType accepts. IAB_NON_CONSUMABLE is not among them, though
     * toIabProductType still maps it. getProductTypes returns this same array, so writing into the
     * returned array changes what is accepted.
     */
    private static final String[] PRODUCT_TYPES = {
            IAB_CONSUMABLE, IAB_AUTO_RENEW, IAB_CONSUMABLE_AUTO_RENEW
    };

    /**
     * Products from the last server fetch. Because the list is copy-on-write, getProducts can
     * iterate it outside the lock while another thread refills it, without a
     * ConcurrentModificationException.
     */
    private final List<IapProduct> productCache = new CopyOnWriteArrayList<>();

    /**
     * The application context, not the one passed in; resolveStoreCountry and PurchaseLogger read
     * it.
     */
    private final Context context;

    private final MobillApi mobillClient;

    private final GoogleBillingClient billingClient;

    GoogleStore(final Context context, String appKey, ServiceZone serviceZone, final PurchaseListListener listener) {
        // Must be assigned before resolveStoreCountry runs below, because that method reads this
        // field.
        this.context = context.getApplicationContext();

        MobillApi.Builder mobillBuilder = new MobillApi.Builder();
        mobillBuilder.appKey(appKey);
        mobillBuilder.packageName(context.getPackageName());
        mobillBuilder.storeCode("GG");
        mobillBuilder.serviceZone(serviceZone);
        mobillClient = mobillBuilder.build();
        // Debug mode is switched on unless the resolved country is KR or JP, compared without
        // case. An unresolved country ("ZZ") therefore also gets debug mode.
        String countryCode = resolveStoreCountry();
        if (!"KR".equalsIgnoreCase(countryCode) && !"JP".equalsIgnoreCase(countryCode)) {
            mobillClient.setDebug(true);
        }

        // Built with the caller's context, not the application context, and with the given
        // PurchaseListListener.
        billingClient = new GoogleBillingClient(context, listener);
    }

    /**
     * Converts micro-units to a major-unit price by dividing by one million at scale 6 with
     * half-even rounding, then narrowing to float. For example, 1990000 micros gives 1.990000 and
     * then 1.99f; the float may not hold every digit of large amounts exactly.
     */
    @SuppressWarnings("JavaDoc")
    static float toPriceFloat(long priceMicros) {
        final BigDecimal divisor = BigDecimal.valueOf(1000000L);
        return BigDecimal.valueOf(priceMicros).divide(divisor, 6, RoundingMode.HALF_EVEN).floatValue();
    }

    /**
     * Starts from the server product and fills in the billing fields. The price is kept both as a
     * float from toPriceFloat and as raw micros, and the store's localized price string is kept
     * separately.
     */
    static IapProductDetails convertProduct(IapProduct product, Product skuDetails) {
        IapProductDetails.Builder details = new IapProductDetails.Builder(product);
        details.setProductId(skuDetails.getProductId());
        details.setProductTitle(skuDetails.getTitle());
        details.setProductDescription(skuDetails.getDescription());
        details.setPrice(toPriceFloat(skuDetails.getPriceAmountMicros()));
        details.setPriceAmountMicros(skuDetails.getPriceAmountMicros());
        details.setPriceCurrencyCode(skuDetails.getPriceCurrencyCode());
        details.setLocalizedPrice(skuDetails.getPrice());
        details.setSubscriptionPeriod(skuDetails.getSubscriptionPeriod());
        details.setFreeTrialPeriod(skuDetails.getFreeTrialPeriod());
        return details.build();
    }

    /**
     * Passes subsIncluded as true, so the server is asked only while the cache is empty. With
     * reload true, only activated products come back.
     */
    private List<IapProduct> getProducts(boolean reload) throws IapException {
        return getProducts(true, reload);
    }

    /**
     * Type checks here ignore case, so "auto_renewable" also matches.
     */
    static boolean isAutoRenewable(final IapProduct product) {
        return IAB_AUTO_RENEW.equalsIgnoreCase(product.getProductType());
    }

    static boolean isConsumableAutoRenewable(final IapProduct product) {
        return IAB_CONSUMABLE_AUTO_RENEW.equalsIgnoreCase(product.getProductType());
    }

    /**
     * Returns false for null or any type outside PRODUCT_TYPES, since equalsIgnoreCase with a null
     * argument returns false.
     */
    static boolean isValidProductType(String productType) {
        for (String type : PRODUCT_TYPES) {
            if (type.equalsIgnoreCase(productType)) {
                return true;
            }
        }
        return false;
    }

    static String[] getProductTypes() {
        return PRODUCT_TYPES;
    }

    /**
     * Prefers the SIM country, then the HardwareAddresses country, and returns "ZZ" when both are
     * null or empty.
     */
    private String resolveStoreCountry() {
        String countryCode = TelephonyUtils.getSimCountryIso(context);
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = HardwareAddresses.getCountryCode();
        }
        return TextUtils.isEmpty(countryCode) ? "ZZ" : countryCode;
    }

    /**
     * Unlike the checks above, matching here is case-sensitive, and a null type throws
     * NullPointerException from the switch. "NON_RENEWABLE" also maps to inapp; any unlisted type
     * throws IllegalArgumentException.
     */
    @SuppressWarnings("WeakerAccess")
    static String toIabProductType(String productType) {
        switch (productType) {
            case IAB_CONSUMABLE:
            case IAB_NON_CONSUMABLE:
            case "NON_RENEWABLE":
                return IAB_INAPP;
            case IAB_AUTO_RENEW:
            case IAB_CONSUMABLE_AUTO_RENEW:
                return IAB_SUBS;
        }
        throw new IllegalArgumentException("Unsupported product type(" + productType + ").");
    }

    /**
     * Matches the ID against getProducts(reload) ignoring case. With reload true, an inactive
     * product is reported with code 4, the same as an unknown ID.
     */
    @SneakyThrows
    IapProduct findProduct(String productId, boolean reload) throws IapException {
        for (IapProduct product : getProducts(reload)) {
            if (productId.equalsIgnoreCase(product.getProductId())) {
                return product;
            }
        }
        throw new IapException(4, "\"" + productId + "\" is the unregistered product ID.");
    }

    /**
     * Asks billing for this one ID, then still scans the returned list ignoring case. An empty
     * result throws code 4.
     */
    @SneakyThrows
    Product findProductDetails(final String skuType, final String productId) throws IapException {
        List<Product> details = querySkuDetails(skuType, Collections.singletonList(productId));
        for (Product detail : details) {
            if (productId.equalsIgnoreCase(detail.getProductId())) {
                return detail;
            }
        }
        throw new IapException(4, "\"" + productId + "\" is the unregistered product ID.");
    }

    /**
     * Builds the server purchase request from the billing purchase, the price and currency the
     * caller supplies, the user and the current store country, then converts the server's reply
     * into an IapPurchase.
     */
    @SneakyThrows
    IapPurchase requestPayment(final Purchase purchase, float productPrice, String productCurrencyCode, String customerUserId) throws IapException {
        PurchaseRequest.Builder builder = PurchaseRequest.builder();
        builder.productId(purchase.getProductId());
        builder.purchaseData(purchase.getPurchaseData());
        builder.additionalData(purchase.getExtraData());
        builder.price(productPrice);
        builder.currency(productCurrencyCode);
        builder.userId(customerUserId);
        // The country is resolved again on each call rather than cached.
        builder.countryCode(resolveStoreCountry());
        final PurchaseRequest request = builder.build();
        try {
            return PurchaseFactory.createPurchase(mobillClient.requestPurchase(request));
        } catch (MobillException e) {
            throw MobillErrorMapper.toIapException(e);
        }
    }

    /**
     * Verifies a billing purchase against an existing payment sequence. It sends the same purchase
     * data and extra data as requestPayment, but no price, currency, user or country.
     */
    @SneakyThrows
    IapPurchase requestPaymentReceipt(final Purchase purchase, final String paymentSequence) throws IapException {
        final VerifyPaymentRequest.VerifyPaymentBuilder builder = VerifyPaymentRequest.builder();
        builder.setProductId(purchase.getProductId());
        builder.setPaymentSequence(paymentSequence);
        builder.setPurchaseData(purchase.getPurchaseData());
        builder.setExtraData(purchase.getExtraData());
        final VerifyPaymentRequest request = builder.build();
        try {
            return PurchaseFactory.createPurchase(mobillClient.verifyReceipt(request));
        } catch (MobillException e) {
            throw MobillErrorMapper.toIapException(e);
        }
    }

    /**
     * Reserves a purchase on the server and returns its payment sequence and access token. The
     * price arrives in micros and goes through toPriceFloat, so 990000 is sent as 0.99.
     */
    com.pridalio.android.iap.Reservation requestAccessToken(final String productIdentifier, long productPriceMicros,
                                          String productCurrencyCode, String userIdentifier, String developerPayload,
                                          final Map<String, String> extraData) throws IapException {
        try {
            final PurchaseReservationRequest.PurchaseReservationBuilder builder = PurchaseReservationRequest.builder();
            builder.setProductId(productIdentifier);
            builder.setPrice(toPriceFloat(productPriceMicros));
            builder.setCurrency(productCurrencyCode);
            builder.setUserKey(userIdentifier);
            builder.setLocation(resolveStoreCountry());
            builder.setDeveloperPayload(developerPayload);
            builder.setExtras(extraData);
            final PurchaseReservationRequest reservation = builder.build();
            // This Reservation is the server type; the method returns the iap Reservation, which
            // is why that one is written fully qualified.
            Reservation response = mobillClient.reserve(reservation);
            String paymentSeq = response.getPaymentSeq();
            String accessToken = response.getAccessToken();
            // Both values are required, and a null or empty one throws code 5. That exception is
            // thrown inside the try, but the MobillException catch does not intercept it.
            if (TextUtils.isEmpty(paymentSeq)) {
                throw new IapException(5, "Payment sequence cannot be null or empty.");
            }
            if (TextUtils.isEmpty(accessToken)) {
                throw new IapException(5, "Access token cannot be null or empty.");
            }
            com.pridalio.android.iap.Reservation.ReservationBuilder result = com.pridalio.android.iap.Reservation.newBuilder();
            result.setPaymentSequence(paymentSeq);
            result.setAccessToken(accessToken);
            return result.build();
        } catch (MobillException e) {
            throw MobillErrorMapper.toIapException(e);
        }
    }

    /**
     * Billing failures go through BillingErrorMapper, and an InterruptedException becomes code 6
     * with the original exception as its cause.
     */
    @SneakyThrows
    List<Purchase> queryPurchases(String productType) throws IapException {
        try {
            return billingClient.queryPurchases(productType);
        } catch (BillingException e) {
            throw BillingErrorMapper.toIapException(e);
        } catch (InterruptedException e) {
            throw new IapException(6, "InterruptedException occurred while querying for purchases.", e);
        }
    }

    /**
     * Sends one ProductQuery for all given IDs under a single SKU type, so inapp and subs IDs need
     * separate calls.
     */
    List<Product> querySkuDetails(String productType, List<String> productIds) throws IapException {
        ProductQuery.Builder query = ProductQuery.builder();
        query.productIds(productIds);
        query.type(productType);
        try {
            return billingClient.querySkuDetails(query.build());
        } catch (BillingException e) {
            throw BillingErrorMapper.toIapException(e);
        } catch (InterruptedException e) {
            throw new IapException(6, "InterruptedException occurred while querying for skus details.", e);
        }
    }

    /**
     * Fetches from the server when subsIncluded is false or the cache is empty; otherwise it
     * serves the cache. The cache is cleared only after the fetch returns, so a failed fetch
     * leaves the old products in place. A fetch that returns nothing leaves the cache empty, so
     * the next call fetches again.
     */
    List<IapProduct> getProducts(boolean subsIncluded, boolean reload) throws IapException {
        synchronized (productCache) {
            if (!subsIncluded || productCache.isEmpty()) {
                try {
                    List<ProductDetails> productDetails = mobillClient.getProducts(false);
                    productCache.clear();
                    for (final ProductDetails details : productDetails) {
                        productCache.add(ProductConverter.map(details));
                    }
                } catch (MobillException e) {
                    throw MobillErrorMapper.toIapException(e);
                }
            }
        }
        // Filtering happens outside the lock on the copy-on-write list. With reload false, every
        // cached product is returned.
        List<IapProduct> products = new ArrayList<>();
        for (final IapProduct product : productCache) {
            if (!reload || product.isActivated()) {
                products.add(product);
            }
        }
        return products;
    }

    /**
     * Must run on the main thread, which ThreadUtil.assertMainThread checks; connectBilling has
     * the same rule.
     */
    void disconnect() {
        ThreadUtil.assertMainThread();
        billingClient.endConnection();
    }

    /**
     * Launches the billing UI for one product. The developer payload carries the app key, product
     * type, payment sequence and user ID, and a JSONException while encoding it becomes code 5. An
     * unsupported product type makes toIabProductType throw IllegalArgumentException, which is not
     * caught here.
     */
    void launchPurchaseFlow(final Activity activity, final IapProduct product,
                            String paymentSeq, String userId) throws IapException {
        final String appKey = mobillClient.getAppKey();
        final String productType = product.getProductType();
        final PurchasePayload payload = ProductMapper.createPurchase(appKey, productType, paymentSeq, userId);
        try {
            BillingFlowParams.Builder request = BillingFlowParams.builder();
            request.setProductId(product.getProductId());
            String type = toIabProductType(productType);
            request.setProductType(type);
            request.setDeveloperPayload(payload.encode());
            BillingFlowParams build = request.build();
            billingClient.launchBillingFlow(activity, build);
        } catch (JSONException e) {
            throw new IapException(5, e.toString(), e);
        }
    }

    /**
     * The setup outcome reaches the listener through BillingSetupCallback, which maps the response
     * code.
     */
    void connectBilling(final IapService.SetupListener listener) {
        ThreadUtil.assertMainThread();
        billingClient.startConnection(new BillingSetupCallback(this, listener));
    }

    Context getContext() {
        return context;
    }

    /**
     * Converts each of the user's unconsumed server purchases; any server error aborts the whole
     * list.
     */
    @SneakyThrows
    List<IapPurchase> getReceipts(String userId) throws IapException {
        try {
            List<IapPurchase> receipts = new ArrayList<>();
            for (com.pridalio.android.iap.mobill.Purchase result : mobillClient.getUnconsumedPurchases(userId)) {
                receipts.add(PurchaseFactory.createPurchase(result));
            }
            return receipts;
        } catch (MobillException e) {
            throw MobillErrorMapper.toIapException(e);
        }
    }

    /**
     * Sends the access token and status to the server through setAuth; success returns nothing.
     */
    @SneakyThrows
    void sendPaymentInfo(String accessToken, String status) throws IapException {
        PurchaseAuth.Builder auth = PurchaseAuth.builder();
        auth.accessToken(accessToken);
        auth.status(status);
        try {
            mobillClient.setAuth(auth.build());
        } catch (MobillException e) {
            throw MobillErrorMapper.toIapException(e);
        }
    }

    String getAppKey() {
        return mobillClient.getAppKey();
    }

    /**
     * Same as getReceipts, but over all of the user's server purchases rather than only unconsumed
     * ones.
     */
    @SneakyThrows
    List<IapPurchase> getMobillOrders(String userId) throws IapException {
        try {
            List<IapPurchase> purchases = new ArrayList<>();
            for (com.pridalio.android.iap.mobill.Purchase result : mobillClient.getPurchases(userId)) {
                purchases.add(PurchaseFactory.createPurchase(result));
            }
            return purchases;
        } catch (MobillException e) {
            throw MobillErrorMapper.toIapException(e);
        }
    }

    String getStoreCode() {
        return mobillClient.getStoreCode();
    }

    /**
     * Consumes by purchase token, with the same error mapping as queryPurchases.
     */
    void consumePurchase(String purchaseToken) throws IapException {
        try {
            billingClient.consume(purchaseToken);
        } catch (BillingException e) {
            throw BillingErrorMapper.toIapException(e);
        } catch (InterruptedException e) {
            throw new IapException(6, "InterruptedException occurred while consuming purchases.", e);
        }
    }

    /**
     * Billing API version for one SKU type; PurchaseLogger records it for both inapp and subs.
     */
    int getApiVersion(String productType) {
        return billingClient.getApiVersion(productType);
    }

    ServiceZone getServiceZone() {
        return mobillClient.getServiceZone();
    }

}
