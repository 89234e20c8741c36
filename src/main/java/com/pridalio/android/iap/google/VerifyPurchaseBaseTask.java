/*
 * Runs the shared verification steps for one store purchase, while subclasses supply buildPurchase
 * to produce the receipt from their payload type. execute checks the payload's product type, then
 * verifies the purchase. For consumable products it then marks the payment VERIFY_COMPLETED on the
 * server and consumes the purchase in the store. Each step logs its success or failure through
 * PurchaseLogger, and failure entries carry a flag for an empty order id.
 */
package com.pridalio.android.iap.google;

import android.text.TextUtils;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapLog;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapTask;
import com.pridalio.android.iap.google.billing.api.Purchase;

/**
 * The task of verifying a purchase.
 */
/*package local*/ abstract class VerifyPurchaseBaseTask<T extends PurchasePayload> implements IapTask<IapPurchase> {

    private static final String LOG_TAG = "VerifyPurchaseTask";

    private final GoogleStore service;
    private final Purchase purchase;
    private final T payload;
    /**
     * True when the purchase's order id is null or empty; it is sent only with failure logs.
     */
    private final boolean isEmptyProductId;

    /*package local*/ VerifyPurchaseBaseTask(GoogleStore service, Purchase purchase, T payload) {
        this.service = service;
        this.purchase = purchase;
        this.payload = payload;
        this.isEmptyProductId = TextUtils.isEmpty(this.purchase.getOrderId());
    }

    public IapPurchase execute() throws IapException {
        IapLog.verbose(LOG_TAG, new StringBuilder()
                .append("Execute the purchase verification task.\n")
                .append("purchase: ").append(purchase).append("\n")
                .append("developerPayload: ").append(payload)
                .toString());

        // An unsupported product type fails with result 4 before any server call, so nothing is
        // verified or consumed.
        validateProductType();

        IapPurchase receipt;
        try {
            receipt = verifyPurchase();
        } catch (IapException e) {
            // Result code 105 still consumes a consumable purchase before rethrowing, while any
            // other failure leaves the purchase unconsumed in the store.
            if (e.getResult().getCode() == 105) {
                consumePurchase();
            }
            throw e;
        }

        // The status is changed before consumption. If that fails with any code other than 104,
        // the exception propagates and consumption is skipped.
        applyConsumableStatus(receipt);
        consumePurchase();

        IapLog.verbose(LOG_TAG, "Purchase verification task finished.");
        return receipt;
    }

    private void validateProductType() throws IapException {
        String productType = payload.getProductType();
        if (!GoogleStore.isValidProductType(productType)) {
            IapException exception = new IapException(4,
                    String.format("Product type(\"%s\") is not supported.", productType));
            reportFailure("VERIFY_PURCHASE", exception);
            throw exception;
        }
    }

    private IapPurchase verifyPurchase() throws IapException {
        try {
            IapPurchase receipt = buildPurchase(service, purchase, payload);
            IapLog.verbose(LOG_TAG, "Purchase verification was successful: " + receipt);
            logEvent("VERIFY_PURCHASE", "Purchase verification was successful.");
            return receipt;
        } catch (IapException e) {
            IapLog.debug(LOG_TAG, "Failed to verify purchase: " + e);
            reportFailure("VERIFY_PURCHASE", e);
            throw e;
        }
    }

    private void applyConsumableStatus(IapPurchase receipt) throws IapException {
        // This checks the receipt's product type, while consumePurchase checks the payload's type.
        if ("CONSUMABLE".equalsIgnoreCase(receipt.getProductType())) {
            try {
                service.sendPaymentInfo(receipt.getAccessToken(), "VERIFY_COMPLETED");
                IapLog.verbose(LOG_TAG, "Purchase status changing was successful: "
                        + receipt.getProductId());
                logEvent("CHANGE_PURCHASE_STATUS", "Purchase status changing was successful.");
            } catch (IapException e) {
                IapLog.debug(LOG_TAG, "Failed to change purchase status: " + e);
                reportFailure("CHANGE_PURCHASE_STATUS", e);

                // Code 104 is logged but tolerated, so execute still goes on to consume the
                // purchase.
                if (e.getResult().getCode() != 104) {
                    throw e;
                }
            }
        }
    }

    /**
     * Consumption failures are logged and swallowed, so execute still returns the receipt.
     */
    private void consumePurchase() {
        if ("CONSUMABLE".equalsIgnoreCase(payload.getProductType())) {
            try {
                service.consumePurchase(purchase.getPurchaseToken());
                IapLog.verbose(LOG_TAG, "Purchase consumption was successful: " + purchase.getProductId());
                logEvent("CONSUME_PURCHASE", "Purchase consumption was successful.");
            } catch (IapException e) {
                IapLog.debug(LOG_TAG, "Failed to consume purchase: " + e);
                reportFailure("CONSUME_PURCHASE", e);
            }
        }
    }

    /*package local*/ abstract IapPurchase buildPurchase(
            GoogleStore service, Purchase rawPurchase, T payload) throws IapException;

    private void logEvent(String operation, String message) {
        PurchaseLogger.log(service, operation, message, payload.getUserId(), purchase);
    }

    /*package local*/ void reportFailure(String operation, IapException e) {
        // Unlike logEvent, failure logs also carry the result and the empty order id flag.
        PurchaseLogger.log(service, operation, e.getMessage(),
                payload.getUserId(), e.getResult(), purchase, isEmptyProductId);
    }

}
