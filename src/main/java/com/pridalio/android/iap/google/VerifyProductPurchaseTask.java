/*
 * Verifies a purchase that has no reserved payload by requesting payment from the service with the
 * payload's price, converted from micros to a float, its currency code and its user id. The shared
 * steps come from VerifyPurchaseBaseTask.
 */
package com.pridalio.android.iap.google;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.google.billing.api.Purchase;

/*package local*/ class VerifyProductPurchaseTask
        extends VerifyPurchaseBaseTask<NonReservedPurchasePayload> {

    /*package local*/ VerifyProductPurchaseTask(
            GoogleStore service, Purchase purchase, NonReservedPurchasePayload payload) {
        super(service, purchase, payload);
    }

    @Override
    IapPurchase buildPurchase(
            GoogleStore service, Purchase rawPurchase, NonReservedPurchasePayload payload)
            throws IapException {

        return service.requestPayment(rawPurchase, GoogleStore.toPriceFloat(payload.getPriceAmountMicros()),
                payload.getPriceCurrencyCode(), payload.getUserId());
    }

}
