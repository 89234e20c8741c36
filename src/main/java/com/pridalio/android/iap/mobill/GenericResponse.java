/*
 * Wraps a server JSON reply, adding nothing to the MobillResponse constructor it delegates to.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONException;

class GenericResponse extends MobillResponse {

    GenericResponse(String json) throws JSONException {
        super(json);
    }
}
