/*
 * Resolves the kernel clock-tick rate (sysconf _SC_CLK_TCK) used to convert /proc tick counts. It
 * uses the public Os API on Lollipop and later, a reflective call into libcore from Ice Cream
 * Sandwich through KitKat, and a default of 100 otherwise. The result is computed once and cached.
 */
package com.pridalio.android.process;

import android.annotation.SuppressLint;
import android.os.Build;
import android.system.OsConstants;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class SysConf {

    /**
     * Holder class: clockTicks is computed when getClockTicksPerSecond first touches this class,
     * and JVM class initialization makes that happen once even across threads.
     */
    private static class ClockTicksHolder {
        static final long clockTicks = resolveClockTicks(100);
    }

    static long getClockTicksPerSecond() {
        return ClockTicksHolder.clockTicks;
    }

    private static long readSysconf(String constantName, long defValue) {
        long value = defValue;
        try {
            // Look up the value of the needed constant.
            Class<?> osConstants = Class.forName("libcore.io.OsConstants");
            Field field = osConstants.getField(constantName);
            int id = field.getInt(null);

            Class<?> libcoreClass = Class.forName("libcore.io.Libcore");
            Class<?> osClass = Class.forName("libcore.io.Os");
            Field osField = libcoreClass.getField("os");

            Object osObj = osField.get(null);
            Method sysconf = osClass.getMethod("sysconf", int.class);
            value = (Long)sysconf.invoke(osObj, id);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch  (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        return value;
    }

    @SuppressLint("ObsoleteSdkInt")
    private static long resolveClockTicks(long defValue) {
        long ticks = defValue;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ticks = android.system.Os.sysconf(OsConstants._SC_CLK_TCK);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ticks = readSysconf("_SC_CLK_TCK", defValue);
        }
        // A non-positive result is replaced by the default, which also keeps ticksToMillis from
        // dividing by zero.
        if (ticks <= 0) {
            ticks = defValue;
        }

        return ticks;
    }
}
