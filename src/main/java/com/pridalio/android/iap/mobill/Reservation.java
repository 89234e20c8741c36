/*
 * Wraps a reservation's JSON object, reading access token and payment sequence on demand and
 * comparing instances by the serialized text captured at construction.
 */
package com.pridalio.android.iap.mobill;

import android.text.TextUtils;

import org.json.JSONObject;

public class Reservation {
     private final String json;
     private final JSONObject jsonObject;

     Reservation(final JSONObject jsonObject) {
         // Serialized once so equals and hashCode stay consistent even if the shared JSONObject is
         // edited afterwards.
         this.json = jsonObject.toString();
         this.jsonObject = jsonObject;
     }

     /**
      * Both getters return null when their key is missing or holds JSON null.
      */
     public String getAccessToken() {
         return !jsonObject.isNull("accessToken") ? jsonObject.optString("accessToken", null) : null;
     }

     public String getPaymentSeq() {
         return !jsonObject.isNull("paymentSeq") ? jsonObject.optString("paymentSeq", null) : null;
     }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || Reservation.class != obj.getClass()) {
            return false;
        }
        final Reservation other = (Reservation) obj;
        return TextUtils.equals(json, other.json);
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }

    @Override
    public String toString() {
        return "MobillReservation: " + json;
    }
}
