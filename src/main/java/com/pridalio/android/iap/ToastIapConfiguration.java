package com.pridalio.android.iap;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.util.Validate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Configuration of TOAST In-app purchase service. To build new {@code Configuration} instance,
 * use {@link ToastIapConfiguration.ToastIapConfigurationBuilder}. To get this instance,
 * use {@link ToastIapConfiguration#newBuilder(Context)} method to retrieve new instance of
 * builder.
 */
public class ToastIapConfiguration {

    private final Context context;

    private final String appKey;

    private final String storeCode;

    private final ServiceZone serviceZone;

    /**
     * Reached only from build(), which has already checked every value.
     */
    private ToastIapConfiguration(Context context, String appKey, String storeCode, ServiceZone serviceZone) {
        this.context = context;
        this.appKey = appKey;
        this.storeCode = storeCode;
        this.serviceZone = serviceZone;
    }

    public static ToastIapConfigurationBuilder newBuilder(Context context) {
        return new ToastIapConfigurationBuilder(context);
    }

    public String getAppKey() {
        return appKey;
    }

    public Context getContext() {
        return context;
    }

    public ServiceZone getServiceZone() {
        return serviceZone;
    }

    public String getStoreCode() {
        return storeCode;
    }

    /**
     * serviceZone is non-null after build(), so getValue() cannot throw a NullPointerException
     * here.
     */
    public JSONObject toJson() throws JSONException {
        return new JSONObject()
                .putOpt("appKey", appKey)
                .putOpt("storeCode", storeCode)
                .putOpt("serviceZone", serviceZone.getValue());
    }

    /**
     * Returns null after printing the stack trace if serialization fails, and toString then ends
     * in "null".
     */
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
        return "ToastIapConfiguration: " + toJsonString();
    }

    public static class ToastIapConfigurationBuilder {

        private final Context context;

        private String appKey;

        private String storeCode;

        private ServiceZone serviceZone;

        /**
         * The context is fixed at creation. The service zone starts as ServiceZone.DEFAULT, so
         * setServiceZone is optional.
         */
        private ToastIapConfigurationBuilder(Context context) {
            this.context = context;
            serviceZone = ServiceZone.DEFAULT;
        }

        /**
         * Sets service zone.
         *
         * @param serviceZone service zone of Toast.
         * @return the builder
         */
        public ToastIapConfigurationBuilder setServiceZone(ServiceZone serviceZone) {
            // Null is accepted here but rejected by build().
            this.serviceZone = serviceZone;
            return this;
        }

        /**
         * Sets app key.
         *
         * @param appKey app key
         * @return the builder
         */
        public ToastIapConfigurationBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * Make a new configuration instance.
         *
         * @return new configuration instance
         */
        public ToastIapConfiguration build() {
            Validate.checkNotNull(context, "Context cannot be null or empty.");
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            // Only emptiness is checked here. Whether the code is supported is decided at
            // ToastIap.initialize, where ServiceLoader throws IllegalArgumentException for unknown
            // codes.
            Validate.notNullOrEmpty(storeCode, "Store code cannot be null or empty.");
            Validate.checkNotNull(serviceZone, "Service zone cannot be null.");

            return new ToastIapConfiguration(context, appKey, storeCode, serviceZone);
        }

        /**
         * Sets a store code.
         *
         * @param storeCode a unique store code of TOAST In-app purchase.
         * @return the builder
         */
        public ToastIapConfigurationBuilder setStoreCode(String storeCode) {
            // Matched case-insensitively against "GG", "ONESTORE" and "REDBEANCC". Any other value
            // passes build() but fails at initialization.
            this.storeCode = storeCode;
            return this;
        }

    }

}
