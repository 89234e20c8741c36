/*
 * Holds a status and an access token, built through a Builder that writes straight into one
 * PurchaseAuth instance and checks in build that both values are non-empty.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.util.Validate;

public class PurchaseAuth {
    private String status;
    private String accessToken;

    public static Builder builder() {
        return new PurchaseAuth.Builder();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getStatus() {
        return status;
    }

    public static class Builder {
        /**
         * Created with the builder and returned by every build call, so setters used after build
         * change the object already handed out.
         */
        private final PurchaseAuth auth = new PurchaseAuth();

        private Builder() {
        }

        public Builder accessToken(String value) {
            auth.accessToken = value;
            return this;
        }

        public PurchaseAuth build() {
            Validate.notNullOrEmpty(auth.status, "Purchase status cannot be null or empty.");
            Validate.notNullOrEmpty(auth.accessToken, "Access token cannot be null or empty.");

            return auth;
        }

        public Builder status(String value) {
            auth.status = value;
            return this;
        }
    }
}
