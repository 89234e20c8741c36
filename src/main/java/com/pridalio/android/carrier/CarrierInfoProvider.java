package com.pridalio.android.carrier;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * The carrier of the SIM in the device.
 */
public final class CarrierInfoProvider {

    private final TelephonyManager telephonyManager;

    /**
     * Private: only get() creates one, and it never passes a null manager.
     */
    private CarrierInfoProvider(final TelephonyManager telephonyManager) {
        this.telephonyManager = telephonyManager;
    }

    /**
     * @return The provider, or null if the telephony service is not available.
     */
    public static CarrierInfoProvider get(final Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // When the system gives no telephony service, the caller gets null instead of a provider.
        return telephonyManager == null ? null : new CarrierInfoProvider(telephonyManager);
    }

    /**
     * @return The service provider name of the SIM, or an empty string when there is no SIM.
     */
    public String getCarrierName() {
        // Read on every call, so a SIM change shows at once.
        return telephonyManager.getSimOperatorName();
    }
}
