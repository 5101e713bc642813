/*
 * Feeds JSON into CloudConfig's synced config under a key and reads the parsed result back from
 * the web view singletons. One test checks the offline flags and a fallback value. The other
 * checks how preload requests are matched to a page URL and how the page's query parameters fill
 * the request params.
 */
package com.valdevia.widget.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valdevia.widget.webview.accelerator.PreloadConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import unnamed.CloudConfig;
import unnamed.PreloadRequest;

@RunWith(RobolectricTestRunner.class)
public class WebAcceleratorTest {

    @Test
    public void offlineFlagsComeFromSyncedConfigWithDefaultsForTheRest() {
        // The value under "nativeH5Optimize" is itself a JSON string. h5OffLineEnable 1 reads as
        // enabled, h5OffLineCommonEnable 2 as not enabled, and the absent common source URL falls
        // back to "commonResource".
        CloudConfig.INSTANCE.syncAjxCloudConfig("nativeDepend", "{\"nativeH5Optimize\":\"{\\\"h5PreloadEnableV1\\\":1,"
                + "\\\"h5OffLineConfigV1\\\":{\\\"h5OffLineEnable\\\":1,\\\"h5OffLineCommonEnable\\\":2}}\"}");

        assertTrue(WebViewAB.INSTANCE.isOfflineAllowed());
        assertTrue(WebViewAB.INSTANCE.isOutlineEnabled());
        assertFalse(WebViewAB.INSTANCE.isCommonOutlineEnabled());
        assertEquals("commonResource", WebViewAB.INSTANCE.getCommonSourceUrl());
    }

    @Test
    public void preloadRequestsForTheExactPageMergeWhitelistedUrlParams() {
        String page = "https://h5.test/trip.html?city=110&from=home";
        // For the trip request, the page's city 110 overrides the configured "0", size 20 is kept,
        // and lang is absent from the page so it is not added. Its sign list carries through. The
        // second request gets empty params and sign lists and inherits the page's version "3".
        CloudConfig.INSTANCE.syncAjxCloudConfig("interfacePreRequest", "{\"" + page + "\":{\"version\":\"3\",\"requests\":["
                + "{\"reqUrl\":\"https://api.test/trip\",\"params\":{\"city\":\"0\",\"size\":\"20\"},"
                + "\"urlParams\":[\"city\",\"lang\"],\"sign\":[\"city\"]},{\"reqUrl\":\"https://api.test/ad\"}]},"
                + "\"https://h5.test/flag.html?debug&city=7\":{\"version\":\"1\",\"requests\":[{\"reqUrl\":\"https://api.test/f\","
                + "\"urlParams\":[\"city\",\"debug\"]}]}}");

        assertEquals(List.of(
                new PreloadRequest(page, "https://api.test/trip", "3", Map.of("city", "110", "size", "20"), List.of("city")),
                new PreloadRequest(page, "https://api.test/ad", "3", Map.of(), List.of())),
                PreloadConfig.INSTANCE.getPreloadRequests(page));
        // The same page without its query string matches no key, so an empty list comes back.
        assertEquals(List.of(), PreloadConfig.INSTANCE.getPreloadRequests("https://h5.test/trip.html"));
        // a parameter without "=" is kept with an empty value
        assertEquals(List.of(new PreloadRequest("https://h5.test/flag.html?debug&city=7", "https://api.test/f", "1",
                Map.of("city", "7", "debug", ""), List.of())),
                PreloadConfig.INSTANCE.getPreloadRequests("https://h5.test/flag.html?debug&city=7"));
    }
}
