/*
 * Variable segment: it passes its name and true to the base class, where StringPathSegment passes
 * false.
 */
package com.pridalio.android.unity.core.uri;

class VariablePathSegment extends AbstractPathSegment {

    VariablePathSegment(final String name) {
        super(name, true);
    }
}
