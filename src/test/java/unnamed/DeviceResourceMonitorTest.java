/*
 * Checks that DeviceResourceMonitor's heap figures are consistent and that getCpuUsage reports a
 * positive value for the CPU time used between two calls. A busy loop spends about 300 ms of wall
 * time between the samples.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class DeviceResourceMonitorTest {

    @Test
    public void returnsHeapFiguresAndTheCpuUsedSinceTheLastSample() {
        // the monitor reads /proc/<pid>/stat of the process Android reports: this JVM's
        ShadowProcess.setPid((int) ProcessHandle.current().pid());
        DeviceResourceMonitor.JavaHeapInfo heap = DeviceResourceMonitor.INSTANCE.getJavaHeapInfo();
        assertTrue(heap.getMaxMemory() >= heap.getTotalMemory());
        assertTrue(heap.getTotalMemory() > heap.getFreeMemory());

        // The first call only sets the baseline sample, so its result is ignored.
        DeviceResourceMonitor.INSTANCE.getCpuUsage();
        long start = System.currentTimeMillis();
        double x = 0;
        // x goes into the assertion message, so the loop's work is used.
        while (System.currentTimeMillis() < start + 300) {
            x += Math.sqrt(x + 1);
        }
        // Robolectric's uptime clock only moves when told to
        SystemClock.sleep(System.currentTimeMillis() - start);
        float cpu = DeviceResourceMonitor.INSTANCE.getCpuUsage();
        assertTrue("cpu " + cpu + " " + x, cpu > 0f);
    }
}
