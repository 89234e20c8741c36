/*
 * Tests how ProductMapper reads a purchase's developer payload, which is a Base64-encoded JSON
 * record. A record carrying its own price is parsed by parseStoredRecord as it stands. A record
 * with only the user makes parseStoredRecord return null, and createTransaction then takes price
 * and currency from the store's Product details.
 */
package com.pridalio.android.iap.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.google.billing.api.Purchase;
import com.pridalio.android.iap.google.billing.api.Product;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Purchases whose developer payload is an older record, as reprocessing reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class PayloadRecordTest {

    @Test
    public void pricedRecordKeepsItsPrice() {
        NonReservedPurchasePayload payload = ProductMapper.parseStoredRecord(
                purchase("{\"payload\":\"user-9\",\"priceAmountMicros\":2990000,\"priceCurrencyCode\":\"KRW\"}"));
        // The type comes out as CONSUMABLE although the record holds none.
        assertEquals("CONSUMABLE user-9 2990000 KRW", describe(payload));
    }

    @Test
    public void plainRecordTakesTheStorePrice() {
        Purchase purchase = purchase("{\"payload\":\"user-9\"}");
        assertNull(ProductMapper.parseStoredRecord(purchase));

        IapProduct product = new IapProduct.Builder().setProductId("gem_pack_100").setProductSequence("1")
                .setProductType("CONSUMABLE").setActivated(true).build();
        Product details = new Product("gem_pack_100", "100 Gems", "100 Gems", "$1.99", 1990000, "USD", "", "");
        assertEquals("CONSUMABLE user-9 1990000 USD", describe(ProductMapper.createTransaction(product, details, purchase)));
    }

    private static Purchase purchase(String record) {
        // NO_WRAP keeps the encoded record free of line breaks.
        String payload = Base64.encodeToString(record.getBytes(), Base64.NO_WRAP);
        // Only the payload varies between tests; the order ID and token stay fixed.
        return new Purchase("gem_pack_100", "{\"productId\":\"gem_pack_100\"}", "", payload, "GPA.1", "token-1");
    }

    private static String describe(NonReservedPurchasePayload payload) {
        return payload.getProductType() + " " + payload.getUserId() + " " + payload.getPriceAmountMicros() + " "
                + payload.getPriceCurrencyCode();
    }
}
