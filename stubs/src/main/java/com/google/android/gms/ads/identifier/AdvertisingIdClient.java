package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Play services' advertising-ID client, not project code: Google Play services
 * can't run here, so this has no advertising ID to give and every request fails as on a device
 * without Google Play services. Only the members that AdvertisingIdentifiers calls are here.
 */
public class AdvertisingIdClient {

    public static final class Info {
        private final String advertisingId;
        private final boolean limitAdTrackingEnabled;

        public Info(String advertisingId, boolean limitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return advertisingId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        // Unlike Play services, this never rejects a main-thread call.
        throw new IOException("Google Play services is not available, so there is no advertising ID.");
    }
}
