/*
 * Literal segment: it passes its name and false to the base class, where VariablePathSegment
 * passes true.
 */
package com.pridalio.android.unity.core.uri;

class StringPathSegment extends AbstractPathSegment {

    StringPathSegment(final String name) {
        super(name, false);
    }
}
