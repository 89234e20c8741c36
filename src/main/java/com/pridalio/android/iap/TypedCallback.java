package com.pridalio.android.iap;

/**
 * Empty interface with a type parameter.
 */
public interface TypedCallback<T> {

}
