package com.pridalio.android.unity.core.uri;

/**
 * One segment of a ToastUnityUri path: a literal name, or a variable that matches any value.
 */
public interface PathSegment {

    /**
     * When true, name labels a variable rather than a literal.
     */
    boolean isVariable();

    String name();
}
