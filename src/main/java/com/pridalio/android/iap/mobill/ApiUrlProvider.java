/*
 * Chooses the base URL for billing API calls. A system property overrides everything, the ALPHA
 * and BETA zones map to their own hosts, and any other zone picks the test or live host by
 * testMode.
 */
package com.pridalio.android.iap.mobill;

import com.pridalio.android.ServiceZone;

import java.net.MalformedURLException;
import java.net.URL;

class ApiUrlProvider {

    /**
     * System property that, when set, gives the base URL for every zone, such as a server on this
     * machine.
     */
    static final String BASE_URL_PROPERTY = "pridalio.iap.baseUrl";

    static URL buildUrl(ServiceZone environment, boolean testMode) throws MalformedURLException {
        return new URL(resolveBaseUrl(environment, testMode));
    }

    private static String resolveBaseUrl(ServiceZone environment, boolean testMode) {
        String baseUrl = System.getProperty(BASE_URL_PROPERTY);
        if (baseUrl != null) {
            return baseUrl;
        }

        if (ServiceZone.ALPHA.equals(environment)) {
            return "https://alpha-api-iap.cloud.pridalio.com";
        } else if (ServiceZone.BETA.equals(environment)) {
            return "https://beta-api-iap.cloud.pridalio.com";
        }

        // testMode is consulted last, so ALPHA with testMode true still gives the alpha host.
        return testMode ?
                "https://api-iaptacc.gslb.toastoven.net":
                "https://api-iap.cloud.pridalio.com";
    }

}
