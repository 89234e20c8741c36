/*
 * Checks how PurchaseFactory.createPurchase turns a server Purchase, built from JSON, into an
 * IapPurchase. A complete record converts with its payment sequence, payment ID and price. For
 * each of six required fields, blanking or dropping that field makes the factory throw
 * IapException with result code 5 and a message for that field. Every case starts from the same
 * complete JSON and changes a single key.
 */
package com.pridalio.android.iap.mobill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.pridalio.android.iap.IapException;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.PurchaseFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In this package, as a server Purchase is only made from its JSON here.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFactoryTest {

    private static final String COMPLETE = "{\"marketId\":\"GG\",\"paymentSeq\":\"2001\",\"productId\":\"gem_pack_100\","
            + "\"productSeq\":\"1000001\",\"productType\":\"CONSUMABLE\",\"userId\":\"buyer\",\"currency\":\"USD\","
            + "\"accessToken\":\"token\",\"price\":1.99,\"paymentId\":\"GPA.1\"}";

    /**
     * Parses a fresh copy of COMPLETE, removes removedKey and puts value back under it. putOpt
     * skips a null value, so null leaves the key absent while "" keeps it present but empty. A key
     * not in COMPLETE, such as "none" with null, leaves the JSON whole.
     */
    private static Purchase purchase(String removedKey, Object value) throws Exception {
        JSONObject json = new JSONObject(COMPLETE);
        json.remove(removedKey);
        json.putOpt(removedKey, value);
        return new Purchase(json);
    }

    @Test
    public void completePurchaseIsConverted() throws Exception {
        IapPurchase purchase = PurchaseFactory.createPurchase(purchase("none", null));
        assertEquals("2001", purchase.getPaymentSequence());
        assertEquals("GPA.1", purchase.getPaymentId());
        // The JSON holds 1.99 as a double and getPrice gives a float, so a tolerance of 0.001 is
        // allowed.
        assertEquals(1.99f, purchase.getPrice(), 0.001f);
    }

    @Test
    public void requiredFieldsAreDeveloperErrors() {
        // Each row gives a key, its replacement value (null drops the key) and the expected
        // message. The "" rows show that an empty string fails like an absent key for those
        // fields.
        String[][] cases = {
                {"marketId", "", "Store code cannot be null or empty."},
                {"paymentSeq", null, "Payment sequence cannot be null or empty."},
                {"productSeq", "", "Product Sequence cannot be null or empty."},
                {"userId", null, "User Id cannot be null or empty."},
                {"currency", null, "Price currency code cannot be null."},
                {"accessToken", null, "Access token cannot be null."},
        };
        for (String[] c : cases) {
            IapException e = assertThrows(IapException.class, () -> PurchaseFactory.createPurchase(purchase(c[0], c[1])));
            // The same code 5 is expected whichever field is missing; only the message tells them
            // apart.
            assertEquals(5, e.getResult().getCode());
            assertEquals(c[2], e.getResult().getMessage());
        }
    }
}
