/*
 * Parses a reservation reply and turns its result object into a Reservation.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONException;

public class ReservationResponse extends MobillResponse {
    ReservationResponse(final String rawJson) throws JSONException {
        super(rawJson);
    }

    /**
     * Throws JSONException when result is missing or not an object.
     */
    Reservation getReservation() throws JSONException {
        return new Reservation(getJson().getJSONObject("result"));
    }
}
