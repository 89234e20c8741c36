/*
 * Recovers pending ONE store purchases for a user. For each requested product type it queries the
 * purchases, sends each one to the verify task that matches its developer payload, and collects
 * one IapResponse per purchase; the responses of ReprocessLegacyPurchasesTask are then appended. A
 * failed verification becomes an error response and the loop goes on, while a failed purchase
 * query aborts the whole task with its exception. Failures are also sent to OneStoreLogger under
 * REPROCESS_PURCHASES, with the user ID and, where known, the purchase.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.onestore.client.api.ProductDetails;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;
import com.pridalio.android.iap.onestore.legacy.LegacyPurchaseData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

class ReprocessPurchasesTask implements IapTask<List<IapResponse>> {

    private static final String TAG = "ReprocessPurchasesTask";
    private static final String REPORT_TAG = "REPROCESS_PURCHASES";

    private final OneStoreManager service;
    /**
     * Product type names, in the order they are reprocessed; the two package constructors wrap a
     * single type or an array into this list.
     */
    private final List<String> productTypes;
    private final String userId;

    ReprocessPurchasesTask(OneStoreManager service, String productType, String userId) {
        this(service, Collections.singletonList(productType), userId);
    }

    ReprocessPurchasesTask(OneStoreManager service, String[] productTypes, String userId) {
        this(service, Arrays.asList(productTypes), userId);
    }

    private ReprocessPurchasesTask(OneStoreManager service, List<String> productTypes, String userId) {
        this.service = service;
        this.productTypes = productTypes;
        this.userId = userId;
    }

    @Override
    public List<IapResponse> execute() throws IapException {
        IapLog.verbose(TAG, "Execute the purchases reprocessing task.\nuserId: " + userId + "\nproductTypes: " + productTypes);
        List<IapResponse> responses = new ArrayList<>();
        // 상품 타입 순으로 구매 내역 복구
        for (String productType : productTypes) {
            IapLog.verbose(TAG, "Start to reprocess purchases(" + productType + ")");
            List<SignedPurchase> purchases = queryPurchases(productType);
            // Nothing is reported for a type with no purchases.
            if (!purchases.isEmpty()) {
                reportReprocessing("Reprocess purchases (productType: " + productType + ", " + purchases.size() + " purchases).");
            }
            for (SignedPurchase purchase : purchases) {
                IapLog.verbose(TAG, "Purchase: " + purchase);
                IapResponse response;
                // Only IapException becomes an error response here; any other exception stops the
                // task and drops the responses gathered so far.
                try {
                    IapPurchase iapPurchase = processPurchase(purchase);
                    response = new IapResponse(IapResult.successResult(), iapPurchase);
                } catch (IapException e) {
                    response = new IapResponse(e);
                }
                responses.add(response);
            }
        }
        // Legacy purchases run after all product types, so their responses come last in the list.
        ReprocessLegacyPurchasesTask legacyPurchasesTask = new ReprocessLegacyPurchasesTask(service, userId);
        List<IapResponse> legacyResponses = legacyPurchasesTask.execute();
        responses.addAll(legacyResponses);
        IapLog.verbose(TAG, "Purchases reprocessing task finished: " + responses);
        return responses;
    }

    /**
     * A failed query is reported without a purchase and rethrown, so it leaves execute and ends
     * the task.
     */
    private List<SignedPurchase> queryPurchases(String productType) throws IapException {
        List<SignedPurchase> purchases;
        try {
            purchases = service.queryPurchases(productType);
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to query purchases: " + e);
            reportError(e);
            throw e;
        }
        return purchases;
    }

    /**
     * Tries the payload formats from the most specific to the most general: a reserved payload,
     * then a stored record, then legacy data, then a record built from the current product
     * details. Each finder returns null on text it cannot parse, so a payload in a later format
     * falls through the earlier checks. For example, a payload that fails as a reserved payload
     * but parses as a record goes to PurchaseRecordVerifyTask.
     */
    private IapPurchase processPurchase(SignedPurchase purchase) throws IapException {
        // 예약 구매인 경우
        ReservedPurchasePayload reservedPayload = PurchasePayloads.findReservedPayload(purchase);
        if (reservedPayload != null) {
            return verifyReservedPurchase(purchase, userId, reservedPayload);
        }

        // 레거시 구매인 경우
        NonReservedPurchasePayload record = PurchasePayloads.findRecord(purchase);
        if (record != null) {
            return verifyLegacyPurchase(purchase, userId, record);
        }

        // 레거시 파일 구매인 경우
        LegacyPurchaseData legacyData = PurchasePayloads.parseLegacyPurchaseData(purchase);
        if (legacyData != null) {
            // Legacy data made for another user is reported and rejected with code 6 before any
            // product lookup.
            if (!legacyData.matchesUserId(userId)) {
                IapException e = new IapException(6, "Purchase made with another user ID.");
                reportPurchaseError(e, purchase);
                throw e;
            }
            // The product type from findProduct selects the store product type for the details
            // lookup, and both feed the new record, whose price is rounded to a whole number.
            IapProduct product = queryProduct(purchase);
            ProductDetails productDetails = queryProductDetails(product.getProductType(), purchase);
            record = PurchasePayloads.createRecordFromPurchase(product, productDetails, userId);
            return verifyLegacyPurchase(purchase, userId, record);
        }

        // 구매내역에 정보가 없어 직접 조립함
        IapProduct product = queryProduct(purchase);
        ProductDetails productDetails = queryProductDetails(product.getProductType(), purchase);
        record = PurchasePayloads.createRecordFromPurchase(product, productDetails, userId);
        return verifyLegacyPurchase(purchase, userId, record);
    }

    private IapPurchase verifyReservedPurchase(
            SignedPurchase purchase, String userId, ReservedPurchasePayload payload) throws IapException {
        ReservedPurchaseVerifyTask task = new ReservedPurchaseVerifyTask(
                service, purchase, userId, payload);
        return task.execute();
    }

    private IapPurchase verifyLegacyPurchase(SignedPurchase purchase, String userId, NonReservedPurchasePayload record)
            throws IapException {
        PurchaseRecordVerifyTask task = new PurchaseRecordVerifyTask(
                service, purchase, userId, record);
        return task.execute();
    }

    /**
     * The product type is converted with OneStoreManager.toMobillProductType before the lookup. A
     * failure is reported with the purchase and rethrown, and the loop in execute turns it into an
     * error response.
     */
    private ProductDetails queryProductDetails(String productType, SignedPurchase purchase) throws IapException {
        try {
            return service.findProductDetail(OneStoreManager.toMobillProductType(productType), purchase.getProductId());
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to query product details." + e);
            reportPurchaseError(e, purchase);
            throw e;
        }
    }

    private IapProduct queryProduct(SignedPurchase purchase) throws IapException {
        try {
            return service.findProduct(purchase.getProductId(), false);
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to query product." + e);
            reportPurchaseError(e, purchase);
            throw e;
        }
    }

    private void reportReprocessing(String message) {
        OneStoreLogger.log(service, REPORT_TAG, message, userId);
    }

    private void reportError(IapException error) {
        reportPurchaseError(error, null);
    }

    /**
     * Sends the error's message and result with the user ID; the purchase is null for query
     * failures.
     */
    private void reportPurchaseError(IapException error, SignedPurchase purchase) {
        OneStoreLogger.log(service, REPORT_TAG, error.getMessage(), userId, error.getResult(), purchase);
    }
}
