/*
 * Drives OneStoreIapService through setup, product and purchase queries, purchase flows and
 * legacy-record cleanup inside a Robolectric activity, with StandIns serving the store app and
 * billing server. Every service callback appends to one shared answers list, and tests read it in
 * order through nextAnswer. nextAnswer pumps the main looper and the started activities until
 * something arrives or about ten seconds pass. setUp builds a fresh service with app key
 * "onestore-app-key", whose purchase listener feeds the same list, and tearDown disposes it after
 * each test.
 */
package com.pridalio.android.iap.onestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.pridalio.android.StandIns;
import com.pridalio.android.digest.DigestUtils;
import com.pridalio.android.iap.IapProduct;
import com.pridalio.android.iap.IapPurchase;
import com.pridalio.android.iap.IapResponse;
import com.pridalio.android.iap.IapResult;
import com.pridalio.android.iap.PurchaseFlowParams;
import com.pridalio.android.iap.mobill.MobillApi;
import com.pridalio.android.iap.mobill.PurchaseReservationRequest;
import com.pridalio.android.iap.mobill.Reservation;
import com.pridalio.android.iap.mobill.VerifyPaymentRequest;
import com.pridalio.stubs.OneStoreAppStub;
import com.pridalio.stubs.OneStorePurchaseService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The ONE store purchase calls through OneStoreIapService, against the ONE store app and billing-server
 * stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class OneStoreIapServiceTest {

    /**
     * Holds callback results of mixed types (IapResult, IapResponse, strings, integers) in arrival
     * order. Each test casts what nextAnswer returns to the type its own call produces.
     */
    private final List<Object> answers = new ArrayList<>();

    private Activity activity;

    private OneStoreIapService service;

    @Before
    public void setUp() throws Exception {
        StandIns.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only the first response of each purchase update is queued, so a flow that returns one
        // purchase yields exactly one answer.
        service = new OneStoreIapService.Builder(activity).setAppKey("onestore-app-key")
                .setListener(responses -> answers.add(responses.get(0))).build();
    }

    @After
    public void tearDown() {
        service.dispose();
    }

    /** Turns the main looper and runs the started activities until the condition holds. */
    private static void awaitUntil(BooleanSupplier condition) throws InterruptedException {
        // 400 rounds of 25 ms give roughly ten seconds. On timeout the loop simply returns, so
        // callers must assert afterwards. Each round runs work posted to the main looper and any
        // activities the flows started, so their callbacks can fire.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            StandIns.runStartedActivities();
            Thread.sleep(25);
        }
    }

    private Object nextAnswer() throws InterruptedException {
        // The assertFalse turns a timeout into a clear "no answer" failure instead of an exception
        // from remove on an empty list.
        awaitUntil(() -> !answers.isEmpty());
        assertFalse("no answer", answers.isEmpty());
        return answers.remove(0);
    }

    private int setupCode() throws InterruptedException {
        // setup reports through answers::add, so its IapResult comes back through the same queue
        // as every other answer.
        service.setup(answers::add);
        return ((IapResult) nextAnswer()).getCode();
    }

    private static String ids(List<? extends IapProduct> products) {
        return products.stream().map(IapProduct::getProductId).collect(Collectors.toList()).toString();
    }

    private void purchase(String productId) {
        service.purchase(activity, PurchaseFlowParams.newBuilder().setProductId(productId).build());
    }

    @Test
    public void setupReachesTheStoreAppOrAsksToInstallIt() throws Exception {
        assertEquals(0, setupCode());
        // After the purchase service action is declared unbindable, the second setup can no longer
        // reach the store app and must return 302 instead of 0.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(OneStorePurchaseService.ACTION);
        assertEquals(302, setupCode());
    }

    @Test
    public void productsAreSplitIntoValidConsumablesAndTheRest() throws Exception {
        assertEquals(0, setupCode());
        service.queryInventory(activity, (result, products, invalid) -> answers.add(ids(products) + ids(invalid)));
        // The answer is the valid product IDs followed by the invalid ones, each list in toString
        // form.
        assertEquals("[gem_pack_100, gold_chest][remove_ads, vip_monthly]", nextAnswer());
    }

    @Test
    public void purchaseEndsUnpaidAndAnUnknownProductFails() throws Exception {
        // The purchases in this test run with user "buyer" set before setup.
        service.setUserId("buyer");
        assertEquals(0, setupCode());
        purchase("gold_chest");
        // Without a queued hand-back the flow ends unpaid with code 1; an ID the store does not
        // know gives 4.
        assertEquals(1, ((IapResponse) nextAnswer()).getCode());
        purchase("no_such_item");
        assertEquals(4, ((IapResponse) nextAnswer()).getCode());
    }

    @Test
    public void handedBackPurchaseIsVerifiedByTheServerAndConsumed() throws Exception {
        service.setUserId("buyer");
        assertEquals(0, setupCode());
        // Makes the next flow return a purchase. The service then has it verified and consumed, so
        // afterwards the store app no longer owns that payment ID.
        OneStoreAppStub.handBackNextPurchase();
        purchase("gold_chest");
        IapResponse response = (IapResponse) nextAnswer();
        // The response's toString is the failure message, so a wrong code shows the whole
        // response.
        assertEquals(response.toString(), 0, response.getCode());
        IapPurchase purchase = response.getPurchase();
        assertEquals("gold_chest", purchase.getProductId());
        assertTrue(purchase.getPaymentId().startsWith("ONESTORE."));
        assertFalse(OneStoreAppStub.owns(purchase.getPaymentId()));
    }

    @Test
    public void storeAskingForLoginGetsItBeforeTheQueryRuns() throws Exception {
        assertEquals(0, setupCode());
        // The store answers the next query by asking for login. The service shows a dialog, and
        // only after its positive button is clicked does the query finish, with code 0 and the two
        // valid products.
        OneStoreAppStub.askForLogin();
        service.queryInventory(activity, (result, products, invalid) -> answers.add(result.getCode() + " " + products.size()));
        awaitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("0 2", nextAnswer());
    }

    @Test
    public void consumablePurchasesNeedAUserAndComeFromTheServer() throws Exception {
        assertEquals(0, setupCode());
        // With no user ID set, restorePurchases answers 9.
        service.restorePurchases(activity, (result, purchases) -> answers.add(result.getCode()));
        assertEquals(9, nextAnswer());

        // A separate MobillApi client uses the same app key, store code and package as the
        // service. It reserves and verifies a gold_chest payment for "collector", leaving an
        // unconsumed purchase on the server. Once the service's user is "collector", restore
        // returns that payment first.
        MobillApi server = new MobillApi.Builder().appKey("onestore-app-key").storeCode("ONESTORE")
                .packageName(activity.getPackageName()).build();
        Reservation reservation = server.reserve(PurchaseReservationRequest.builder().setProductId("gold_chest")
                .setPrice(2.99F).setCurrency("KRW").setUserKey("collector").setLocation("KR").build());
        server.verifyReceipt(VerifyPaymentRequest.builder().setProductId("gold_chest")
                .setPaymentSequence(reservation.getPaymentSeq())
                .setPurchaseData("{\"productId\":\"gold_chest\",\"paymentId\":\"unconsumed-1\"}").build());
        service.setUserId("collector");
        service.restorePurchases(activity, (result, purchases) -> answers.add(result.getCode() + " " + purchases.get(0).getPaymentId()));
        assertEquals("0 unconsumed-1", nextAnswer());
    }

    @Test
    public void activatedPurchasesAreNotSupported() throws Exception {
        // Runs without setup; queryPurchases still answers, with -2 and the not-supported message.
        service.queryPurchases(activity, (result, purchases) -> answers.add(result.getCode() + " " + result.getMessage()));
        assertEquals("-2 Requested feature is not supported.", nextAnswer());
    }

    @Test
    public void legacyPurchaseIsReprocessedAndDeletedOnceItsUserIsSet() throws Exception {
        // Builds the legacy table inside the database the service opens, with one row for each of
        // two users.
        SQLiteDatabase database = activity.openOrCreateDatabase("nhn_iap_onestore", 0, null);
        database.execSQL("CREATE TABLE nhn_iap_onestore_v17 (paymentSeq TEXT, purchaseData TEXT, purchaseSignature TEXT)");
        for (String user : new String[] {"someone-else", "returning-player"}) {
            // The owner is recorded only as the MD5 of the user ID, under "uId" inside the
            // developer payload.
            String payload = new JSONObject().put("pS", "sig").put("p", "data").put("uId", DigestUtils.md5(user)).toString();
            String receipt = new JSONObject().put("productId", "gem_pack_100").put("paymentId", "legacy-" + user)
                    .put("developerPayload", payload).toString();
            database.execSQL("INSERT INTO nhn_iap_onestore_v17 VALUES (?, ?, ?)", new Object[] {"seq-" + user, receipt, "signature"});
        }
        assertEquals(0, setupCode());
        service.setUserId("returning-player");
        String query = "SELECT group_concat(paymentSeq) FROM nhn_iap_onestore_v17";
        // Setting "returning-player" must reprocess and delete only that user's row. The wait ends
        // once group_concat gives just the other user's sequence.
        awaitUntil(() -> "seq-someone-else".equals(DatabaseUtils.stringForQuery(database, query, null)));
        assertEquals("seq-someone-else", DatabaseUtils.stringForQuery(database, query, null));
    }
}
