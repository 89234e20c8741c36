/*
 * Checks that ProcessUtils.getProcesses lists the test JVM's own process, found by its PID, with a
 * command line containing "java" and positive start and user times.
 */
package com.pridalio.android.process;

import com.pridalio.android.process.ProcessUtils.ProcessInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProcessUtilsTest {

    @Test
    public void listsThisProcessWithItsTimes() {
        ProcessInfo self = null;
        for (ProcessInfo info : ProcessUtils.getProcesses(RuntimeEnvironment.getApplication())) {
            // The last entry whose PID equals the JVM's own is kept.
            if (info.getPid() == ProcessHandle.current().pid()) {
                self = info;
            }
        }
        assertNotNull(self);
        assertTrue(self.getCommandLine(), self.getCommandLine().contains("java"));
        assertTrue(self.getStartTime() > 0);
        assertTrue(self.getUserTime() > 0);
    }
}
