/*
 * Connects the OneStore client on the device with the Mobill server API for in-app purchases.
 * Product catalogue, reservation, purchase registration, receipt verification, purchase status and
 * unconsumed-purchase queries go to Mobill. Setup, login, product details, purchase launch,
 * consumption and owned-purchase queries go to OneStoreClient. Exceptions from both sides are
 * converted to IapException through MobillErrorMapper or ErrorMapper. Prices are handled as KRW
 * throughout, and the Mobill product list is cached in memory and shared between threads.
 */
package com.pridalio.android.iap.onestore;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.ProductConverter;
import com.pridalio.android.iap.PurchaseFactory;
import com.pridalio.android.iap.Reservation;
import com.pridalio.android.iap.error.MobillErrorMapper;
import com.pridalio.android.iap.mobill.MobillApi;
import com.pridalio.android.iap.mobill.MobillException;
import com.pridalio.android.iap.mobill.Purchase;
import com.pridalio.android.iap.mobill.PurchaseAuth;
import com.pridalio.android.iap.mobill.PurchaseRequest;
import com.pridalio.android.iap.mobill.PurchaseReservationRequest;
import com.pridalio.android.iap.mobill.VerifyPaymentRequest;
import com.pridalio.android.iap.onestore.client.OneStoreClient;
import com.pridalio.android.iap.onestore.client.ProductQuery;
import com.pridalio.android.iap.onestore.client.PurchaseFlowParams;
import com.pridalio.android.iap.onestore.client.api.OneStoreException;
import com.pridalio.android.iap.onestore.client.api.ProductDetails;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;
import com.pridalio.android.iap.onestore.util.ErrorMapper;
import com.pridalio.android.telephony.TelephonyUtils;
import com.pridalio.android.util.HardwareAddresses;
import com.pridalio.android.util.ThreadUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import lombok.SneakyThrows;

import org.json.JSONException;

class OneStoreManager {
    /**
     * CONSUMABLE is the only type treated as consumable; isConsumable compares against this list
     * case-insensitively.
     */
    private static final String[] CONSUMABLE_TYPES = new String[]{
            "CONSUMABLE"
    };
    private final Context context;
    private final String appKey;
    private final MobillApi mobillClient;
    private final OneStoreClient oneStoreClient;
    /**
     * Copy-on-write, so readers iterating the cache see a stable snapshot while a reload clears
     * and refills it.
     */
    private final List<IapProduct> productCache = new CopyOnWriteArrayList();

    OneStoreManager(Context context, String appKey, ServiceZone serviceZone, OneStoreClient.PurchaseCallback purchaseCallback) {
        // Only the application context is kept. It must be assigned before getCountryCode runs
        // below, because getCountryCode reads it.
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        MobillApi.Builder builder = new MobillApi.Builder();
        builder.appKey(appKey);
        builder.packageName(context.getPackageName());
        builder.storeCode("ONESTORE");
        builder.serviceZone(serviceZone);
        this.mobillClient = builder.build();
        String countryCode = this.getCountryCode();
        // Debug mode is turned on for every country other than KR or JP, including the ZZ fallback
        // used when no country is found.
        if (!"KR".equalsIgnoreCase(countryCode) && !"JP".equalsIgnoreCase(countryCode)) {
            this.mobillClient.setDebug(true);
        }

        // The OneStore client receives the context as passed in, not the application context.
        this.oneStoreClient = new OneStoreClient(context, purchaseCallback);
    }

    @SneakyThrows
    static IapProductDetails toProductDetails(IapProduct product, ProductDetails detail) throws IapException {
        // The title falls back from the store's title to the catalogue product's title, and then
        // to an empty string.
        String title = detail.getProductTitle();
        if (title == null) {
            title = product.getProductTitle() != null ? product.getProductTitle() : "";
        }

        // parsePrice returns 0 for missing or unparsable text, so such prices are rejected here
        // along with zero and negative ones.
        float price = parsePrice(detail.getPrice());
        if (price <= 0F) {
            throw new IapException(5, "Price can not be less than zero.");
        }

        IapProductDetails.Builder builder = new IapProductDetails.Builder(product);
        builder.setProductId(detail.getProductId());
        builder.setProductTitle(title);
        builder.setPrice(price);
        // For a store price of "1100", price is 1100.0 and the micros value is 1100000000.
        builder.setPriceAmountMicros(priceToMicros(price));
        builder.setPriceCurrencyCode("KRW");
        builder.setLocalizedPrice(formatPrice(price));
        return builder.build();
    }

    private static String formatPrice(float price) {
        Currency currency = Currency.getInstance("KRW");
        if (currency == null) {
            return String.valueOf(price);
        } else {
            // The formatter follows the device's default locale for symbols and grouping; only the
            // currency is forced to KRW.
            NumberFormat formatter = NumberFormat.getCurrencyInstance();
            formatter.setMaximumFractionDigits(5);
            formatter.setCurrency(currency);
            return formatter.format(price);
        }
    }

    private List<IapProduct> getProducts(boolean activeOnly) throws IapException {
        // Always allows the cached list, so a reload happens only while the cache is empty.
        return this.getProductList(true, activeOnly);
    }

    private static long priceToMicros(float price) {
        // The product is computed in float and truncated toward zero by the long cast, so
        // fractions below one micro unit are dropped.
        return (long) (price * 1e6F);
    }

    static boolean isConsumable(String productType) {
        for (String consumableType : CONSUMABLE_TYPES) {
            if (consumableType.equalsIgnoreCase(productType)) {
                return true;
            }
        }
        return false;
    }

    static String toMobillProductType(String productType) {
        // Matching here is case-sensitive, unlike isConsumable, so "consumable" throws; a null
        // type throws NullPointerException from the string switch.
        switch (productType) {
            case "CONSUMABLE":
            case "NON_CONSUMABLE":
            case "NON_RENEWABLE":
                return "inapp";

            case "AUTO_RENEWABLE":
                return "auto";

            default:
                throw new IllegalArgumentException("Unsupported product type(" + productType + ").");
        }
    }

    static float parsePrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return 0F;
        } else {
            // Float.parseFloat accepts plain decimals such as "1100" or "1100.5"; grouped text
            // such as "1,100" fails and yields 0.
            try {
                return Float.parseFloat(price);
            } catch (NumberFormatException e) {
                return 0F;
            }
        }
    }

    static String[] getConsumableTypes() {
        // Returns the same array that isConsumable reads, so writing into it changes which types
        // count as consumable.
        return CONSUMABLE_TYPES;
    }

    private String getCountryCode() {
        // Tries the SIM country first, then HardwareAddresses, and finally ZZ, so the result is
        // never empty.
        String countryCode = TelephonyUtils.getSimCountryIso(this.context);
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = HardwareAddresses.getCountryCode();
        }

        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "ZZ";
        }

        return countryCode;
    }

    @SneakyThrows
    IapProduct findProduct(String productId, boolean activeOnly) throws IapException {
        // The lookup uses the cached catalogue and compares IDs case-insensitively; the first
        // match wins.
        List<IapProduct> products = this.getProducts(activeOnly);
        for (IapProduct product : products) {
            if (productId.equalsIgnoreCase(product.getProductId())) {
                return product;
            }
        }
        // Reached when no listed product matches, including when activeOnly filtered the product
        // out.
        throw new IapException(4, "\"" + productId + "\" is the unregistered product ID.");
    }

    @SneakyThrows
    IapPurchase requestPurchase(SignedPurchase signedPurchase, float amount, String userKey) {
        PurchaseRequest.Builder builder = PurchaseRequest.builder();
        // The store receipt and its signature are sent as the purchase data and additional data,
        // with the price in KRW and the device's country code.
        builder.productId(signedPurchase.getProductId());
        builder.purchaseData(signedPurchase.getReceipt());
        builder.additionalData(signedPurchase.getSignature());
        builder.price(amount);
        builder.currency("KRW");
        builder.userId(userKey);
        builder.countryCode(this.getCountryCode());
        PurchaseRequest request = builder.build();

        try {
            Purchase purchase = this.mobillClient.requestPurchase(request);
            return PurchaseFactory.createPurchase(purchase);
        } catch (MobillException e) {
            throw MobillErrorMapper.toIapException(e);
        }
    }

    @SneakyThrows
    IapPurchase verifyReceipt(SignedPurchase purchase, String paymentSequence) {
        VerifyPaymentRequest.VerifyPaymentBuilder builder = VerifyPaymentRequest.builder();
        builder.setProductId(purchase.getProductId());
        // Unlike requestPurchase, this request carries the reservation's payment sequence and no
        // price, user or country.
        builder.setPaymentSequence(paymentSequence);
        builder.setPurchaseData(purchase.getReceipt());
        builder.setExtraData(purchase.getSignature());
        VerifyPaymentRequest request = builder.build();

        try {
            Purchase result = this.mobillClient.verifyReceipt(request);
            return PurchaseFactory.createPurchase(result);
        } catch (MobillException e) {
            throw MobillErrorMapper.toIapException(e);
        }
    }

    Reservation reservePurchase(String productId, float price, String userId, String developerPayload, Map<String, String> callbackParams) throws IapException {
        PurchaseReservationRequest.PurchaseReservationBuilder builder = PurchaseReservationRequest.builder();
        builder.setProductId(productId);
        builder.setPrice(price);
        builder.setCurrency("KRW");
        builder.setUserKey(userId);
        builder.setLocation(this.getCountryCode());
        builder.setDeveloperPayload(developerPayload);
        builder.setExtras(callbackParams);
        PurchaseReservationRequest request = builder.build();

        try {
            // Mobill's own Reservation type is read here and copied into the IAP Reservation
            // returned to callers.
            com.pridalio.android.iap.mobill.Reservation reservation = this.mobillClient.reserve(request);

            String paymentSequence = reservation.getPaymentSeq();
            String accessToken = reservation.getAccessToken();
            // Both the payment sequence and the access token must be non-empty. The sequence is
            // checked first, so a reply missing both reports the sequence.
            if (TextUtils.isEmpty(paymentSequence)) {
                throw new IapException(5, "Payment sequence cannot be null or empty.");
            } else if (TextUtils.isEmpty(accessToken)) {
                throw new IapException(5, "Access token cannot be null or empty.");
            } else {
                Reservation.ReservationBuilder reservationBuilder = Reservation.newBuilder();
                reservationBuilder.setPaymentSequence(paymentSequence);
                reservationBuilder.setAccessToken(accessToken);
                return reservationBuilder.build();
            }
        } catch (MobillException e) {
            throw MobillErrorMapper.toIapException(e);
        }
    }

    @SneakyThrows
    ProductDetails findProductDetail(String productType, String productId) throws IapException {
        // This is a single-ID query. The reply is still scanned for a case-insensitive match, and
        // an empty reply ends in the unregistered-ID error.
        List<String> productIds = Collections.singletonList(productId);
        List<ProductDetails> productDetails = this.queryProductDetails(productType, productIds);
        for (ProductDetails detail : productDetails) {
            if (productId.equalsIgnoreCase(detail.getProductId())) {
                return detail;
            }
        }
        throw new IapException(4, "\"" + productId + "\" is the unregistered product ID.");
    }

    @SneakyThrows
    List<SignedPurchase> queryPurchases(String productType) throws IapException {
        try {
            return this.oneStoreClient.queryPurchases(productType);
        } catch (OneStoreException e) {
            // The store's exception is converted through ErrorMapper, the same mapping used by
            // every OneStoreClient call in this class.
            throw ErrorMapper.toIapException(e);
        }
    }

    List<ProductDetails> queryProductDetails(String productType, List<String> productIds) throws IapException {
        ProductQuery.ProductQueryBuilder queryBuilder = ProductQuery.newBuilder();
        queryBuilder.setProductIds(productIds);
        queryBuilder.setType(productType);
        ProductQuery productQuery = queryBuilder.build();
        try {
            return this.oneStoreClient.queryProductDetails(productQuery);
        } catch (OneStoreException e) {
            throw ErrorMapper.toIapException(e);
        }
    }

    // Reloads the product cache from Mobill unless the cached list may be reused.
    List<IapProduct> getProductList(boolean useCache, boolean activeOnly) throws IapException {
        synchronized (this.productCache) {
            // A reload happens when the caller bypasses the cache or nothing is cached yet.
            // Holding the cache's monitor keeps two getProductList callers from reloading at once.
            if (!useCache || this.productCache.isEmpty()) {
                try {
                    List<com.pridalio.android.iap.mobill.ProductDetails> products = this.mobillClient.getProducts(false);
                    // The cache is cleared only after Mobill answers, so a failed request keeps
                    // the previous entries.
                    this.productCache.clear();
                    for (com.pridalio.android.iap.mobill.ProductDetails details : products) {
                        IapProduct product = ProductConverter.map(details);
                        this.productCache.add(product);
                    }
                } catch (MobillException e) {
                    throw MobillErrorMapper.toIapException(e);
                }
            }
        }

        List<IapProduct> products = new ArrayList();
        // Filtering runs outside the lock on the list's snapshot. With activeOnly true, a cache
        // holding an active A and an inactive B yields only A. The caller gets a new list, so
        // changing it leaves the cache untouched.
        for (IapProduct product : this.productCache) {
            if (activeOnly && !product.isActivated()) {
                continue;
            }
            products.add(product);
        }

        return products;
    }


    void dispose() {
        // Must be called on the main thread, as OneStoreClient.dispose requires; the assertion
        // enforces this.
        ThreadUtil.assertMainThread();
        oneStoreClient.dispose();
    }

    public interface ResultListener {
        /**
         * Callback used for the login result and for results that gate a follow-up step.
         */
        void onResult(IapResult result);
    }

    public void startAuthentication(Activity activity, OneStoreManager.ResultListener listener) {
        // The listener receives the login outcome through AuthResultForwarder, which converts the
        // store result.
        oneStoreClient.launchLoginFlow(activity, new AuthResultForwarder(this, listener));
    }

    void launchPurchaseFlow(Activity activity, IapProductDetails productDetails, String paymentSequence, String userId) throws IapException {
        String productTitle = productDetails.getProductTitle();
        if (productTitle == null) {
            productTitle = "";
        }
        // The reserved payload binds the app key, product type, payment sequence and user ID to
        // this purchase and is sent encoded as the store's developer payload.
        PurchasePayload payload = PurchasePayloads.createReservedPayload(appKey, productDetails.getProductType(), paymentSequence, userId);

        try {
            PurchaseFlowParams.PurchaseFlowParamsBuilder builder = PurchaseFlowParams.newBuilder();
            builder.setProductId(productDetails.getProductId());
            builder.setProductName(productTitle);
            // Store types map to inapp or auto. An unsupported type throws
            // IllegalArgumentException, which is not converted to IapException.
            builder.setProductType(toMobillProductType(productDetails.getProductType()));
            builder.setDeveloperPayload(payload.toEncodedString());
            PurchaseFlowParams params = builder.build();
            this.oneStoreClient.launchPurchaseFlow(activity, params);
        } catch (JSONException e) {
            // A JSON failure while encoding the payload is reported as IapException code 5, with
            // the original exception as its cause.
            throw new IapException(5, e.toString(), e);
        }
    }

    void consumePurchase(SignedPurchase signedPurchase) throws IapException {
        try {
            this.oneStoreClient.consumePurchase(signedPurchase);
        } catch (OneStoreException e) {
            throw ErrorMapper.toIapException(e);
        }
    }

    void setup(IapService.SetupListener setupListener) {
        // Must run on the main thread, as OneStoreClient.startSetup requires. The listener
        // receives the mapped setup result.
        ThreadUtil.assertMainThread();
        this.oneStoreClient.startSetup(new SetupResultForwarder(this, setupListener));
    }

    @SneakyThrows
    List<IapPurchase> getUnconsumedPurchases(String userId) throws IapException {
        try {
            List<IapPurchase> purchases = new ArrayList();
            // Each Mobill purchase is converted in order; a failed request yields IapException and
            // no partial list.
            List<Purchase> purchaseList = this.mobillClient.getUnconsumedPurchases(userId);

            for (Purchase purchase : purchaseList) {
                IapPurchase iapPurchase = PurchaseFactory.createPurchase(purchase);
                purchases.add(iapPurchase);
            }

            return purchases;
        } catch (MobillException e) {
            throw MobillErrorMapper.toIapException(e);
        }
    }

    void checkBillingSupported() throws IapException {
        try {
            oneStoreClient.checkBillingSupported();
        } catch (OneStoreException e) {
            throw ErrorMapper.toIapException(e);
        }
    }

    @SneakyThrows
    void updatePurchaseStatus(String accessToken, String status) throws IapException {
        // Sends the access token together with the new status to Mobill through setAuth.
        PurchaseAuth.Builder builder = PurchaseAuth.builder();
        builder.accessToken(accessToken);
        builder.status(status);
        PurchaseAuth auth = builder.build();

        try {
            mobillClient.setAuth(auth);
        } catch (MobillException e) {
            throw MobillErrorMapper.toIapException(e);
        }
    }

    Context getContext() {
        return this.context;
    }

    String getAppKey() {
        // Read back from the Mobill client built with the constructor's app key, as are the store
        // code and service zone below.
        return this.mobillClient.getAppKey();
    }

    String getStoreCode() {
        return this.mobillClient.getStoreCode();
    }

    ServiceZone getServiceZone() {
        return this.mobillClient.getServiceZone();
    }
}
