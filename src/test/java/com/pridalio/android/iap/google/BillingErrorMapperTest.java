/*
 * Checks BillingErrorMapper: Play billing codes -2 through 8 keep their numbers as IAP codes, and
 * codes outside that range become 9999. A mapped BillingException stays the result's cause.
 */
package com.pridalio.android.iap.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.google.billing.BillingException;
import com.pridalio.android.iap.google.billing.BillingResult;
import com.pridalio.android.iap.google.error.BillingErrorMapper;

import org.junit.Test;

public class BillingErrorMapperTest {

    @Test
    public void playCodesLineUpWithIapCodes() {
        for (int code = -2; code <= 8; code++) {
            assertEquals(code, BillingErrorMapper.toIapResult(code).getCode());
        }
        // -3 below the range and 12 above it both fall to 9999.
        assertEquals(9999, BillingErrorMapper.toIapResult(-3).getCode());
        assertEquals(9999, BillingErrorMapper.toIapResult(12).getCode());
    }

    @Test
    public void exceptionKeepsItsCause() {
        BillingException cause = new BillingException(new BillingResult(7, "Query purchases(subs) failed."));
        IapException mapped = BillingErrorMapper.toIapException(cause);
        assertEquals(7, mapped.getResult().getCode());
        // assertSame requires the very exception object, not an equal one.
        assertSame(cause, mapped.getResult().getCause());
    }
}
