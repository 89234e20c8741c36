/*
 * Runs the steps shared by every purchase verification. It checks the payload's product type,
 * calls the subclass's verifyWith, marks the purchase as VERIFY_COMPLETED through the service, and
 * consumes it when the payload's type is CONSUMABLE. Subclasses supply only verifyWith, which
 * receives the service, purchase, user ID and payload given to the constructor. The steps report
 * their results to OneStoreLogger under their own tags, with the user ID and purchase.
 */
package com.pridalio.android.iap.onestore;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;

abstract class VerifyPurchaseTask<T extends PurchasePayload> implements IapTask<IapPurchase> {

    private static final String TAG = "VerifyPurchaseTask";

    private final OneStoreManager service;
    private final SignedPurchase purchase;
    private final String userId;
    private final T payload;

    VerifyPurchaseTask(OneStoreManager service, SignedPurchase purchase, String userId, T payload) {
        this.service = service;
        this.purchase = purchase;
        this.userId = userId;
        this.payload = payload;
    }

    @Override
    public IapPurchase execute() throws IapException {
        IapLog.verbose(TAG, "Execute the purchase verification task.\npurchase: "+purchase+"\ndeveloperPayload: "+payload);

        // The type check runs before any store call, so an unsupported type fails with code 4
        // without verifying, changing status or consuming.
        checkProductType();

        IapPurchase iapPurchase;
        try {
            iapPurchase = verifyPurchase();
        } catch (IapException e) {
            // Other verification errors leave the purchase unconsumed. The original exception is
            // rethrown after the attempt, since consumeIfConsumable never throws.
            if (e.getResult().getCode() == 105) {
                // 105 오류인 경우 소비 처리 후 에러 반환
                consumeIfConsumable();
            }
            throw e;
        }
        // Consumption follows the status change; a status failure other than 104 throws and skips
        // consumption.
        changePurchaseStatus(iapPurchase);
        consumeIfConsumable();

        IapLog.verbose(TAG, "Purchase verification task finished.");
        return iapPurchase;
    }

    abstract IapPurchase verifyWith(OneStoreManager service, SignedPurchase purchase, String userId, T payload)
            throws IapException;

    /**
     * OneStoreManager.isConsumable decides which names pass; an unknown stored code throws
     * IllegalArgumentException from getProductTypeName before that.
     */
    private void checkProductType() throws IapException {
        String productType = payload.getProductTypeName();

        if (!OneStoreManager.isConsumable(productType)) {
            // 지원 하지 않는 상품 타입
            IapException e = new IapException(4, String.format("Product type(\"%s\") is not supported.", productType));
            reportError("VERIFY_PURCHASE", e);
            throw e;
        }
    }

    private IapPurchase verifyPurchase() throws IapException {
        try {
            // 영수증 검증 및 Token 정보를 포함한 Purchase 획득
            IapPurchase iapPurchase = verifyWith(service, purchase, userId, payload);

            IapLog.verbose(TAG, "Purchase verification was successful: " + iapPurchase);
            reportStatus("VERIFY_PURCHASE", "Purchase verification was successful.");
            return iapPurchase;
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to verify purchase: " + e);
            reportError("VERIFY_PURCHASE", e);
            throw e;
        }
    }

    /**
     * Error 104 is still reported before being let through, so execute goes on to consume and
     * return the purchase.
     */
    private void changePurchaseStatus(IapPurchase iapPurchase) throws IapException {
        try {
            service.updatePurchaseStatus(iapPurchase.getAccessToken(), "VERIFY_COMPLETED");
            IapLog.verbose(TAG, "Purchase status changing was successful: " + iapPurchase.getProductId());
            reportStatus("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.");
        } catch (IapException e) {
            IapLog.debug(TAG, "Failed to change purchase status: " + e);
            reportError("CHANGE_PURCHASE_STATUS", e);
            if (e.getResult().getCode() == 104) {
                // 104 오류인 경우 정상 처리 진행
                return;
            }
            throw e;
        }
    }

    /**
     * Consumption errors are reported and swallowed, so a verified purchase is still returned when
     * consuming fails. The type name is compared ignoring case.
     */
    private void consumeIfConsumable() {
        if (payload.getProductTypeName().equalsIgnoreCase("CONSUMABLE")) {
            try {
                service.consumePurchase(purchase);

                IapLog.verbose(TAG, "Purchase consumption was successful: " + purchase.getProductId());
                reportStatus("CONSUME_PURCHASE", "Purchase consumption was successful.");
            } catch (IapException e) {
                IapLog.debug(TAG, "Failed to consume purchase: " + e);
                reportError("CONSUME_PURCHASE", e);
            }
        }
    }

    private void reportError(String tag, IapException e) {
        OneStoreLogger.log(service, tag, e.getMessage(), userId, e.getResult(), purchase);
    }

    private void reportStatus(String tag, String message) {
        OneStoreLogger.log(service, tag, message, userId, purchase);
    }
}
