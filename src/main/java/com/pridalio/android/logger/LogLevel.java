package com.pridalio.android.logger;

/**
 * Level of an entry written through ToastCore.InternalLogger.
 */
public enum LogLevel {
    /**
     * Entries are either informational or errors; no other level exists.
     */
    INFO,
    ERROR
}
