/*
 * Checks what AjxPageLifecycleTimer reports through an EventReporter that is registered in
 * ServiceLocator before each test and collects perf and error events. The first two tests mark
 * stages on a timer and read the lifecycle stages of the single perf report it sends. The last two
 * report JS errors against an Ajx3Page and check the error's page id, name and extras.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.context.IJsPage;
import com.valdevia.ajx3.Ajx3Page;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AjxPageLifecycleTimerTest {

    /**
     * Both lists start empty for every test, because JUnit creates a new instance per test, and
     * only the reporter registered below fills them.
     */
    private final List<PerfEvent> perfEvents = new ArrayList<>();
    private final List<ErrorEvent> errorEvents = new ArrayList<>();

    @Before
    public void registerReporter() {
        ServiceLocator.register(EventReporter.class, new EventReporter() {
            @Override
            public void reportPerf(PerfEvent event) {
                perfEvents.add(event);
            }

            @Override
            public void reportError(ErrorEvent event) {
                errorEvents.add(event);
            }
        });
    }

    /**
     * Maps each lifecycle entry's eventType to its ts in report order, after asserting its
     * lifecycleType is "ajxContainerLifecycle"; a repeated eventType keeps only its last ts.
     */
    private static Map<String, Long> stages(PerfEvent event) {
        Map<String, Long> stages = new LinkedHashMap<>();
        for (Map<String, Object> e : event.getLifecycleEvents()) {
            assertEquals("ajxContainerLifecycle", e.get("lifecycleType"));
            stages.put((String) e.get("eventType"), (Long) e.get("ts"));
        }
        return stages;
    }

    @Test
    public void firstRenderSendsOneCreateReportWithTheMarkedStages() {
        AjxPageLifecycleTimer timer = new AjxPageLifecycleTimer();
        timer.setUrl("path://page/order.js");
        timer.markParentVcCreate();
        timer.markRunJs();
        timer.markFirstRender();
        timer.markFullEvent();
        // The second first-render mark must not send another report, as the size check shows.
        timer.markFirstRender();

        assertEquals(1, perfEvents.size());
        PerfEvent event = perfEvents.get(0);
        assertEquals("path://page/order.js", event.getPageName());
        assertEquals(timer.getPageTag(), event.getPageId());
        Map<String, Long> stages = stages(event);
        // The report holds six stages: splashViewAddTime is not among them, while
        // vcCreateStartTime, never marked, is present with 0.
        assertEquals(6, stages.size());
        assertFalse(stages.containsKey("splashViewAddTime"));
        // Stages marked before the first render carry positive timestamps.
        assertTrue(stages.get("parentVcCreateTime") > 0);
        assertTrue(stages.get("runJsTime") > 0);
        assertTrue(stages.get("firstRenderTime") > 0);
        assertEquals(0L, (long) stages.get("vcCreateStartTime"));
        // marked after first render, so left out
        assertEquals(0L, (long) stages.get("fullEventTime"));
    }

    @Test
    public void parentDestroySendsShowAndHideTimes() {
        AjxPageLifecycleTimer timer = new AjxPageLifecycleTimer();
        timer.addVcShowTime();
        timer.addVcHideTime();
        timer.addVcShowTime();
        // Marking parent destroy sends the report, which lists both show times before the hide
        // time, though they were marked show, hide, show.
        timer.markParentVcDestroy();

        assertEquals(1, perfEvents.size());
        List<String> types = new ArrayList<>();
        for (Map<String, Object> e : perfEvents.get(0).getLifecycleEvents()) {
            types.add((String) e.get("eventType"));
        }
        assertEquals(List.of("vcShowTime", "vcShowTime", "vcHideTime", "parentVcDestroyTime"), types);
    }

    @Test
    public void jsErrorOfCodeOneCarriesMessageStackAndPage() {
        Ajx3Page page = new Ajx3Page("path://page/trip.js");
        page.onAjxRunJs();
        IAjxContext context = new IAjxContext() {
            public IJsPage getJsPage() { return page; }
            public String getJsPath() { return page.getPageUrl(); }
            public Context getNativeContext() { return RuntimeEnvironment.getApplication(); }
        };

        // Code 2 produces no error event; only code 1 is reported.
        AjxPageLifecycleTimer.reportJsError(2, context, "u", "{}");
        assertTrue(errorEvents.isEmpty());

        // The payload's message and stack become the msg and stack extras, the url argument
        // becomes url, and the page id comes from the context's JS page.
        AjxPageLifecycleTimer.reportJsError(1, context, "path://page/trip.js",
                "{\"message\":\"x is undefined\",\"stack\":\"at main.js:3\"}");
        ErrorEvent event = errorEvents.get(0);
        assertEquals("jsError", event.getType());
        assertEquals("path://page/trip.js", event.getPageName());
        assertEquals(page.getAjxPageId(), event.getPageId());
        assertEquals("x is undefined", event.getExtras().get("msg"));
        assertEquals("at main.js:3", event.getExtras().get("stack"));
        assertEquals("path://page/trip.js", event.getExtras().get("url"));

        // With no message field, the whole payload string is used as msg.
        AjxPageLifecycleTimer.reportJsError(1, context, "u", "{\"stack\":\"at a.js:1\"}");
        assertEquals("{\"stack\":\"at a.js:1\"}", errorEvents.get(1).getExtras().get("msg"));
    }

    @Test
    public void jsErrorFallsBackToTopPageAndKeepsNonJsonMessageOut() {
        Ajx3Page page = new Ajx3Page("path://page/top.js");
        // Attaching makes this the top page that a null context falls back to, and it is destroyed
        // in finally so it does not stay on top for later tests.
        page.onAttach(RuntimeEnvironment.getApplication());
        try {
            // With a null context, a null url and a payload that is not JSON, the event takes the
            // top page's id, url "" and no msg at all.
            AjxPageLifecycleTimer.reportJsError(1, null, null, "not json");
        } finally {
            page.onDestroy();
        }
        ErrorEvent event = errorEvents.get(0);
        assertEquals(page.getAjxPageId(), event.getPageId());
        assertEquals("", event.getExtras().get("url"));
        assertNull(event.getExtras().get("msg"));
    }
}
