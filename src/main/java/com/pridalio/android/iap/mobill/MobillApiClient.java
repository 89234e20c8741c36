/*
 * Carries out the MobillApi server calls. Each call method builds a request object on a base URL
 * from ApiUrlProvider, logs it, sends it through parseResponse, logs the reply and turns a failed
 * result into a MobillException. parseResponse maps transport errors to code 1 and errors in
 * building the typed response to code 9, creating that response by reflection from its String
 * constructor. Zone, market id, package name and app key are fixed at construction, while testMode
 * can be changed later with setDebug.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.http.HttpExecutor;
import com.pridalio.android.http.HttpRequest;
import com.pridalio.android.http.HttpResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * {@link MobillApi} 인터페이스 정의 구현체 입니다.
 *
 * @see MobillResponse
 */
class MobillApiClient implements MobillApi {

    private final ExecutorService executor;
    private final String marketId;
    private final String packageName;
    private final String appKey;
    private final ServiceZone environment;
    /**
     * Not final: setDebug changes it and buildUrl reads it on each call, so a change applies to
     * the next request without recreating the client.
     */
    private boolean testMode;

    MobillApiClient(String appKey, String marketId, String packageName, ServiceZone serviceZone) {
        this.appKey = appKey;
        this.packageName = packageName;
        this.marketId = marketId;
        environment = serviceZone;
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * responseType must declare a constructor taking one String, as PurchaseResponse and the other
     * response classes here do.
     */
    private <T extends MobillResponse> T parseResponse(HttpRequest request, Class<T> responseType) throws MobillException {
        HttpResponse response;
        try {
            response = HttpExecutor.execute(request, HttpResponse.class);

            // A non-success HTTP status becomes a MobillException with the HTTP code and message,
            // and the body is not parsed.
            if (!response.isSuccessful()) {
                throw new MobillException(response.getCode(), response.getMessage());
            }
        } catch (IOException e) {
            // Network or stream failures are reported as code 1 with the original exception as
            // cause.
            throw new MobillException(1, e.toString(), e);
        }

        try {
            // A JSONException thrown inside the constructor arrives wrapped in
            // InvocationTargetException, which the catch below also takes.
            return responseType.getDeclaredConstructor(String.class).newInstance(response.getBody());
        } catch (Exception e) {
            // A missing constructor, a constructor failure or malformed JSON all end up as code 9,
            // the same code the call methods use for URL and JSON errors.
            throw new MobillException(9, e.toString(), e);
        }
    }

    /**
     * The base URL is resolved again for each request, so the system property and testMode are
     * read at call time, not at construction.
     */
    private URL buildUrl() throws MalformedURLException {
        return ApiUrlProvider.buildUrl(environment, testMode);
    }

    /**
     * Posts the purchase to the payment endpoint for this market and returns the Purchase built
     * from the reply's result field.
     */
    @Override
    public Purchase requestPurchase(PurchaseRequest purchase) throws MobillException {
        try {
            MobillPostRequest request = new VerifyPurchaseRequest(buildUrl(), appKey, marketId, purchase);
            // toJsonString returns null if its own JSON building fails, so the log line may show
            // "null" instead of the request.
            MobillLogger.log("MobillClient", "Request to Verify purchase: " + request.toJsonString(2));

            PurchaseResponse response = parseResponse(request, PurchaseResponse.class);
            MobillLogger.log("MobillClient", "Response to verify purchase: " + response.toPrettyString(2));

            // A reply can pass the HTTP check yet still carry a failed result. The server's result
            // code and message then become the exception, with a trace cause only when
            // hasTraceError is true.
            if (response.isFailed()) {
                MobillTraceException traceException = response.hasTraceError() ?
                        new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }

            return response.getPurchase();
        } catch (MalformedURLException e) {
            throw new MobillException(9, e.toString(), e);
        } catch (JSONException e) {
            throw new MobillException(9, e.toString(), e);
        }
    }

    @Override
    public Purchase verifyReceipt(VerifyPaymentRequest verifyPayment) throws MobillException {
        try {
            MobillPostRequest request = new ReceiptVerifyRequest(buildUrl(), appKey, marketId, verifyPayment);
            MobillLogger.log("MobillClient", "Request to Verify purchase: " + request.toJsonString(2));

            PurchaseResponse response = parseResponse(request, PurchaseResponse.class);
            MobillLogger.log("MobillClient", "Response to verify purchase: " + response.toPrettyString(2));

            if (response.isFailed()) {
                MobillTraceException traceException = response.hasTraceError() ?
                        new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }

            return response.getPurchase();
        } catch (MalformedURLException e) {
            throw new MobillException(9, e.toString(), e);
        } catch (JSONException e) {
            throw new MobillException(9, e.toString(), e);
        }
    }

    /**
     * Reserves a purchase in this market and returns the Reservation from the reply; the builder's
     * extras travel as top-level body fields.
     */
    @Override
    public Reservation reserve(PurchaseReservationRequest reservationRequest) throws MobillException {
        try {
            MobillPostRequest request = new ReservePurchaseRequest(buildUrl(), appKey, marketId, reservationRequest);
            MobillLogger.log("MobillClient", "Request to reserve purchase: " + request.toJsonString(2));

            ReservationResponse response = parseResponse(request, ReservationResponse.class);
            MobillLogger.log("MobillClient", "Response to reserve purchase: " + response.toPrettyString(2));

            if (response.isFailed()) {
                MobillTraceException traceException = response.hasTraceError() ?
                        new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }

            return response.getReservation();
        } catch (MalformedURLException e) {
            throw new MobillException(9, e.toString(), e);
        } catch (JSONException e) {
            throw new MobillException(9, e.toString(), e);
        }
    }

    @Override
    public String getAppKey() {
        return this.appKey;
    }

    /**
     * Lists the user's active purchases; unlike getUnconsumedPurchases, the request body carries
     * no market id.
     */
    @Override
    public List<Purchase> getPurchases(String userKey) throws MobillException {
        try {
            MobillPostRequest request = new ActivePurchaseListRequest(buildUrl(), appKey, userKey);
            MobillLogger.log("MobillClient", "Request to query activated purchases: " + request.toJsonString(2));

            ActivePurchaseListResponse response = parseResponse(request, ActivePurchaseListResponse.class);
            MobillLogger.log("MobillClient", "Response to query activated purchases: " + response.toPrettyString(2));

            if (response.isFailed()) {
                MobillTraceException traceException = response.hasTraceError() ?
                        new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }

            return response.getPurchases();
        } catch (MalformedURLException e) {
            throw new MobillException(9, e.toString(), e);
        } catch (JSONException e) {
            throw new MobillException(9, e.toString(), e);
        }
    }

    @Override
    public List<ProductDetails> getProducts(boolean inUseOnly) throws MobillException {
        try {
            MobillGetRequest request = new ProductDetailsRequest(buildUrl(), appKey, marketId, inUseOnly);
            MobillLogger.log("MobillClient", "Request to query product details: " + request.toJsonString(2));

            ProductDetailsResponse response = parseResponse(request, ProductDetailsResponse.class);
            MobillLogger.log("MobillClient", "Response to query product details: " + response.toPrettyString(2));

            if (response.isFailed()) {
                MobillTraceException traceException = response.hasTraceError() ?
                        new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }

            // getResult throws JSONException when the reply has no result object, and the catch
            // below turns that into code 9.
            QueryProductDetailsResult result = response.getResult();

            // App usage test
            if (!result.isAppUsing()) {
                // The app status is checked before the package, so a disabled app reports code 8
                // even if its package also mismatches.
                throw new MobillException(8, "This app is disabled.");
            }

            // The package check is skipped for market id REDBEANCC in any letter case. Otherwise
            // appId must equal packageName ignoring case, so com.a.b against COM.A.B passes, and a
            // null appId fails with code 9.
            if (!("REDBEANCC".equalsIgnoreCase(marketId) || packageName.equalsIgnoreCase(result.getAppId()))) {
                throw new MobillException(9, "The package name is invalid.");
            }

            return result.getProductList();
        } catch (MalformedURLException e) {
            throw new MobillException(9, e.toString(), e);
        } catch (JSONException e) {
            throw new MobillException(9, e.toString(), e);
        }
    }

    /**
     * Posts a status change for one purchase; success shows only as the absence of an exception.
     */
    @Override
    public void setAuth(PurchaseAuth auth) throws MobillException {
        try {
            MobillPostRequest request = new ChangePurchaseStatusRequest(buildUrl(), appKey, auth);
            MobillLogger.log("MobillClient", "Request to change purchase status: " + request.toJsonString(2));

            MobillResponse response = parseResponse(request, ChangePurchaseStatusResponse.class);
            MobillLogger.log("MobillClient", "Response to change purchase status: " + response.toPrettyString(2));

            if (response.isFailed()) {
                MobillTraceException traceException = response.hasTraceError() ?
                        new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(),
                        traceException);
            }
        } catch (MalformedURLException e) {
            throw new MobillException(9, e.toString(), e);
        } catch (JSONException e) {
            throw new MobillException(9, e.toString(), e);
        }
    }

    @Override
    public String getStoreCode() {
        return this.marketId;
    }

    /**
     * Lists the user's consumable purchases; unlike getPurchases, the body includes this client's
     * market id.
     */
    @Override
    public List<Purchase> getUnconsumedPurchases(String userKey) throws MobillException {
        try {
            MobillPostRequest request = new ConsumablePurchaseListRequest(buildUrl(), appKey, marketId, userKey);
            MobillLogger.log("MobillClient", "Request to query consumable purchases: " + request.toJsonString(2));

            ConsumablePurchaseListResponse response = parseResponse(request, ConsumablePurchaseListResponse.class);
            MobillLogger.log("MobillClient", "Response to query consumable purchases: " + response.toPrettyString(2));

            if (response.isFailed()) {
                MobillTraceException traceException = response.hasTraceError() ?
                        new MobillTraceException(response.getTraceErrorCode(), response.getTraceErrorMessage()) : null;

                throw new MobillException(response.getResultCode(), response.getResultMessage(), traceException);
            }

            return response.getPurchases();
        } catch (MalformedURLException e) {
            throw new MobillException(9, e.toString(), e);
        } catch (JSONException e) {
            throw new MobillException(9, e.toString(), e);
        }
    }

    /**
     * Switches between the live and test host for later calls. It has no effect when the base URL
     * system property is set or the zone is ALPHA or BETA.
     */
    @Override
    public void setDebug(boolean testMode) {
        this.testMode = testMode;
    }

    @Override
    public ServiceZone getServiceZone() {
        return this.environment;
    }

}
