/*
 * Reads a process's command line from /proc by pid and returns it with surrounding whitespace
 * removed.
 */
package com.pridalio.android.process;

import java.io.IOException;

class ProcCmdLine extends ProcFile {

    private ProcCmdLine(String path) throws IOException {
        super(path);
    }

    public static ProcCmdLine ofPid(int pid) throws IOException {
        return new ProcCmdLine("/proc/" + pid + "/cmdline");
    }


    String getCommandLine() {
        String content = getContent();
        // trim also strips leading and trailing control characters, such as a NUL terminator.
        return (content != null) ? content.trim() : null;
    }
}
