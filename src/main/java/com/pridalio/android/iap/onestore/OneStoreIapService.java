/*
 * Builds the ONE store implementation of IapService. newService copies the context, app key,
 * listener and service zone from an IapConfiguration into a Builder, and build checks the required
 * values before creating a OneStoreBilling from them. Each call of build creates a new instance.
 */
package com.pridalio.android.iap.onestore;

import android.content.Context;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.iap.IapConfiguration;
import com.pridalio.android.iap.IapService;
import com.pridalio.android.util.Validate;

public abstract class OneStoreIapService implements IapService {

    static OneStoreIapService newService(IapConfiguration config) {
        OneStoreIapService.Builder builder = new OneStoreIapService.Builder(config.getContext())
                .setAppKey(config.getAppKey())
                .setListener(config.getListener())
                .setZone(config.getServiceZone());
        return builder.build();
    }

    public static class Builder {

        private final Context context;
        private ServiceZone zone;
        private PurchasesUpdatedListener listener;
        private String appKey;

        public Builder(Context context) {
            this.context = context;
            // The zone starts at the default, so a caller that never calls setZone still passes
            // the zone check; setting it to null makes build fail.
            this.zone = ServiceZone.DEFAULT;
        }

        public OneStoreIapService.Builder setZone(ServiceZone zone) {
            this.zone = zone;
            return this;
        }

        public OneStoreIapService.Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public OneStoreIapService.Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * The app key, then the listener, then the zone are checked with Validate.notNullOrEmpty.
         * The context is passed on without a check.
         */
        public OneStoreIapService build() {
            Validate.notNullOrEmpty(this.appKey, "App key cannot be null or empty.");
            Validate.notNullOrEmpty(this.listener, "Purchases updated listener cannot be null.");
            Validate.notNullOrEmpty(this.zone, "Service zone cannot be null.");

            return new OneStoreBilling(
                    this.context,
                    this.appKey,
                    this.listener,
                    this.zone
            );
        }
    }
}
