package com.pridalio.android.iap;

/**
 * Empty package-private class.
 */
class PackagePlaceholder {
}
