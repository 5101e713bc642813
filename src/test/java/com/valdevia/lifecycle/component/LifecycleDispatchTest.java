/*
 * Records the events each component's lifecycle registry sends to an observer and compares them
 * with the expected sequence. It does this for an activity, an application, an engine-driven page
 * and a web page. The observer is events::add, so each event lands in the shared list in dispatch
 * order, and list equality checks both content and order.
 */
package com.valdevia.lifecycle.component;

import static org.junit.Assert.assertEquals;

import com.valdevia.ajx3.Ajx3Page;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActivityEvent;
import unnamed.AjxPageEvent;
import unnamed.AppEvent;
import unnamed.ErrorEvent;
import unnamed.EventReporter;
import unnamed.PageEvent;
import unnamed.PerfEvent;
import unnamed.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class LifecycleDispatchTest {

    private final List<Object> events = new ArrayList<>();

    @Test
    public void activityDispatchesEachStepInOrder() {
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class);
        // The observer is added before setup, so the Create event is caught.
        controller.get().getLifecycleRegistry().addObserver(events::add);
        // The controller walks create, start, resume, pause, stop and destroy, and the six events
        // must mirror that order.
        controller.setup().pause().stop().destroy();
        assertEquals(Arrays.asList(ActivityEvent.Create, ActivityEvent.Start, ActivityEvent.Resume,
                ActivityEvent.Pause, ActivityEvent.Stop, ActivityEvent.Destroy), events);
    }

    @Test
    public void applicationDispatchesAttachCreateAndTrimMemory() {
        ComponentApplication application = new ComponentApplication();
        application.getLifecycleRegister().addObserver(events::add);
        // The application is built by hand, so the test calls attachBaseContext and onCreate
        // itself, in the order the framework would.
        application.attachBaseContext(RuntimeEnvironment.getApplication());
        application.onCreate();
        // Trim level 15 must come out as a TrimMemory event with that same level, compared by
        // equals.
        application.onTrimMemory(15);
        assertEquals(Arrays.asList(AppEvent.Attach.INSTANCE, AppEvent.Create.INSTANCE, new AppEvent.TrimMemory(15)),
                events);
    }

    @Test
    public void ajxPageDispatchesEngineCallbacksInOrder() {
        // Registers a reporter that drops every perf and error event, so the page has one in
        // ServiceLocator during the sequence.
        ServiceLocator.register(EventReporter.class, new EventReporter() {
            @Override
            public void reportPerf(PerfEvent event) {
            }

            @Override
            public void reportError(ErrorEvent event) {
            }
        });
        Ajx3Page page = new Ajx3Page("path://page/home.js");
        page.getLifecycleRegistry().addObserver(events::add);
        page.onAttach(RuntimeEnvironment.getApplication());
        page.onStart();
        page.onAjxRunStateInit(1);
        page.onAjxRunJs();
        page.onAjxReady(7L);
        page.onAjxFirstRender();
        page.onAjxFullEvent();
        // pause() emits nothing, while the following resume() emits Resume, so the expected list
        // has Resume and no Pause.
        page.pause();
        page.resume();
        page.onAjxRelease();
        page.onAjxDestroy();
        // Start and Destroy carry the page path, RunStateInit and Ready carry their arguments (1
        // and 7L), and the other steps are singleton events.
        assertEquals(Arrays.asList(AjxPageEvent.Attach.INSTANCE, new AjxPageEvent.Start("path://page/home.js"),
                new AjxPageEvent.RunStateInit(1), AjxPageEvent.RunJs.INSTANCE, new AjxPageEvent.Ready(7L),
                AjxPageEvent.FirstRender.INSTANCE, AjxPageEvent.FullEvent.INSTANCE, AjxPageEvent.Resume.INSTANCE,
                AjxPageEvent.Release.INSTANCE, new AjxPageEvent.Destroy("path://page/home.js")), events);
        assertEquals("path://page/home.js", page.getAjxPageName());
    }

    @Test
    public void webPageDispatchesCreateStartResumeAndDestroy() {
        // getPageUrl returns null, yet every expected page event carries "", so a null URL is
        // reported as an empty name.
        ComponentWebPage page = new ComponentWebPage() {
            @Override
            public String getPageUrl() {
                return null;
            }
        };
        page.getLifecycleRegistry().addObserver(events::add);
        page.onAttach(RuntimeEnvironment.getApplication());
        page.onStart();
        page.resume();
        // Attach, start and resume give exactly three events: PageCreate, PageStart and
        // PageResume.
        assertEquals(3, events.size());
        // pause adds nothing, so only PageDestroy follows.
        page.pause();
        page.onDestroy();
        assertEquals(Arrays.asList(new PageEvent.PageCreate(""), new PageEvent.PageStart(""),
                new PageEvent.PageResume(""), new PageEvent.PageDestroy("")), events);
    }
}
