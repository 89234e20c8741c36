/*
 * Builds one text record of the installed applications for the info provider contract.
 * collectAppStats lists installed apps through the PackageManager, drops packages named in
 * ExcludedPackages and creates an entry per package holding its first install time. It then walks
 * the running processes to add start time, CPU time and, below Android O with GET_PACKAGE_SIZE
 * held, data plus cache size. formatApps writes each entry as five colon-separated fields ending
 * in a comma. getInfo returns null when the list cannot be read or the text is empty.
 */
package com.pridalio.android.deviceinfo;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.pridalio.android.process.ProcessUtils;
import com.pridalio.android.process.ProcessUtils.ProcessInfo;
import com.pridalio.android.storage.PackageStatsUtils;
import com.pridalio.android.util.PermissionUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class InstalledAppsProvider implements InfoProvider {
    /**
     * Mutable per-package record; a field left at 0 means no value was found, and it is printed as
     * an empty field.
     */
    private static final class InstalledAppEntry {
        String packageName;
        long firstInstallTime;
        long processStartTime;
        long cpuTime;
        long storageSize;
    }

    /**
     * Throws NameNotFoundException if the package is not found at lookup time; the caller skips
     * such packages.
     */
    private static long getFirstInstallTime(final Context context, final String packageName)
            throws NameNotFoundException {

        final PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
        return packageInfo.firstInstallTime;
    }

    private static String formatApps(Collection<InstalledAppEntry> apps) {
        // Times use the default time zone and locale, so a time of 14:05:09 ends in "140509".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        StringBuilder sb = new StringBuilder();
        for (InstalledAppEntry entry: apps) {
            String packageName = entry.packageName;

            // Zero means unknown, so it is written as an empty field rather than as the epoch date
            // or "0".
            String firstInstallTime = "";
            if (entry.firstInstallTime != 0L) {
                firstInstallTime = dateFormat.format(entry.firstInstallTime);
            }
            String startTime = "";
            if (entry.processStartTime != 0L) {
                startTime = dateFormat.format(entry.processStartTime);
            }
            String cpuTime = "";
            if (entry.cpuTime != 0L) {
                cpuTime = Long.toString(entry.cpuTime);
            }
            String storageSize = "";
            if (entry.storageSize != 0L) {
                storageSize = Long.toString(entry.storageSize);
            }

            log(packageName + ", " + firstInstallTime + ", " + startTime + ", " + cpuTime + ", " + storageSize);

            // Every record, the last included, ends with a comma, so an app with only an install
            // time gives "pkg:T:::,".
            sb.append(packageName).append(":")
                .append(firstInstallTime).append(":")
                .append(startTime).append(":")
                .append(cpuTime).append(":")
                .append(storageSize)
                .append(",");
        }

        return sb.toString();
    }

    private static void log(final String message) {
    }

    /**
     * Filters the list in place. With userAppOnly set, apps without a launch intent are removed,
     * and any app whose flags share a bit with excludedFlags is removed. With false and 0, as the
     * one-argument overload passes, nothing is removed.
     */
    private static List<ApplicationInfo> getInstalledApps(final Context context, boolean userAppOnly,
            int excludedFlags) {

        final PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }

        List<ApplicationInfo> applications = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        if (applications == null) {
            return null;
        }
        // Removal goes through the iterator because removing from the list inside a for-each loop
        // throws ConcurrentModificationException.
        for (Iterator<ApplicationInfo> elementIt = applications.iterator(); elementIt.hasNext();) {
            ApplicationInfo application = elementIt.next();
            Intent intent = packageManager.getLaunchIntentForPackage(application.packageName);
            if ((userAppOnly && intent == null) || ((application.flags & excludedFlags) != 0)) {
                elementIt.remove();
            }
        }

        return applications;
    }

    private static Collection<InstalledAppEntry> collectAppStats(final Context context) {
        List<ApplicationInfo> applications = getInstalledApps(context);
        if(applications == null) {
            return null;
        }
        
        List<String> excludedPackages = Arrays.asList(ExcludedPackages.getExcludedPackages());
        Map<String, InstalledAppEntry> appMap = new HashMap<>();
        
        for (ApplicationInfo applicationInfo: applications) {
            try {
                String packageName = applicationInfo.packageName;
                
                // Membership is tested with a linear scan of the excluded list for each package.
                if (excludedPackages.contains(packageName)) {
                    log(packageName + " is excluded.");
                    continue;
                }
                
                InstalledAppEntry appEntry = new InstalledAppEntry();
                appEntry.packageName = packageName;
                appEntry.firstInstallTime = getFirstInstallTime(context, packageName);
                // Entries are keyed by package name, so a repeated name replaces the earlier
                // entry.
                appMap.put(packageName, appEntry);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        List<ProcessInfo> processInfos = ProcessUtils.getProcesses(context);
        if(processInfos != null) {
            for (ProcessInfo processInfo: processInfos) {
                String processName = processInfo.getCommandLine();
                // A process matches only when its command line exactly equals a kept package name,
                // so a process named "pkg:service" is ignored.
                if (!appMap.containsKey(processName)) {
                    continue;
                }

                // boot time in milliseconds
                long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
                
                InstalledAppEntry entry = appMap.get(processName);
                // The start offset is added to the boot time. If several processes match one
                // package, the last one visited overwrites the earlier values.
                entry.processStartTime = bootTime + processInfo.getStartTime();
                // CPU time is system plus user time, in the unit ProcessInfo reports.
                entry.cpuTime = processInfo.getSystemTime() + processInfo.getUserTime();

                // Outside these conditions storageSize stays 0 and is printed as an empty field.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O &&
                        PermissionUtils.hasPermission(context, Manifest.permission.GET_PACKAGE_SIZE)) {
                    PackageStats packageStats = PackageStatsUtils.getPackageStats(context, processName);
                    if(packageStats != null) {
                        entry.storageSize = packageStats.dataSize + packageStats.cacheSize;
                    }
                }
            }
        }
        
        // Returns the map's values view, so records come out in HashMap order rather than by name
        // or install time.
        return appMap.values();
    }

    private static List<ApplicationInfo> getInstalledApps(final Context context) {
        return getInstalledApps(context, false, 0);
    }
    
    @Override
    public Object getInfo(final Context context) {
        Collection<InstalledAppEntry> appEntries = collectAppStats(context);
        if (appEntries == null) {
            return null;
        }

        // packageName:installTime:startTime:cpuTime:storageSize,packa....
        String appInfo = formatApps(appEntries);
        // An empty string means no app survived, and null is returned in its place.
        if (TextUtils.isEmpty(appInfo)) {
            return null;
        }

        return appInfo;
    }

}
