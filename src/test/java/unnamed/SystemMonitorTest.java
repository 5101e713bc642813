/*
 * Checks that SystemMonitor.getProcessMemory returns memory info for the running app under
 * Robolectric.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SystemMonitorTest {

    @Test
    public void readsTheProcessPssOnlyWithAContext() {
        SystemMonitor.ProcessMemInfo info = SystemMonitor.getProcessMemory(RuntimeEnvironment.getApplication());
        assertNotNull(info);
        // A null context is expected to give null rather than an exception.
        assertNull(SystemMonitor.getProcessMemory(null));
    }
}
