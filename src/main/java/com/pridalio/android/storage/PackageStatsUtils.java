package com.pridalio.android.storage;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Package sizes before Android 8.0, where PackageManager reports them to an observer and the
 * caller holds the GET_PACKAGE_SIZE permission.
 */
public final class PackageStatsUtils {

    private static final long TIMEOUT_SECONDS = 5;

    private PackageStatsUtils() {}

    /**
     * Waits for the package manager's answer, so it must not be called on the main thread.
     *
     * @return The sizes of the package, or null when they can't be had in time.
     */
    public static PackageStats getPackageStats(final Context context, final String packageName) {
        // A one-element array, because the observer can capture only final locals and needs a
        // place to store the stats.
        final PackageStats[] result = new PackageStats[1];
        final CountDownLatch latch = new CountDownLatch(1);
        try {
            context.getPackageManager().getPackageSizeInfo(packageName, new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                    // A failed query stores null.
                    result[0] = succeeded ? stats : null;
                    latch.countDown();
                }
            });
            // Returns after five seconds even without an answer, and a later answer is ignored.
            // The latch also makes the callback's write visible on this thread.
            latch.await(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result[0];
    }
}
