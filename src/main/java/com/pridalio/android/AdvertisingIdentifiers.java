package com.pridalio.android;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The advertising identifiers of the device: the advertising ID that Google Play services gives,
 * and the vendor ID that Android scopes to the app's signing key.
 */
public class AdvertisingIdentifiers {

    private static final String TAG = "AdvertisingIdentifiers";

    private static final String SOURCE_GOOGLE_PLAY_SERVICES = "GooglePlayServices";

    /**
     * Created eagerly, so the whole process shares one cache of the last fetched ID.
     */
    private static final AdvertisingIdentifiers INSTANCE = new AdvertisingIdentifiers();

    private String advertisingId;

    private String advertisingIdSource;

    private Boolean trackingLimited;

    private Long lastUpdated;

    private AdvertisingIdentifiers() {}

    public static AdvertisingIdentifiers getInstance() {
        return INSTANCE;
    }

    /**
     * The advertising ID last fetched by getAdvertisingId(Context), or null when none was fetched.
     */
    public synchronized String getAdvertisingId() {
        return advertisingId;
    }

    /**
     * Asks Google Play services for the advertising ID; when it can't give one, the last fetched
     * ID (or null) is returned. Google Play services must not be asked on the main thread.
     */
    public synchronized String getAdvertisingId(Context context) {
        try {
            // This call blocks on Google Play services while the lock is held, so the synchronized
            // getters wait until it returns.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
            advertisingId = info.getId();
            trackingLimited = info.isLimitAdTrackingEnabled();
            advertisingIdSource = SOURCE_GOOGLE_PLAY_SERVICES;
            lastUpdated = System.currentTimeMillis();
        } catch (Exception e) {
            Logger.warn(TAG, "Advertising ID is not available: " + e);
        }
        return advertisingId;
    }

    /**
     * Android's ID for this app: since Android 8.0 it is the same for apps signed with one key on
     * one device and user.
     */
    public String getVendorAdvertisingId(Context context) {
        // Not cached and not synchronized: this is read from the system settings on every call.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public synchronized String getAdvertisingIdSource() {
        return advertisingIdSource;
    }

    /**
     * Whether the user limited ad tracking, or null when no advertising ID was fetched.
     */
    public synchronized Boolean getTrackingLimited() {
        return trackingLimited;
    }

    /**
     * When the advertising ID was last fetched, in milliseconds since the epoch, or null.
     */
    public synchronized Long getLastUpdated() {
        return lastUpdated;
    }
}
