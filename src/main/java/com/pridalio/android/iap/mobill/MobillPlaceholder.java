/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.pridalio.android.iap.mobill;

class MobillPlaceholder {
}
