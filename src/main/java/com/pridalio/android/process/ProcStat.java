package com.pridalio.android.process;

import java.io.IOException;

class ProcStat extends ProcFile {

    private final String[] mFields;

    private ProcStat(String fileName) throws IOException {
        super(fileName);
        // Fields are split on runs of whitespace, and the getters index this array from zero, e.g.
        // index 13 is the fourteenth field.
        mFields = getContent().split("\\s+");
    }

    public static ProcStat ofPid(int pid) throws IOException {
        return new ProcStat("/proc/" + pid + "/stat");
    }

    long getUserTime() {
        // Time scheduled in user mode.
        return Long.parseLong(mFields[13]);
    }

    long getSystemTime() {
        // Time scheduled in kernel mode.
        return Long.parseLong(mFields[14]);
    }

    long getStartTime() {
        // The time in jiffies the process started after system boot.
        return Long.parseLong(mFields[21]);
    }
}
