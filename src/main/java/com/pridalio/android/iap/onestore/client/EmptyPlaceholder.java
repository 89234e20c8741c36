package com.pridalio.android.iap.onestore.client;

/**
 * Empty class with no members.
 */
class EmptyPlaceholder {}
