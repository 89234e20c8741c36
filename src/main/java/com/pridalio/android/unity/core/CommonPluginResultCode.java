package com.pridalio.android.unity.core;

/**
 * Result codes of the plugin itself, sent to Unity as "resultCode". They lie beside
 * NativeMessage.INITIALIZE_ERROR (50000), apart from the codes the SDK modules send.
 */
public enum CommonPluginResultCode {

    /**
     * Zero marks success; every failure code sits in the 5000x range, just above INITIALIZE_ERROR.
     */
    SUCCESS(0),

    NOT_SUPPORTED_URI(50001),

    INVALID_PARAMETER(50002),

    INVALID_CALLBACK(50003),

    PLUGIN_INTERNAL_ERROR(50004);

    private final int code;

    CommonPluginResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
