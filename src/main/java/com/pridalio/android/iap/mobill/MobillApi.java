/*
 * Defines the client operations for the Mobill purchase service and a Builder that creates them.
 * The Builder collects app key, store code, package name and service zone, checks them in build,
 * and returns a MobillApiClient given all four. Once built, the interface offers purchase
 * requests, reservations, auth updates, receipt verification and product and purchase listing, and
 * these operations declare MobillException for failures.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.ServiceZone;
import com.pridalio.android.util.Validate;

import java.util.List;

public interface MobillApi {
    public static class Builder {
        /**
         * Preset so callers may skip serviceZone(); passing null here replaces the default and
         * then fails the null check in build.
         */
        private ServiceZone serviceZone = ServiceZone.DEFAULT;
        private String appKey;
        private String packageName;
        private String storeCode;

        public Builder serviceZone(ServiceZone value) {
            this.serviceZone = value;
            return this;
        }

        public Builder appKey(String value) {
            this.appKey = value;
            return this;
        }

        public MobillApi build() {
            // Checks run in the order app key, store code, package name, service zone, all before
            // the client is created; for the three strings an empty value is rejected just like
            // null.
            Validate.notNullOrEmpty(this.appKey, "App key cannot be null or empty.");
            Validate.notNullOrEmpty(this.storeCode, "Store code cannot be null or empty.");
            Validate.notNullOrEmpty(this.packageName, "Package name cannot be null or empty.");
            Validate.notNull(serviceZone, "Service zone cannot be null.");

            return new MobillApiClient(this.appKey, this.storeCode, this.packageName, serviceZone);
        }

        public Builder packageName(String value) {
            this.packageName = value;
            return this;
        }

        public Builder storeCode(String value) {
            this.storeCode = value;
            return this;
        }
    }

    /**
     * Returns the app key that is used to initialize this Mobill API.
     *
     * @return the app key
     */
    String getAppKey();

    ServiceZone getServiceZone();

    /**
     * Returns the store code that is used to initialize this Mobill API.
     *
     * @return the store code.
     */
    String getStoreCode();

    Purchase requestPurchase(final PurchaseRequest request) throws MobillException;

    Reservation reserve(final PurchaseReservationRequest request) throws MobillException;

    void setAuth(final PurchaseAuth auth) throws MobillException;

    Purchase verifyReceipt(final VerifyPaymentRequest request) throws MobillException;

    List<ProductDetails> getProducts(boolean inUseOnly) throws MobillException;

    List<Purchase> getPurchases(String userId) throws MobillException;

    List<Purchase> getUnconsumedPurchases(String userId) throws MobillException;

    void setDebug(boolean debug);
}
