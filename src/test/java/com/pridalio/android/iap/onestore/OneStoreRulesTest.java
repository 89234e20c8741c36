/*
 * Plain JUnit tests, run without Robolectric, on OneStoreResult codes and their ErrorMapper
 * mapping, and on PurchasePayloads. A reserved payload built from app key, product type, a
 * sequence and a user is found only by findReservedPayload. A record built from product details
 * and a user is found only by findRecord. A plain string is found by neither.
 */
package com.pridalio.android.iap.onestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.onestore.client.api.OneStoreResult;
import com.pridalio.android.iap.onestore.client.api.SignedPurchase;
import com.pridalio.android.iap.onestore.util.ErrorMapper;

import org.json.JSONObject;
import org.junit.Test;

/**
 * The rules ONE store purchases rest on: store result codes and their IAP codes, and the developer
 * payloads that tell a reserved purchase from a non-reserved one.
 */
public class OneStoreRulesTest {

    /**
     * Wraps a developer payload in a minimal signed purchase, so both finders see nothing but that
     * payload.
     */
    private static SignedPurchase purchaseWith(String developerPayload) throws Exception {
        return new SignedPurchase(new JSONObject().put("productId", "gold_chest").put("paymentId", "p-1")
                .put("developerPayload", developerPayload).toString(), "signature");
    }

    @Test
    public void storeResultsRoundTripAndMapToIapCodes() {
        // Every enum value must come back from its own code.
        for (OneStoreResult result : OneStoreResult.values()) {
            assertSame(result, OneStoreResult.fromCode(result.getCode()));
        }
        // A code no value has, such as 424242, still maps, giving IAP code 9999.
        assertEquals(9999, ErrorMapper.toIapResult(OneStoreResult.fromCode(424242)).getCode());
        assertEquals(301, ErrorMapper.toIapResult(OneStoreResult.RESULT_NEED_LOGIN).getCode());
        assertEquals(1, ErrorMapper.toIapResult(OneStoreResult.RESULT_USER_CANCELED).getCode());
        assertEquals(-1, ErrorMapper.toIapResult(OneStoreResult.RESULT_SERVICE_DISCONNECTED).getCode());
    }

    @Test
    public void reservedPayloadBindsAppKeyAndUserAndIsToldApartFromARecord() throws Exception {
        String reserved = PurchasePayloads.createReservedPayload("app-key", "CONSUMABLE", "1001", "user").toEncodedString();
        ReservedPurchasePayload payload = PurchasePayloads.findReservedPayload(purchaseWith(reserved));
        // The sequence given at creation ("1001") comes back from getPayloadSignature, and matches
        // requires both the app key and the same user.
        assertEquals("1001", payload.getPayloadSignature());
        assertEquals("CONSUMABLE", payload.getProductTypeName());
        assertTrue(payload.matches("app-key", "user"));
        assertFalse(payload.matches("app-key", "another-user"));
        assertNull(PurchasePayloads.findRecord(purchaseWith(reserved)));

        // A 1200 KRW product whose micros are 1200 times one million feeds the record below.
        IapProduct product = new IapProduct.Builder().setProductId("gold_chest").setProductSequence("1000005")
                .setProductType("CONSUMABLE").build();
        IapProductDetails details = new IapProductDetails.Builder(product).setPrice(1200f).setPriceAmountMicros(1200000000L)
                .setPriceCurrencyCode("KRW").setLocalizedPrice("1,200").build();
        String record = PurchasePayloads.createRecordFromRequest(details, "user").toEncodedString();
        assertNull(PurchasePayloads.findReservedPayload(purchaseWith(record)));
        NonReservedPurchasePayload parsed = PurchasePayloads.findRecord(purchaseWith(record));
        // The record decodes to "1200", and productTypeCode is true only for the user it was
        // created for.
        assertEquals("1200", parsed.getDecodedPayload());
        assertTrue(parsed.productTypeCode("user"));
        assertFalse(parsed.productTypeCode("another-user"));

        // A payload that is neither encoding gives null from both finders rather than throwing.
        assertNull(PurchasePayloads.findReservedPayload(purchaseWith("plain")));
        assertNull(PurchasePayloads.findRecord(purchaseWith("plain")));
    }
}
