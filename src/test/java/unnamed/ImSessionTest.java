/*
 * Robolectric tests for ImBizManager's login and logout flow, its status events, uid bookkeeping
 * and two message listener proxies. setUp starts a token server at "/im/token", points ApiConfig
 * at it and registers recorder with ImStatusNotifier. recorder appends every status, connection,
 * error, kickout and manager-created event to events under that list's lock and wakes any waiter.
 * awaitEvent blocks until a given event appears, then hands back and clears everything heard so
 * far. newManager builds a manager whose credential fields point at port 1 of localhost.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.ark.AIMError;
import com.alibaba.android.ark.AIMMessage;
import com.alibaba.android.ark.AIMMsgDeleteLocalMsgListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImSessionTest {
    /**
     * Written from the login and SDK threads, so every access outside setUp goes through this
     * list's own monitor.
     */
    private final List<String> events = new ArrayList<>();
    private final ImStatusNotifier.Listener recorder = new ImStatusNotifier.Listener() {
        public void onStatus(ImStatus status) { record(status.name()); }
        public void onConnectionStatusChanged(ConnectionStatusMapper.ConnectionStatus status) { record(status.name()); }
        public void onError(ErrorResult error) { record("error " + error.code); }
        public void onKickout(String reason) { record("kickout"); }
        public void onManagerCreated() { record("manager"); }
    };
    private HttpServer tokenServer;
    private String oldBaseUrl;

    /** The backend stand-in: uids starting with "denied" get code 401, others a token. */
    @Before
    public void setUp() throws Exception {
        tokenServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        tokenServer.createContext("/im/token", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // The reply depends on the query prefix, and a granted token is "t-" followed by the
            // query's hashCode.
            byte[] body = (query.startsWith("uid=denied") ? "{\"code\":401,\"msg\":\"denied\"}"
                    : "{\"code\":0,\"token\":\"t-" + query.hashCode() + "\"}").getBytes(StandardCharsets.UTF_8);
            // Even a refusal is sent with HTTP status 200; the refusal travels in the JSON code.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        tokenServer.start();
        oldBaseUrl = ApiConfig.getBaseUrl();
        ApiConfig.setBaseUrl("http://127.0.0.1:" + tokenServer.getAddress().getPort());
        ImStatusNotifier.getInstance().addListener(recorder);
    }

    @After
    public void tearDown() {
        // Unregistering keeps later managers' events out of this test instance's list.
        ImStatusNotifier.getInstance().removeListener(recorder);
        ApiConfig.setBaseUrl(oldBaseUrl);
        tokenServer.stop(0);
    }

    private void record(String event) {
        synchronized (events) {
            events.add(event);
            events.notifyAll();
        }
    }

    /** Waits until the listeners have heard the given event, then returns and clears what they heard. */
    private List<String> awaitEvent(String last) throws InterruptedException {
        synchronized (events) {
            long end = System.currentTimeMillis() + 10000;
            // The wait is rechecked every 200 ms; on timeout the method still returns what it
            // heard, and the caller's assertion fails instead.
            while (!events.contains(last) && System.currentTimeMillis() < end) {
                events.wait(200);
            }
            // Copying and then clearing means the next await sees only events that arrive later.
            List<String> heard = new ArrayList<>(events);
            events.clear();
            return heard;
        }
    }

    private static ImBizManager newManager(String appId) {
        CredentialConfig config = new CredentialConfig();
        config.appId = appId;
        config.appSecret = "device-1";
        config.region = "127.0.0.1:1";
        config.userId = "http://127.0.0.1:1/media";
        config.token = "http://127.0.0.1:1/upload";
        return new ImBizManager(new AIMServiceHolder(), config);
    }

    /** Logs in and returns the error, or null on success. */
    private static ErrorResult login(ImBizManager manager, String uid) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // The one-element array lets the anonymous callback hand its error back to this method.
        ErrorResult[] error = new ErrorResult[1];
        manager.login(uid, new LoadCallback() {
            public void onFailure(ErrorResult e) { error[0] = e; done.countDown(); }
            public void onSuccess() { done.countDown(); }
        });
        // Fails the test if neither callback arrives within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return error[0];
    }

    /** Read under the handler's lock, so the login thread has finished its step. */
    private static ImLoginHandler.LoginState state(ImBizManager manager) {
        synchronized (manager.imClient.lock) {
            return manager.imClient.state;
        }
    }

    @Test
    public void loginGoesThroughLoginIngToLoginEd() throws Exception {
        ImBizManager manager = newManager("app");
        assertNull(login(manager, "u1"));
        // The full sequence for a successful login, including the manager-created event between
        // the login status and the connection steps.
        assertEquals(Arrays.asList("IM_STATUS_LOGIN_ING", "manager", "CONNECTING", "CONNECTED", "AUTHING",
                "IM_STATUS_LOGIN_ED", "AUTHED"), awaitEvent("AUTHED"));
        assertEquals(ImStatus.IM_STATUS_LOGIN_ED, manager.getStatus());
        assertEquals(ImLoginHandler.LoginState.LOGIN_ED, state(manager));
        // the engine's monitoring report reached AppMonitor through the UT listener
        assertTrue(ShadowLog.getLogsForTag("AppMonitor").get(0).msg.contains("success AIM/login {uid=u1}"));
    }

    @Test
    public void failuresReachTheCallerWithTheirCode() throws Exception {
        // engine start: no app key
        ImBizManager noKey = newManager(null);
        // Without an app id the login fails with code 1 and the handler stays NOT_INIT.
        assertEquals(1, login(noKey, "u1").code);
        assertEquals(ImLoginHandler.LoginState.NOT_INIT, state(noKey));
        assertEquals(ImStatus.IM_STATUS_NON_LOGIN, noKey.getStatus());

        // manager creation: the user's data directory is taken by a file
        File dataDir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "aim");
        // The file is named after the uid "blocked" used below, so that uid's directory cannot be
        // created.
        assertTrue(dataDir.mkdirs() && new File(dataDir, "blocked").createNewFile());
        ImBizManager blocked = newManager("app");
        // A manager creation failure gives code 2 and leaves the handler at INIT_ED.
        assertEquals(2, login(blocked, "blocked").code);
        assertEquals(ImLoginHandler.LoginState.INIT_ED, state(blocked));

        // auth code: the backend refuses the token
        ImBizManager denied = newManager("app");
        assertEquals(401, login(denied, "denied").code);
        // The backend's 401 reaches the caller, and listeners also hear error -52.
        assertTrue(awaitEvent("error -52").contains("error -52"));
        assertEquals(ImLoginHandler.LoginState.INIT_ED, state(denied));
        assertEquals(ImStatus.IM_STATUS_NON_LOGIN, denied.getStatus());
    }

    /** Logs in as a refused uid; the failure callback runs the step, then gives it time to reach the locks. */
    private static void failThen(ImBizManager manager, Runnable step) {
        manager.login("denied", new LoadCallback() {
            public void onFailure(ErrorResult e) {
                step.run();
                try {
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }
            }

            public void onSuccess() { }
        });
    }

    @Test
    public void aRetryOrARemoveUidFromTheFailureCallbackFinishes() throws Exception {
        ImBizManager manager = newManager("app");
        ImStatus[] inCallback = new ImStatus[1];
        CountDownLatch retried = new CountDownLatch(1);
        ErrorResult[] retryError = new ErrorResult[1];
        // A retry started from inside the failure callback must itself complete, and by then the
        // status has already fallen back to NON_LOGIN.
        failThen(manager, () -> {
            inCallback[0] = manager.getStatus();
            manager.login("denied", new LoadCallback() {
                public void onFailure(ErrorResult e) { retryError[0] = e; retried.countDown(); }
                public void onSuccess() { retried.countDown(); }
            });
        });
        assertTrue(retried.await(10, TimeUnit.SECONDS));
        assertEquals(ImStatus.IM_STATUS_NON_LOGIN, inCallback[0]);
        // The retry is refused by the backend in the same way.
        assertEquals(401, retryError[0].code);

        ImBizManager other = newManager("app");
        CountDownLatch removed = new CountDownLatch(1);
        // removeUid runs on its own thread while the failure callback is still sleeping, and the
        // latch shows it returns.
        failThen(other, () -> new Thread(() -> {
            other.removeUid("a");
            removed.countDown();
        }).start());
        assertTrue(removed.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void logoutAndRemovingTheLastUidLogOut() throws Exception {
        ImBizManager manager = newManager("app");
        assertNull(login(manager, "u1"));
        awaitEvent("AUTHED");
        boolean[] loggedOut = new boolean[1];
        manager.logout(new LoadCallback() {
            public void onFailure(ErrorResult e) { }
            public void onSuccess() { loggedOut[0] = true; }
        });
        // Checked right after the call, so logout's success callback has run before logout
        // returns.
        assertTrue(loggedOut[0]);
        // Logging out emits NON_LOGIN and then UNCONNECTED, and the handler drops back to INIT_ED.
        assertEquals(Arrays.asList("IM_STATUS_NON_LOGIN", "UNCONNECTED"), awaitEvent("UNCONNECTED"));
        assertEquals(ImLoginHandler.LoginState.INIT_ED, state(manager));

        // logging in again from INIT_ED reuses the engine's manager
        assertNull(login(manager, "u1"));
        awaitEvent("AUTHED");
        // the SDK's success for the first logout arriving late leaves the new login alone
        manager.imClient.new WeakLogoutListener(null).OnSuccess();
        assertEquals(ImLoginHandler.LoginState.LOGIN_ED, state(manager));
        // An empty uid and a duplicate are both rejected.
        assertFalse(manager.addUid(""));
        assertTrue(manager.addUid("a"));
        assertFalse(manager.addUid("a"));
        assertTrue(manager.addUid("b"));
        // Removing one of two uids keeps the session logged in.
        assertTrue(manager.removeUid("a"));
        assertEquals(ImStatus.IM_STATUS_LOGIN_ED, manager.getStatus());
        // Removing the last uid logs out: the status becomes NON_LOGIN and the handler returns to
        // INIT_ED.
        assertTrue(manager.removeUid("b"));
        assertEquals(ImStatus.IM_STATUS_NON_LOGIN, manager.getStatus());
        assertEquals(ImLoginHandler.LoginState.INIT_ED, state(manager));
        assertTrue(awaitEvent("UNCONNECTED").contains("UNCONNECTED"));
    }

    @Test
    public void holderForwardsBackgroundAndForegroundAndLogoutStripsListeners() throws Exception {
        ImBizManager manager = newManager("app");
        AIMServiceHolder holder = manager.imClient.sdk;
        assertNull(login(manager, "u1"));
        awaitEvent("AUTHED");
        // Going to the background and back makes the SDK reconnect through the full connection
        // sequence, while the login state stays LOGIN_ED.
        holder.onEnterBackground();
        holder.onEnterForeground();
        assertEquals(Arrays.asList("UNCONNECTED", "CONNECTING", "CONNECTED", "AUTHING", "AUTHED"),
                awaitEvent("AUTHED"));
        assertEquals(ImLoginHandler.LoginState.LOGIN_ED, state(manager));

        // After the holder logs out, background and foreground changes produce no events and its
        // message service is cleared.
        holder.logout();
        holder.onEnterBackground();
        holder.onEnterForeground();
        assertTrue(events.isEmpty());
        assertNull(holder.msgService);
    }

    /**
     * Records each outcome as "ok" or "fail" plus the code, so the order and count of reports can
     * be asserted.
     */
    private static class OpRecorder implements OperationCallback {
        final List<String> results = new ArrayList<>();
        public void onSuccess() { results.add("ok"); }
        public void onFailure(ErrorResult result) { results.add("fail " + result.code); }
    }

    @Test
    public void deleteReportsSuccessOnlyAfterBothDeletesAndTheFirstFailureOnly() {
        OpRecorder both = new OpRecorder();
        DeleteMsgListenerProxy proxy = new DeleteMsgListenerProxy(both);
        AIMMsgDeleteLocalMsgListener local = proxy.createLocalDeleteListener();
        // A remote success alone reports nothing; the local delete must succeed too.
        proxy.OnSuccess();
        assertTrue(both.results.isEmpty());
        local.OnSuccess();
        assertEquals(Arrays.asList("ok"), both.results);

        OpRecorder remoteFails = new OpRecorder();
        proxy = new DeleteMsgListenerProxy(remoteFails);
        local = proxy.createLocalDeleteListener();
        // A remote failure is reported once with its code, and the later local success adds no
        // second report.
        proxy.OnFailure(new AIMError(7, "remote"));
        local.OnSuccess();
        assertEquals(Arrays.asList("fail 7"), remoteFails.results);

        OpRecorder localFails = new OpRecorder();
        proxy = new DeleteMsgListenerProxy(localFails);
        local = proxy.createLocalDeleteListener();
        // With the local failure first, only its code is reported and the remote success is
        // ignored.
        local.OnFailure(new AIMError(8, "local"));
        proxy.OnSuccess();
        assertEquals(Arrays.asList("fail 8"), localFails.results);
    }

    private static AIMMessage message(String localId, String mid) {
        AIMMessage message = new AIMMessage();
        message.localid = localId;
        message.mid = mid;
        return message;
    }

    @Test
    public void previousMessagesAreConvertedAndFallBackToTheCacheWhenRemoteFailed() {
        ConcurrentHashMap<String, String> localIds = new ConcurrentHashMap<>();
        List<String> heard = new ArrayList<>();
        MessageCallback callback = new MessageCallback() {
            public void onSuccess(List<MessageItem> items, boolean hasMore) {
                for (MessageItem item : items) {
                    heard.add(item.localId + ">" + item.mid);
                }
                heard.add("more " + hasMore);
            }

            public void onFailure(ErrorResult error) { heard.add("fail " + error.code); }
        };
        LocalMsgsListenerProxy proxy = new LocalMsgsListenerProxy(localIds, callback);
        // Converted items keep their local id and mid, and the shared map learns each local id's
        // mid.
        proxy.OnSuccess(new ArrayList<>(Arrays.asList(message("l1", "m1"), message("l2", "m2"))), false);
        assertEquals(Arrays.asList("l1>m1", "l2>m2", "more false"), heard);
        assertEquals("m2", localIds.get("l2"));

        heard.clear();
        ArrayList<ArrayList<AIMMessage>> cached = new ArrayList<>();
        cached.add(new ArrayList<>(Arrays.asList(message("l3", "m3"))));
        // With the proxy's initial remote state this failure only reports code 5. After
        // setRemoteState(-1) the same failure delivers the cached messages with hasMore true and
        // records their ids.
        proxy.OnFailure(cached, new AIMError(5, "offline"));
        proxy.setRemoteState(-1);
        proxy.OnFailure(cached, new AIMError(5, "offline"));
        assertEquals(Arrays.asList("fail 5", "l3>m3", "more true"), heard);
        assertEquals("m3", localIds.get("l3"));
    }
}
