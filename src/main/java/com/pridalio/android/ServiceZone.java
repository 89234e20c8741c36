package com.pridalio.android;

/**
 * Service zone of the TOAST servers. REAL is the production zone and the default.
 */
public enum ServiceZone {

    ALPHA("ALPHA"),

    BETA("BETA"),

    REAL("REAL");

    public static final ServiceZone DEFAULT = REAL;

    private final String value;

    ServiceZone(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * Matches the value ignoring case; a null, empty or unknown value gives the fallback.
     */
    public static ServiceZone parse(String value, ServiceZone fallback) {
        for (ServiceZone zone : values()) {
            // equalsIgnoreCase gives false for null, so a null value reaches the fallback without
            // throwing.
            if (zone.value.equalsIgnoreCase(value)) {
                return zone;
            }
        }
        // The fallback is returned as given, even when it is null.
        return fallback;
    }
}
