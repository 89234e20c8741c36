package com.pridalio.android.iap.google.error;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.google.billing.BillingException;

/**
 * Maps Google billing response codes to IAP results. Google's codes -2 to 8 are IapResult's codes
 * -2 to 8 with the same meaning; any other code becomes 9999.
 */
public class BillingErrorMapper {

    public static IapException toIapException(BillingException e) {
        IapResult result = toIapResult(e.getResult().getCode());
        // The billing exception is kept as the cause.
        return new IapException(result.getCode(), result.getMessage(), e);
    }

    public static IapResult toIapResult(int responseCode) {
        // The range is inclusive: -2 and 8 pass through unchanged, while 9 or -3 become 9999.
        int code = responseCode >= -2 && responseCode <= 8 ? responseCode : 9999;
        return new IapResult(code);
    }
}
