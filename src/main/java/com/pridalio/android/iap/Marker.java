/*
 * Empty package-private class with no members or behavior.
 */
package com.pridalio.android.iap;

class Marker {
}
