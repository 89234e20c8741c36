/*
 * Holds the name and variable flag shared by every path segment type. Both are set once in the
 * constructor and exposed through final accessors that subclasses cannot override.
 */
package com.pridalio.android.unity.core.uri;

public abstract class AbstractPathSegment implements PathSegment {

    private String mName;
    private boolean mIsVariable;

    protected AbstractPathSegment(final String name, final boolean isVariable) {
        mName = name;
        mIsVariable = isVariable;
    }

    @Override
    public final boolean isVariable() {
        return mIsVariable;
    }

    @Override
    public final String name() {
        return mName;
    }
}
