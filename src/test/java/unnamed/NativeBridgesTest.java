/*
 * Native-backed helpers are exercised here. They are a security guard singleton that reports a
 * check through a listener when created and encodes and decodes strings, a crypto utility with
 * plain and keyed variants, and two handlers that run a registered task after a delay. One handler
 * uses the main looper and the other a worker looper.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.autonavi.business.jni.BlmNativeThreadHandler;
import com.autonavi.business.jni.BlmNativeUiHandler;
import com.autonavi.business.jni.NativeThread;
import com.sg.SGImp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NativeBridgesTest {

    @Test
    public void securityGuardReportsItsCheckAndDecodesWhatItEncoded() throws Exception {
        BlockingQueue<String> checks = new LinkedBlockingQueue<>();
        // The listener may fire on another thread, so results go through a blocking queue and poll
        // waits up to 5 seconds. A timeout leaves check null and the next assertion throws.
        SGImp sg = SGImp.getInstance(RuntimeEnvironment.getApplication(), (result, data) -> checks.add(result + " " + data));
        String check = checks.poll(5, TimeUnit.SECONDS);
        // The report must be 0 or 3, a space, then a TracerPid line with a number.
        assertTrue(check, check.matches("[03] TracerPid:\\s*\\d+"));

        String cipher = sg.getEn("行程 42", 7, 99);
        assertNotEquals("行程 42", cipher);
        // deCodeData needs only the cipher to restore the text; the 7 and 99 given to getEn are
        // not passed back in.
        assertEquals("行程 42", sg.deCodeData(cipher));
        // An empty string and text that is not a cipher both come back unchanged.
        assertEquals("", sg.deCodeData(""));
        assertEquals("not a cipher", sg.deCodeData("not a cipher"));
    }

    @Test
    public void cryptoUtilsRoundTrip() {
        String cipher = CryptoUtils.encrypt("order 1");
        assertNotEquals("order 1", cipher);
        assertEquals("order 1", CryptoUtils.decryptText(cipher));
        assertArrayEquals(new byte[]{1, 2, 3}, CryptoUtils.decryptBytes(CryptoUtils.encryptBytes(new byte[]{1, 2, 3})));
        String v2 = CryptoUtils.encodeV2("order 1", "k1");
        // The keyed form depends on its key: k2 gives a different cipher, and decoding with k1
        // restores the text.
        assertNotEquals(v2, CryptoUtils.encodeV2("order 1", "k2"));
        assertEquals("order 1", CryptoUtils.decodeV2(v2, "k1"));
    }

    @Test
    public void nativeHandlersRunAPostedTaskAfterItsDelay() throws Exception {
        // Tasks add to this list from the worker thread too, so it uses a copy-on-write list.
        List<Looper> ran = new CopyOnWriteArrayList<>();
        // After 499 ms the task is still pending; one more millisecond runs it, and it runs on the
        // main looper.
        new BlmNativeUiHandler().post(NativeThread.register(() -> ran.add(Looper.myLooper())), 500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Looper.getMainLooper(), ran.get(0));

        // The worker's looper is advanced through its shadow in the same way, so the second task
        // runs on that looper at exactly 500 ms.
        Looper worker = ThreadPool.getWorker().getLooper();
        new BlmNativeThreadHandler().post(NativeThread.register(() -> ran.add(Looper.myLooper())), 500);
        shadowOf(worker).idleFor(Duration.ofMillis(499));
        assertEquals(1, ran.size());
        shadowOf(worker).idleFor(Duration.ofMillis(1));
        assertEquals(worker, ran.get(1));
    }
}
