/*
 * Tests GoogleIapService end to end against BillingServerStub, started by StandIns, and the
 * BillingClient used in the tests. Every test starts from a service whose setup has already
 * answered. Answers land in three AtomicReferences: result for one-off calls, updates for purchase
 * outcomes from the listener, and purchases for lists. await idles the main looper until the
 * chosen one is set, so calls that reuse result or updates clear them first to avoid reading an
 * old answer.
 */
package com.pridalio.android.iap.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.pridalio.android.StandIns;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapProductDetails;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.iap.PurchaseFlowParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The GG purchase calls through the Google IapService, against the billing-server and Play billing
 * stand-ins and stubs/catalogue.json.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleIapServiceTest {

    /**
     * Set by the listener given to the Builder, the only place purchase outcomes arrive.
     */
    private final AtomicReference<List<IapResponse>> updates = new AtomicReference<>();
    private final AtomicReference<IapResult> result = new AtomicReference<>();
    private final AtomicReference<List<IapPurchase>> purchases = new AtomicReference<>();
    private Activity activity;
    private IapService service;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        service = new GoogleIapService.Builder(activity).setAppKey("test-app-key").setListener(updates::set).build();
        service.setup(result::set);
        // If setup never answers, await returns null and the tests that read result fail.
        await(result);
    }

    @After
    public void tearDown() {
        service.dispose();
    }

    @Test
    public void setupConnectsToPlay() {
        assertEquals(0, result.get().getCode());
    }

    @Test
    public void inventorySplitsValidAndInvalidProducts() {
        // setUp left setup's answer in result, and clearing it makes await wait for the inventory
        // answer.
        result.set(null);
        List<String> valid = new ArrayList<>();
        List<String> invalid = new ArrayList<>();
        service.queryInventory(activity, (queryResult, inventory, invalidProducts) -> {
            for (IapProductDetails details : inventory) {
                valid.add(details.getProductId() + " " + details.getPriceAmountMicros() + " " + details.getPriceCurrencyCode());
            }
            for (IapProduct product : invalidProducts) {
                invalid.add(product.getProductId());
            }
            result.set(queryResult);
        });
        assertTrue(await(result).isSuccess());
        // remove_ads has a type GG doesn't sell, gold_chest is not on Play, starter_pack is deactivated.
        assertEquals(Arrays.asList("gem_pack_100 1990000 USD", "vip_monthly 9990000 USD"), valid);
        assertEquals(Arrays.asList("remove_ads", "gold_chest"), invalid);
    }

    @Test
    public void unpaidPurchaseEndsCanceled() {
        service.setUserId("buyer-1");
        service.purchase(activity, PurchaseFlowParams.newBuilder().setProductId("gem_pack_100").build());
        // Nothing was queued on BillingClient for this product, so the flow ends with code 1,
        // unlike in paidPurchaseIsVerifiedAndDelivered.
        assertEquals(1, await(updates).get(0).getCode());
    }

    @Test
    public void unknownProductIsNotAvailable() {
        service.setUserId("buyer-2");
        service.purchase(activity, PurchaseFlowParams.newBuilder().setProductId("dragon_egg").build());
        // dragon_egg is not in the catalogue, which gives code 4.
        assertEquals(4, await(updates).get(0).getCode());
    }

    @Test
    public void consumableAndActivatedPurchasesOfUser() {
        service.setUserId("buyer-3");
        // Both calls succeed for a new user. purchases then holds the list from the second call,
        // which is empty.
        assertEquals(Arrays.asList(0, 0), Arrays.asList(restoreCode(), queryCode()));
        assertTrue(purchases.get().isEmpty());
    }

    @Test
    public void userIdIsRequired() {
        service.purchase(activity, PurchaseFlowParams.newBuilder().setProductId("gem_pack_100").build());
        // Without setUserId every call ends with 9, including the purchase, whose code comes
        // through updates.
        assertEquals(Arrays.asList(9, 9, 9), Arrays.asList(restoreCode(), queryCode(), await(updates).get(0).getCode()));
    }

    @Test
    public void paidPurchaseIsVerifiedAndDelivered() {
        service.setUserId("buyer-5");
        // queuePurchase makes the test BillingClient complete the next purchase of this product as
        // paid.
        BillingClient.queuePurchase("gem_pack_100");
        service.purchase(activity, PurchaseFlowParams.newBuilder().setProductId("gem_pack_100").build());
        IapResponse response = await(updates).get(0);
        assertTrue(response.toString(), response.isSuccess());
        IapPurchase purchase = response.getPurchase();
        assertEquals("gem_pack_100 buyer-5", purchase.getProductId() + " " + purchase.getUserId());
        // The server took the payment ID from the Play receipt's order ID.
        assertTrue(purchase.getPaymentId().startsWith("GPA."));
        // The restored list must hold the delivered purchase with the same payment ID.
        restoreCode();
        assertEquals(purchase.getPaymentId(), purchases.get().get(0).getPaymentId());
    }

    @Test
    public void ownedSubscriptionBlocksAnotherUser() {
        service.setUserId("subscriber-1");
        BillingClient.queuePurchase("vip_monthly");
        service.purchase(activity, PurchaseFlowParams.newBuilder().setProductId("vip_monthly").build());
        assertTrue(await(updates).get(0).isSuccess());

        // Cleared so await waits for the second purchase's outcome and not the first one's.
        updates.set(null);
        service.setUserId("subscriber-2");
        service.purchase(activity, PurchaseFlowParams.newBuilder().setProductId("vip_monthly").build());
        // Code 7 for the second user while the first user's subscription is owned.
        assertEquals(7, await(updates).get(0).getCode());
    }

    /**
     * Returns the code from restorePurchases and leaves its list in purchases for the caller.
     */
    private int restoreCode() {
        result.set(null);
        service.restorePurchases(activity, this::onPurchases);
        return await(result).getCode();
    }

    private int queryCode() {
        result.set(null);
        service.queryPurchases(activity, this::onPurchases);
        return await(result).getCode();
    }

    private void onPurchases(IapResult queryResult, List<IapPurchase> list) {
        purchases.set(list);
        result.set(queryResult);
    }

    /**
     * Idles the main looper, where the service posts its answers, until one arrives.
     */
    private static <T> T await(AtomicReference<T> answer) {
        // 400 rounds of 25 ms bound the wait at about ten seconds, and the value is returned even
        // if it is still null.
        for (int i = 0; i < 400 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // Turns an interruption into a test failure, since the callers declare no checked
                // exceptions.
                throw new AssertionError(e);
            }
        }
        return answer.get();
    }
}
