/*
 * Wraps the server's JSON reply to a status change, handing the raw text to the MobillResponse
 * constructor, which may throw JSONException.
 */
package com.pridalio.android.iap.mobill;

import org.json.JSONException;

class ChangePurchaseStatusResponse extends MobillResponse {

    ChangePurchaseStatusResponse(String json) throws JSONException {
        super(json);
    }
}
