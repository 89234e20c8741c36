package com.pridalio.android.telephony;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Each method returns null when the telephony service is absent. Otherwise it returns whatever
 * TelephonyManager reports.
 */
public final class TelephonyUtils {

    /**
     * Returns the MCC+MNC (mobile country code + mobile network code)
     * of the current registered operator.
     *
     * @return the {@code MCC+MNC} of the network operator,
     * or null if the telephony service is not available.
     */
    public static String getNetworkOperator(final Context context) {
        // MCC followed by MNC. For example, "001" and "01" give "00101".
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager == null ? null : telephonyManager.getNetworkOperator();
    }

    /**
     * Returns the alphabetic name of the current registered operator.
     *
     * @return the network operator name, or null if the telephony service is not available.
     */
    public static String getNetworkOperatorName(final Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager == null ? null : telephonyManager.getNetworkOperatorName();
    }

    /**
     * Returns the ISO country code of the SIM provider.
     *
     * @return the ISO country code of the SIM provider,
     * or null if the telephony service is not available.
     */
    public static String getSimCountryIso(final Context context) {
        TelephonyManager telephonyManager = getTelephonyManager(context);
        return telephonyManager == null ? null : telephonyManager.getSimCountryIso();
    }

    private static TelephonyManager getTelephonyManager(final Context context) {
        // May return null when the service is unavailable, and every caller checks for that.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

}
