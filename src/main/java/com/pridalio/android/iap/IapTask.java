package com.pridalio.android.iap;

/**
 * A unit of IAP work that gives a typed result or fails with an IapException.
 */
public interface IapTask<T> {

    /**
     * IapException is the only checked failure; any other failure shows up as a runtime exception.
     */
    T execute() throws IapException;

}
