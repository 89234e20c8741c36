/*
 * Carries the payment sequence and access token of a reservation, validated together in
 * ReservationBuilder.build(). The builder's constructor is private, so newBuilder() is the only
 * way to get one.
 */
package com.pridalio.android.iap;


import org.json.JSONException;
import org.json.JSONObject;
import com.pridalio.android.util.Validate;

/**
 * Reservation information used to start purchase flow.
 * <p>
 * It holds the payment sequence value and the access token of the reservation.
 * </p>
 */
public class Reservation {

    private final String paymentSequence;

    private final String accessToken;

    /**
     * Takes values already checked by build(); nothing here checks them again.
     */
    private Reservation(String paymentSequence, String accessToken) {
        this.paymentSequence = paymentSequence;
        this.accessToken = accessToken;
    }

    public static ReservationBuilder newBuilder() {
        return new ReservationBuilder();
    }

    public String getPaymentSequence() {
        return paymentSequence;
    }

    /**
     * Besides this method, no member returns the access token; it appears under "accessToken",
     * while the sequence uses the key "paymentSeq".
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt("paymentSeq", paymentSequence)
                .putOpt("accessToken", accessToken);
    }

    public String toJsonString() {
        try {
            return toJson().toString(2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        return "IapReservation: " + toJsonString();
    }

    public static class ReservationBuilder {

        private String paymentSequence;

        private String accessToken;

        private ReservationBuilder() {}

        public ReservationBuilder setAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        public Reservation build() {
            // Setters may be called in any order because neither value is checked until here; both
            // must be non-null and non-empty.
            Validate.notNullOrEmpty(paymentSequence, "Payment sequence cannot be null or empty.");
            Validate.notNullOrEmpty(accessToken, "Access token cannot be null or empty.");
            return new Reservation(paymentSequence, accessToken);
        }

        public ReservationBuilder setPaymentSequence(String paymentSequence) {
            this.paymentSequence = paymentSequence;
            return this;
        }

    }

}
