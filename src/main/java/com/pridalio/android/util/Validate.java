/*
 * Argument guards that throw with the caller's message: notNull and notNullOrEmpty throw
 * IllegalArgumentException, while checkNotNull throws NullPointerException.
 */
package com.pridalio.android.util;

import java.util.Collection;
import java.util.Map;

/**
 * Argument checks that throw with the given message.
 */
public final class Validate {

    private Validate() {}

    /**
     * Rejects null, and an empty string, collection or map, with IllegalArgumentException.
     */
    public static void notNullOrEmpty(Object value, String message) {
        // Null is rejected first, so the instanceof checks below only see non-null values. Any
        // other type, arrays included, passes whatever it holds.
        notNull(value, message);
        if ((value instanceof CharSequence && ((CharSequence) value).length() == 0)
                || (value instanceof Collection && ((Collection<?>) value).isEmpty())
                || (value instanceof Map && ((Map<?, ?>) value).isEmpty())) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void notNull(Object value, String message) {
        if (value == null) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }
}
