package com.pridalio.android.iap.mobill;

import com.pridalio.android.ServiceZone;

import java.net.MalformedURLException;
import java.net.URL;

class ApiUrlProvider {

    static URL buildUrl(ServiceZone environment, boolean testMode) throws MalformedURLException {
        return new URL(resolveBaseUrl(environment, testMode));
    }

    private static String resolveBaseUrl(ServiceZone environment, boolean testMode) {
        // ALPHA and BETA always use their own hosts, whatever testMode says.
        if (ServiceZone.ALPHA.equals(environment)) {
            return "https://alpha-api-iap.cloud.pridalio.com";
        } else if (ServiceZone.BETA.equals(environment)) {
            return "https://beta-api-iap.cloud.pridalio.com";
        }

        // Only the real service zone switches to a separate host when testMode is true.
        return testMode ?
                "https://api-iaptacc.gslb.toastoven.net":
                "https://api-iap.cloud.pridalio.com";
    }

}
