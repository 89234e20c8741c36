package com.pridalio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the IAP billing server, not project code: a small HTTP server on 127.0.0.1 that
 * serves the endpoints iap/mobill calls, in the {header, result} envelope that client reads, with
 * the products of Catalogue. It issues reservations, verifies a store receipt only against what it
 * can check (a reservation it issued, a product in its catalogue, the product the receipt names),
 * records what it verified with the status the client reports once, and lists those purchases per
 * user: consumable ones per market whatever their status, the others as activated. It never
 * decides that a payment was made: receipts come only from the store stand-ins.
 */
public final class BillingServerStub {

    /** Server result codes: a bad request, and a receipt that fails verification. */
    static final int BAD_REQUEST = 1100;

    static final int VERIFICATION_FAILED = 1106;

    static final int ALREADY_CHANGED = 5024;

    private final HttpServer server;

    private final Catalogue catalogue = Catalogue.load();

    private final AtomicLong sequence = new AtomicLong(System.currentTimeMillis());

    /** Issued reservations and verified purchases, by payment sequence. */
    private final Map<String, JSONObject> reservations = new LinkedHashMap<>();

    private final Map<String, JSONObject> purchases = new LinkedHashMap<>();

    private BillingServerStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/sdk/v2.0/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port of 127.0.0.1.
     */
    public static BillingServerStub start() throws IOException {
        return new BillingServerStub();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            URI uri = exchange.getRequestURI();
            String[] path = uri.getPath().substring("/sdk/v2.0/".length()).split("/");
            JSONObject body = "POST".equals(exchange.getRequestMethod()) ? new JSONObject(read(exchange.getRequestBody())) : new JSONObject();
            reply = answer(path[0], path.length > 1 ? path[1] : "", uri.getQuery(), body);
        } catch (JSONException e) {
            reply = failure(BAD_REQUEST, "Malformed request: " + e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }

    private synchronized JSONObject answer(String resource, String market, String query, JSONObject body) throws JSONException {
        switch (resource) {
            case "products":
                return products(query != null && query.contains("target=USE"));
            case "reserve":
                return reserve(market, body);
            case "verify":
                return verify(market, body);
            case "payment":
                return purchase(market, body);
            case "payments":
                if ("change".equals(market)) {
                    return change(body);
                }
                return purchaseList(body.optString("userKey"), "consumable".equals(market) ? body.optString("marketId") : null);
            default:
                return failure(BAD_REQUEST, "Unknown resource: " + resource);
        }
    }

    private JSONObject products(boolean inUseOnly) throws JSONException {
        JSONArray productList = new JSONArray();
        for (JSONObject product : catalogue.getProducts(null)) {
            if (!inUseOnly || "USE".equals(product.optString("usingStatus"))) {
                productList.put(new JSONObject()
                        .put("productId", product.get("productId"))
                        .put("productSeq", product.get("productSeq"))
                        .put("productName", product.get("productName"))
                        .put("productType", product.get("productType"))
                        .put("usingStatus", product.get("usingStatus")));
            }
        }
        return success(new JSONObject()
                .put("appId", catalogue.getAppId())
                .put("appUsingStatus", catalogue.getAppUsingStatus())
                .put("productList", productList));
    }

    private JSONObject reserve(String market, JSONObject body) throws JSONException {
        JSONObject product = catalogue.getProduct(null, body.optString("productId"));
        if (product == null || !"USE".equals(product.optString("usingStatus")) || body.optString("userKey").isEmpty()) {
            return failure(BAD_REQUEST, "Product or user is not valid: " + body.optString("productId"));
        }
        JSONObject reservation = issue(market, body.getString("userKey"), product, body);
        reservations.put(reservation.getString("paymentSeq"), reservation);
        return success(new JSONObject()
                .put("paymentSeq", reservation.get("paymentSeq"))
                .put("accessToken", reservation.get("accessToken")));
    }

    private JSONObject issue(String market, String userKey, JSONObject product, JSONObject body) throws JSONException {
        return new JSONObject()
                .put("marketId", market)
                .put("userId", userKey)
                .put("paymentSeq", String.valueOf(sequence.incrementAndGet()))
                .put("accessToken", UUID.randomUUID().toString())
                .put("productId", product.get("productId"))
                .put("productSeq", product.get("productSeq"))
                .put("productType", product.get("productType"))
                .put("price", body.optDouble("price", product.getDouble("price")))
                .put("currency", body.optString("currency", product.getString("currency")))
                .putOpt("developerPayload", body.opt("developerPayload"));
    }

    /**
     * A receipt is verified against a reservation this server issued; verifying the same one
     * again gives the purchase recorded the first time.
     */
    private JSONObject verify(String market, JSONObject body) throws JSONException {
        String paymentSeq = body.optString("paymentSeq");
        if (purchases.containsKey(paymentSeq)) {
            return success(purchases.get(paymentSeq));
        }
        JSONObject reservation = reservations.get(paymentSeq);
        if (reservation == null || !reservation.getString("marketId").equals(market)
                || !reservation.getString("productId").equals(body.optString("productId"))) {
            return failure(VERIFICATION_FAILED, "No reservation for this payment: " + paymentSeq);
        }
        return record(reservation, body.optString("receipt"));
    }

    /**
     * A purchase made without a reservation is verified against the catalogue alone.
     */
    private JSONObject purchase(String market, JSONObject body) throws JSONException {
        JSONObject product = catalogue.getProduct(null, body.optString("productId"));
        if (product == null || body.optString("userKey").isEmpty()) {
            return failure(BAD_REQUEST, "Product or user is not valid: " + body.optString("productId"));
        }
        return record(issue(market, body.getString("userKey"), product, body), body.optString("receipt"));
    }

    private JSONObject record(JSONObject purchase, String receipt) throws JSONException {
        JSONObject storeReceipt;
        try {
            storeReceipt = new JSONObject(receipt);
        } catch (JSONException e) {
            return failure(VERIFICATION_FAILED, "The receipt is not readable.");
        }
        if (!purchase.getString("productId").equals(storeReceipt.optString("productId"))) {
            return failure(VERIFICATION_FAILED, "The receipt is for another product.");
        }
        String paymentId = storeReceipt.optString("orderId", storeReceipt.optString("paymentId"));
        purchase.put("paymentId", paymentId.isEmpty() ? purchase.get("paymentSeq") : paymentId)
                .put("purchaseTimeMillis", storeReceipt.optLong("purchaseTime", System.currentTimeMillis()));
        purchases.put(purchase.getString("paymentSeq"), purchase);
        return success(purchase);
    }

    private JSONObject change(JSONObject body) throws JSONException {
        for (JSONObject purchase : purchases.values()) {
            if (purchase.getString("accessToken").equals(body.optString("accessToken"))) {
                if (purchase.has("status")) {
                    return failure(ALREADY_CHANGED, "The purchase status was already changed.");
                }
                purchase.put("status", body.optString("status"));
                return success(new JSONObject());
            }
        }
        return failure(VERIFICATION_FAILED, "No purchase for this access token.");
    }

    /**
     * With a market: the user's consumable purchases there, whatever their status; without: the
     * user's other purchases in every market.
     */
    private JSONObject purchaseList(String userKey, String market) throws JSONException {
        JSONArray purchaseList = new JSONArray();
        for (JSONObject purchase : purchases.values()) {
            boolean consumable = "CONSUMABLE".equals(purchase.getString("productType"));
            if (purchase.getString("userId").equals(userKey) && (market == null
                    ? !consumable
                    : consumable && market.equals(purchase.getString("marketId")))) {
                JSONObject listed = new JSONObject(purchase.toString());
                listed.remove("status");
                purchaseList.put(listed);
            }
        }
        return success(new JSONObject().put("purchaseList", purchaseList));
    }

    private static JSONObject success(JSONObject result) throws JSONException {
        return new JSONObject()
                .put("header", new JSONObject().put("isSuccessful", true).put("resultCode", 0).put("resultMessage", "SUCCESS"))
                .put("result", result);
    }

    private static JSONObject failure(int code, String message) {
        try {
            return new JSONObject()
                    .put("header", new JSONObject().put("isSuccessful", false).put("resultCode", code).put("resultMessage", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = input.read(buffer)) != -1) {
            output.write(buffer, 0, count);
        }
        return new String(output.toByteArray(), StandardCharsets.UTF_8);
    }
}
