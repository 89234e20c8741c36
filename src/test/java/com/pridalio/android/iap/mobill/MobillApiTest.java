/*
 * Tests MobillApi directly against BillingServerStub, started by StandIns, with store code GG and
 * this app's package name. assertMapped expects a MobillException and maps it through
 * MobillErrorMapper to an IAP code. The reservation test follows one purchase from reserve through
 * verifyReceipt to setAuth.
 */
package com.pridalio.android.iap.mobill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.pridalio.android.StandIns;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.error.MobillErrorMapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobillApiTest {

    private MobillApi api;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        // The package name comes from the Robolectric application. otherApp below shows that a
        // different name gives code 5.
        api = new MobillApi.Builder().appKey("app-key").storeCode("GG").packageName(RuntimeEnvironment.getApplication().getPackageName()).build();
    }

    private static List<String> productIds(List<ProductDetails> products) {
        List<String> ids = new ArrayList<>();
        for (ProductDetails product : products) {
            ids.add(product.getProductId());
        }
        return ids;
    }

    @Test
    public void productsInUseAreListedApart() throws MobillException {
        // starter_pack is listed with false but not with true, while gem_pack_100 appears with
        // true, so true keeps only products in use.
        assertTrue(productIds(api.getProducts(false)).contains("starter_pack"));
        assertEquals(false, productIds(api.getProducts(true)).contains("starter_pack"));
        assertTrue(productIds(api.getProducts(true)).contains("gem_pack_100"));
    }

    @Test
    public void failedEnvelopesBecomeIapErrors() {
        // A payment sequence with no reservation made in this test maps to 103.
        assertMapped(103, () -> api.verifyReceipt(VerifyPaymentRequest.builder().setProductId("gem_pack_100")
                .setPaymentSequence("404").setPurchaseData("{}").build()));
        MobillApi otherApp = new MobillApi.Builder().appKey("app-key").storeCode("GG").packageName("org.other.app").build();
        assertMapped(5, () -> otherApp.getProducts(true));
    }

    @Test
    public void reservedPurchaseIsListedAndItsStatusChangesOnce() throws MobillException {
        Reservation reservation = api.reserve(PurchaseReservationRequest.builder().setProductId("gem_pack_100")
                .setPrice(1.99f).setCurrency("USD").setUserKey("buyer").setLocation("US").build());
        Purchase purchase = api.verifyReceipt(VerifyPaymentRequest.builder().setProductId("gem_pack_100")
                .setPaymentSequence(reservation.getPaymentSeq())
                .setPurchaseData("{\"productId\":\"gem_pack_100\",\"orderId\":\"GPA.1\"}").build());
        assertEquals("buyer", purchase.getUserId());
        // After verification, the purchase counts as unconsumed for the reserving user.
        assertEquals(1, api.getUnconsumedPurchases("buyer").size());

        api.setAuth(PurchaseAuth.builder().accessToken(purchase.getAccessToken()).status("VERIFY_COMPLETED").build());
        // Still one: setting VERIFY_COMPLETED does not take the purchase off this list.
        assertEquals(1, api.getUnconsumedPurchases("buyer").size());
        // Repeating the same status change is refused with 104, so a status can change only once.
        assertMapped(104, () -> api.setAuth(PurchaseAuth.builder().accessToken(purchase.getAccessToken()).status("VERIFY_COMPLETED").build()));
    }

    private interface Call {
        void run() throws MobillException;
    }

    /**
     * fail throws AssertionError, which the catch does not intercept, so a call that returns
     * normally fails the test.
     */
    private static void assertMapped(int iapCode, Call call) {
        try {
            call.run();
            fail("expected a MobillException");
        } catch (MobillException e) {
            IapResult result = MobillErrorMapper.toIapException(e).getResult();
            assertEquals(iapCode, result.getCode());
            // The original exception must be kept as the cause.
            assertSame(e, result.getCause());
        }
    }
}
