/*
 * Entry point for the Google Play IAP service. newService copies the context, app key, listener
 * and service zone from an IapConfiguration into a Builder, and build checks them before
 * constructing GoogleIapServiceImpl. The Builder holds the settings in mutable fields until build
 * is called. The zone starts as ServiceZone.DEFAULT, so callers may skip setZone.
 */
package com.pridalio.android.iap.google;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapConfiguration;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.util.Validate;

/**
 * The IapService implementation that handles IAPs on Google Play.
 */
public abstract class GoogleIapService implements IapService {

    /*package local*/ static GoogleIapService newService(IapConfiguration configuration) {
        Builder builder = new Builder(configuration.getContext());
        builder.setAppKey(configuration.getAppKey());
        builder.setListener(configuration.getListener());
        // A null zone from the configuration replaces the default, and build then rejects it.
        builder.setZone(configuration.getServiceZone());
        return builder.build();
    }

    public static class Builder {

        private final Context context;
        private IapService.PurchasesUpdatedListener listener;
        private String appKey;
        private ServiceZone zone;

        public Builder(Context context) {
            this.context = context;
            this.zone = ServiceZone.DEFAULT;
        }

        public Builder setZone(ServiceZone zone) {
            this.zone = zone;
            return this;
        }

        public Builder setListener(IapService.PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public GoogleIapService build() {
            // All three checks run before construction: an app key that is null or empty, a null
            // listener or a null zone stops the build, while the context is passed on unchecked.
            Validate.notNullOrEmpty(appKey, "App key cannot be null or empty.");
            Validate.notNull(listener, "Purchases updated listener cannot be null.");
            Validate.notNull(zone, "Service zone cannot be null.");
            return new GoogleIapServiceImpl(context,
                    appKey, listener, zone);
        }

    }

}
