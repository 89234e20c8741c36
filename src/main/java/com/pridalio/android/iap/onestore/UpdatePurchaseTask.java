/*
 * Handles one purchase update from ONE store, given a response code and a single purchase. It
 * turns a failed response code into an IapException, checks that the purchase and user ID are
 * present, and then verifies the purchase. A purchase with a reserved payload goes to
 * ReservedPurchaseVerifyTask; any other purchase gets a fresh record, built from the current
 * product and its details, and goes to PurchaseRecordVerifyTask. Failures found here are reported
 * under UPDATE_PURCHASES with the task's purchase before they are thrown.
 */
package com.pridalio.android.iap.onestore;

import android.text.TextUtils;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.client.api.ProductDetails;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;
import com.pridalio.android.iap.onestore.util.ErrorMapper;

class UpdatePurchaseTask implements IapTask<IapPurchase> {

    private static final String TAG = "UpdatePurchaseTask";
    private static final String REPORT_TAG = "UPDATE_PURCHASES";

    private final OneStoreManager service;
    private final String userId;
    /**
     * Raw code from the update; OneStoreResult.fromCode decides whether it is a failure.
     */
    private final int responseCode;
    private final SignedPurchase purchase;

    UpdatePurchaseTask(OneStoreManager service, String userId, int responseCode, SignedPurchase purchase) {
        this.service = service;
        this.userId = userId;
        this.responseCode = responseCode;
        this.purchase = purchase;
    }

    @Override
    public IapPurchase execute() throws IapException {
        IapLog.verbose(TAG, "Execute the purchases updating task.\nuserId: " + userId + "\nresponseCode: " + responseCode + "\npurchase: " + purchase);
        reportStatus("Update purchase (responseCode: " + responseCode + ").");

        // 비정상적인 응답인 경우
        checkResponseCode(responseCode);

        // 비정상적인 구매 내역인 경우
        if (purchase == null) {
            // Code 5 marks a missing purchase or user ID; each is reported before it is thrown.
            IapException error = new IapException(
                    5,
                    "Purchase cannot be null."
            );
            reportError(error);
            throw error;
        }
        if (TextUtils.isEmpty(userId)) {
            IapLog.info(TAG, "User id is null or empty.");

            IapException error = new IapException(
                    5,
                    "User id is null or empty."
            );
            reportError(error);
            throw error;
        }

        IapPurchase iapPurchase = processPurchase(purchase, userId);
        IapLog.verbose(TAG, "Purchases updating task finished: " + iapPurchase);
        return iapPurchase;
    }

    /**
     * This runs before the purchase and user ID checks, so a failed response throws even when the
     * purchase is null. The store result is mapped to an IapResult by ErrorMapper, then reported
     * and thrown.
     */
    private void checkResponseCode(int responseCode) throws IapException {
        OneStoreResult result = OneStoreResult.fromCode(responseCode);
        if (result.isFailure()) {
            IapResult iapResult = ErrorMapper.toIapResult(result);
            reportException(iapResult);
            throw new IapException(iapResult);
        }
    }

    /**
     * Unlike reprocessing, a non-reserved record in the developer payload is not read here. The
     * record is rebuilt from the current product details, with the price rounded to a whole
     * number.
     */
    private IapPurchase processPurchase(SignedPurchase purchase, String userId) throws IapException {
        // 예약 구매인 경우
        ReservedPurchasePayload reservedPayload = PurchasePayloads.findReservedPayload(purchase);
        if (reservedPayload != null) {
            return verifyReservedPurchase(purchase, userId, reservedPayload);
        }

        // 일반 구매인 경우
        IapLog.info(TAG, "DeveloperPayload of purchase is null.");

        // 전달된 유저 id 를 이용하여 PurchaseRecord 를 생성
        if (TextUtils.isEmpty(this.userId)) {
            IapLog.info(TAG, "User id is null or empty.");
            IapResult iapResult = new IapResult(9);
            reportException(iapResult);
            throw new IapException(iapResult);
        }

        // The product lookup comes first because its product type selects the store product type
        // for the details lookup.
        IapProduct iapProduct = queryProduct(purchase.getProductId());
        ProductDetails productDetails = queryProductDetails(iapProduct.getProductType(), purchase.getProductId());
        NonReservedPurchasePayload record = PurchasePayloads.createRecordFromPurchase(iapProduct, productDetails, this.userId);
        return verifyLegacyPurchase(purchase, userId, record);
    }

    private IapProduct queryProduct(String productId) throws IapException {
        try {
            return service.findProduct(productId, false);
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to query product." + e);
            reportError(e);
            throw e;
        }
    }

    /**
     * Failures are only logged here and rethrown as they are; the verify task reports its own
     * failures.
     */
    private IapPurchase verifyReservedPurchase(SignedPurchase purchase, String userId, ReservedPurchasePayload payload)
            throws IapException {
        ReservedPurchaseVerifyTask task = new ReservedPurchaseVerifyTask(
                service, purchase, userId, payload
        );
        try {
            return task.execute();
        } catch(IapException e) {
            IapLog.debug(TAG, "Failed to purchase: " + e);
            throw e;
        }
    }

    private IapPurchase verifyLegacyPurchase(SignedPurchase purchase, String userId, NonReservedPurchasePayload record)
            throws IapException {
        PurchaseRecordVerifyTask task = new PurchaseRecordVerifyTask(
                service, purchase, userId, record
        );
        try {
            return task.execute();
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to purchase: " + e);
            throw e;
        }
    }

    private ProductDetails queryProductDetails(String productType, String productId) throws IapException {
        try {
            return service.findProductDetail(OneStoreManager.toMobillProductType(productType), productId);
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to query product details." + e);
            reportError(e);
            throw e;
        }
    }

    private void reportError(IapException error) {
        reportPurchaseError(error, purchase);
    }

    /**
     * Wraps a bare IapResult in an IapException only to report it through the same path; the
     * wrapper is not thrown.
     */
    private void reportException(IapResult result) {
        reportError(new IapException(result));
    }

    /**
     * The purchase may be null when execute rejects a missing purchase.
     */
    private void reportPurchaseError(IapException error, SignedPurchase purchase) {
        OneStoreLogger.log(service, REPORT_TAG, error.getMessage(), userId, error.getResult(), purchase);
    }

    private void reportStatus(String message) {
        OneStoreLogger.log(service, REPORT_TAG, message, userId);
    }
}
