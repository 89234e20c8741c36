/*
 * Lists running processes and fills in each one's CPU and start times. getProcesses first gets
 * pids and command lines, from ActivityManager before Lollipop or from /proc directory entries
 * from Lollipop on. It then reads each /proc/<pid>/stat and converts its tick counts to
 * milliseconds using the clock rate from SysConf. A failure for one process skips or leaves that
 * entry rather than aborting the whole list.
 */
package com.pridalio.android.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ProcessUtils {

    /**
     * Converts clock ticks to milliseconds; for example, 250 ticks at 100 ticks per second gives
     * 250*1000/100 = 2500 ms, and integer division drops any remainder.
     */
    private static long ticksToMillis(long ticks) {
        return (ticks * 1000) / SysConf.getClockTicksPerSecond();
    }

    private static List<ProcessInfo> listProcesses() {
        File[] files = new File("/proc").listFiles();
        List<ProcessInfo> runningProcess = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                int pid;
                try {
                    // Only directories whose name parses as an integer are pids; a
                    // NumberFormatException or an unreadable cmdline file makes the catch below
                    // skip that entry.
                    pid = Integer.parseInt(file.getName());
                    ProcCmdLine cmdLine = ProcCmdLine.ofPid(pid);
                    ProcessInfo procInfo = new ProcessInfo(pid);
                    procInfo.commandLine = cmdLine.getCommandLine();
                    runningProcess.add(procInfo);
                } catch (Exception e) {
                    // Ignore exception if pid is not number
                }
            }
        }
        return runningProcess;
    }

    public static List<ProcessInfo> getProcesses(Context context) {
        List<ProcessInfo> processes = listRunningProcesses(context);
        // Returns null rather than an empty list when no processes were found.
        if (processes == null || processes.isEmpty()) {
            return null;
        }
        for (ProcessInfo info : processes) {
            try {
                ProcStat procStat = ProcStat.ofPid(info.getPid());
                info.userTime = ticksToMillis(procStat.getUserTime());
                info.systemTime = ticksToMillis(procStat.getSystemTime());
                // startTime is measured from system boot, not from the epoch.
                info.startTime = ticksToMillis(procStat.getStartTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return processes;
    }

    private static List<ProcessInfo> listRunningProcesses(Context context) {
        // Android L 이전까지는 Activity manager 를 이용하여 실행 중인 프로세스 정보를 구한다.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return null;
            }
            List<ActivityManager.RunningAppProcessInfo> runningProcess = activityManager.getRunningAppProcesses();
            if (runningProcess == null) {
                return null;
            }
            List<ProcessInfo> processes = new ArrayList<>();
            for (ActivityManager.RunningAppProcessInfo info : runningProcess) {
                ProcessInfo procInfo = new ProcessInfo(info.pid);
                // Before Lollipop, the app process's first package name is used as its command
                // line.
                procInfo.commandLine = info.pkgList[0];
                processes.add(procInfo);
            }

            return processes;
        }

        // Android L 이후부터는 직접 /proc 디렉토리에서 정보를 구한다.
        return listProcesses();
    }

    /**
     * Fields other than pid are assigned directly by the enclosing class and stay 0 or null until
     * filled.
     */
    public static class ProcessInfo {
        private final int pid;
        private long userTime;
        private long systemTime;
        private long startTime;
        private String commandLine;

        ProcessInfo(int pid) {
            this.pid = pid;
        }

        public int getPid() {
            return pid;
        }

        public String getCommandLine() {
            return commandLine;
        }

        public long getUserTime() {
            return userTime;
        }

        public long getSystemTime() {
            return systemTime;
        }

        public long getStartTime() {
            return startTime;
        }
    }
}
