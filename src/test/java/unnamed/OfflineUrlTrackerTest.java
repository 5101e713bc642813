/*
 * URL events are fed into the static OfflineUrlTracker, and the messages it logs under the
 * "LogManager" tag are read back, one line per report. Reporting a page clears what was gathered
 * for it, so a second report of the same page logs nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfflineUrlTrackerTest {

    /**
     * Collects only the message text of each entry Robolectric captured for the tag.
     */
    private static List<String> reports() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LogManager")) {
            lines.add(item.msg);
        }
        return lines;
    }

    @Test
    public void preloadResultReportsHitMissAndUnusedLists() {
        String page = "https://h5.test/pay.html";
        OfflineUrlTracker.addPreloadUrl(page, "r1");
        OfflineUrlTracker.addPreloadUrl(page, "r2");
        OfflineUrlTracker.addPreloadUrl(page, "r3");
        OfflineUrlTracker.addHitUrl("r1");
        OfflineUrlTracker.addMissUrl("r2");
        OfflineUrlTracker.addMissLowVersionUrl("r3");
        // A miss for a URL that was never preloaded appears in none of the report's lists.
        OfflineUrlTracker.addMissUrl("not-preloaded");

        // The page is matched even with a query string added, and pageUrl is logged as passed. The
        // second call with the bare URL finds nothing left and adds no line.
        OfflineUrlTracker.reportPreloadResult(page + "?from=home");
        OfflineUrlTracker.reportPreloadResult(page);

        // Every preloaded URL that was not hit counts as unused. r2, a plain miss, lands under
        // noFitCache-no, and r3, a low-version miss, under noFitCache-v.
        assertEquals(List.of("report native/h5_content_preload {pageUrl=" + page + "?from=home, noUseCache=[r2, r3],"
                + " fitCache=[r1], noFitCache-v=[r3], noFitCache-no=[r2], action=fetch_cache_res}"), reports());
    }

    @Test
    public void interceptResultCountsAndClears() {
        String page = "https://h5.test/trip.html";
        OfflineUrlTracker.addRequestUrl(page, "a");
        OfflineUrlTracker.addRequestUrl(page, "b");
        OfflineUrlTracker.addRequestSuccessUrl(page, "a");
        OfflineUrlTracker.addMissUrlInterceptFailUrl(page, "b");
        OfflineUrlTracker.INSTANCE.addCommonUrl(page, "c");
        OfflineUrlTracker.INSTANCE.addOutlineUrl(page, "d");

        // The report holds four URLs, a to d. It counts two re-requests sent (a and b), one
        // finished (a), one failed (b), and one URL each for the common and outline kinds; the
        // second call logs nothing.
        OfflineUrlTracker.reportInterceptResult(page);
        OfflineUrlTracker.reportInterceptResult(page);

        assertEquals(List.of("report native/h5_offline_interrupt {value={totalUrlNum=4, interrupt_commonfit=1,"
                + " interrupt_privatefit=1, rerequest_send=2, rerequest_error=1, rerequest_finsih=1},"
                + " action=interrupt_rereq_res}"), reports());
    }
}
