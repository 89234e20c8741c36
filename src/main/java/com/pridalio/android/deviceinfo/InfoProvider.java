/*
 * Contract for a source of one device attribute, read using a Context.
 */
package com.pridalio.android.deviceinfo;

import android.content.Context;

/**
 * Device information provider.
 */
public interface InfoProvider {
    Object getInfo(Context context);
}
