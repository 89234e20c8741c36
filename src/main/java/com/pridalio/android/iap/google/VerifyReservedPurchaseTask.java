/*
 * Verifies a reserved purchase in two steps. It first checks that the payload's app key equals the
 * service's key, then requests the payment receipt for the payload's payment sequence. The product
 * type check, status change and consumption come from VerifyPurchaseBaseTask.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.google.billing.api.Purchase;

/*package local*/ class VerifyReservedPurchaseTask
        extends VerifyPurchaseBaseTask<ReservedPurchasePayload> {

    /*package local*/ VerifyReservedPurchaseTask(
            GoogleStore service, Purchase purchase, ReservedPurchasePayload payload) {
        super(service, purchase, payload);
    }

    @Override
    /*package local*/ IapPurchase buildPurchase(
            GoogleStore service, Purchase rawPurchase, ReservedPurchasePayload payload)
            throws IapException {

        checkAppKey(service, payload);
        return service.requestPaymentReceipt(rawPurchase, payload.getPaymentSeq());
    }

    private void checkAppKey(GoogleStore service, ReservedPurchasePayload payload)
            throws IapException {
        String payloadAppKey = payload.getAppKey();
        String serviceAppKey = service.getAppKey();

        // The comparison is called on the service key, so a null payload key also fails with
        // result 5, which is logged before throwing and before any receipt request.
        if (!serviceAppKey.equals(payloadAppKey)) {
            IapException exception = new IapException(5,
                    String.format("Purchase made with another app (\"%s\").", payloadAppKey));
            reportFailure("VERIFY_PURCHASE", exception);
            throw exception;
        }
    }

}
