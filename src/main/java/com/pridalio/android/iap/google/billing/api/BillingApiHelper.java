/*
 * Declares an empty package-private helper class with no fields or methods.
 */
package com.pridalio.android.iap.google.billing.api;

class BillingApiHelper {
}
