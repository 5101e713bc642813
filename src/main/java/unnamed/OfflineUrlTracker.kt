/*
 * Collects per-page statistics about WebView offline request interception and resource preloading,
 * then reports them as log events. Records are created lazily on the first add for a page URL and
 * are kept in memory until the matching report call removes them. The preload record of a page
 * must be registered through addPreloadUrl before addHitUrl, addMissUrl or addMissLowVersionUrl,
 * because those calls find the owning page by searching the registered preload lists. Both report
 * paths build a string map, add the action code and pass it to LogManager under the "native"
 * category.
 */
package unnamed

object OfflineUrlTracker {

    /**
     * Keyed by page URL exactly as callers pass it; one InterceptUrl accumulates all intercept
     * outcomes for that page.
     */
    private val interceptUrls = LinkedHashMap<String, InterceptUrl>()
    /**
     * Keyed by page URL; reportPreloadResult looks entries up with the query string removed, so
     * pages must be registered under that form to be reported.
     */
    private val preloadUrls = LinkedHashMap<String, PreloadUrl>()

    @JvmStatic
    fun getRequestUrls(url: String) = interceptUrls[url]?.requestUrls

    /////////////////////////////////////////////////////////
    // 请求拦截
    /////////////////////////////////////////////////////////

    @JvmStatic
    fun addMissUrlInterceptFailUrl(url: String, requestUrl: String) {
        getOrCreateInterceptUrl(url)?.requestFailUrls?.add(requestUrl)
    }

    @JvmStatic
    fun addRequestSuccessUrl(url: String, requestUrl: String) {
        getOrCreateInterceptUrl(url)?.requestSuccessUrls?.add(requestUrl)
    }

    @JvmStatic
    fun addRequestUrl(url: String, requestUrl: String) {
        getOrCreateInterceptUrl(url)?.requestUrls?.add(requestUrl)
    }

    fun addCommonUrl(url: String, requestUrl: String) {
        getOrCreateInterceptUrl(url)?.commonUrls?.add(requestUrl)
    }

    fun addOutlineUrl(url: String, requestUrl: String) {
        getOrCreateInterceptUrl(url)?.outlineUrls?.add(requestUrl)
    }

    /////////////////////////////////////////////////////////
    // 资源预拉取
    /////////////////////////////////////////////////////////

    fun addPreloadSuccessUrl(url: String, requestUrl: String) {
        getOrCreatePreloadUrl(url)?.preloadSuccessUrls?.add(requestUrl)
    }

    // Preloaded urls of the page that were never hit
    fun getUnusedUrls(indexUrl: String): List<String> {
        val preloadUrl = preloadUrls[indexUrl]
        return if (preloadUrl != null) {
            val remainList = mutableListOf<String>()
            remainList.addAll(preloadUrl.urls)
            // remove drops only the first equal element, so duplicates are counted: urls [a, a, b]
            // with hitUrls [a] leaves [a, b].
            preloadUrl.hitUrls.forEach { remainList.remove(it); }
            remainList
        } else {
            listOf()
        }
    }

    @JvmStatic
    fun addHitUrl(requestUrl: String) {
        // Dropped silently when no page lists this URL among its preloaded urls.
        findPreloadUrl(requestUrl)?.hitUrls?.add(requestUrl)
    }

    @JvmStatic
    fun addPreloadUrl(url: String, requestUrl: String) {
        getOrCreatePreloadUrl(url)?.urls?.add(requestUrl)
    }

    @JvmStatic
    fun addMissUrl(requestUrl: String) {
        findPreloadUrl(requestUrl)?.missUrls?.add(requestUrl)
    }

    @JvmStatic
    fun addMissLowVersionUrl(requestUrl: String) {
        findPreloadUrl(requestUrl)?.missLowVersionUrls?.add(requestUrl)
    }

    /**
     * Creates and stores an empty record on first access, so later adds for the same page land in
     * the same lists.
     */
    private fun getOrCreateInterceptUrl(indexUrl: String): InterceptUrl? {
        var interceptUrl = interceptUrls[indexUrl]
        if (interceptUrl == null) {
            interceptUrl = InterceptUrl()
            interceptUrls[indexUrl] = interceptUrl
        }
        return interceptUrl
    }

    // Finds the page whose preload list contains the given url
    private fun findPreloadUrl(url: String): PreloadUrl? {
        // Linear scan in insertion order; if several pages preloaded the same URL, the first
        // registered page gets the result.
        for (entry in preloadUrls) {
            for (s in entry.value.urls) {
                if (url == s) return entry.value
            }
        }

        return null
    }

    private fun getOrCreatePreloadUrl(indexUrl: String): PreloadUrl? {
        var preloadUrl = preloadUrls[indexUrl]
        if (preloadUrl == null) {
            preloadUrl = PreloadUrl()
            preloadUrls[indexUrl] = preloadUrl
        }
        return preloadUrl
    }

    @JvmStatic
    fun reportInterceptResult(indexUrl: String) {
        // 额外数据
        val interceptUrl = interceptUrls[indexUrl]
        if (null != interceptUrl) {
            // Counts only the outline, common and request lists; success and fail are outcomes of
            // requestUrls and are not added, e.g. 2 outline, 1 common, 3 requests gives 6.
            val total = interceptUrl.getTotalCount()

            val payloadMap = mutableMapOf<String, String>()
            payloadMap["totalUrlNum"] = total.toString()
            payloadMap["interrupt_commonfit"] = interceptUrl.commonUrls.size.toString()
            payloadMap["interrupt_privatefit"] = interceptUrl.outlineUrls.size.toString()
            payloadMap["rerequest_send"] = interceptUrl.requestUrls.size.toString()
            payloadMap["rerequest_error"] = interceptUrl.requestFailUrls.size.toString()
            payloadMap["rerequest_finsih"] = interceptUrl.requestSuccessUrls.size.toString()

            val infoMap = mutableMapOf<String, String>()
            // The whole payload is flattened into one entry via Map.toString, e.g.
            // "{totalUrlNum=6, interrupt_commonfit=1, ...}".
            infoMap["value"] = payloadMap.toString()
            reportEventMap("h5_offline_interrupt", "interrupt_rereq_res", infoMap)
        }
        // Removed whether or not a report was sent, so any later add for this page starts a fresh
        // record.
        interceptUrls.remove(indexUrl)
    }

    @JvmStatic
    fun reportPreloadResult(indexUrl: String) {
        // For example "page.html?id=1" becomes "page.html", while the full URL with its query is
        // still reported as pageUrl.
        val indexUrlWithoutParam = indexUrl.substringBefore("?")
        val preloadUrl = preloadUrls[indexUrlWithoutParam]
        // Pages with no preloaded URLs produce no event but are still cleared below.
        if (null != preloadUrl && preloadUrl.urls.size > 0) {
            val payloadMap = mutableMapOf<String, String>()
            payloadMap["pageUrl"] = indexUrl
            payloadMap["noUseCache"] = getUnusedUrls(indexUrlWithoutParam).toString()
            payloadMap["fitCache"] = preloadUrl.hitUrls.toString()
            payloadMap["noFitCache-v"] = preloadUrl.missLowVersionUrls.toString()
            payloadMap["noFitCache-no"] = preloadUrl.missUrls.toString()
            reportEventMap("h5_content_preload", "fetch_cache_res", payloadMap)
        }
        preloadUrls.remove(indexUrlWithoutParam)
    }

    @JvmStatic
    fun reportEvent(eventCode: String, actionCode: String, content: String) {
        val payloadMap = mutableMapOf<String, String>()
        payloadMap["action"] = actionCode
        payloadMap["content"] = content
        ExceptionLogger.log(
            "WebViewAccelerator", "PreloadMetrices.report: "
                    + "eventCode = $eventCode, actionCode = $actionCode, content = $content"
        )
        // Logs the event locally first, then sends action and content to LogManager under the
        // "native" category.
        LogManager.report("native", eventCode, payloadMap)
    }

    @JvmStatic
    fun reportEventMap(eventCode: String, actionCode: String, content: MutableMap<String, String>) {
        // Writes the action into the caller's map, so the map passed in is changed.
        content["action"] = actionCode
        ExceptionLogger.log(
            "WebViewAccelerator", "PreloadMetrices.report: "
                    + "eventCode = $eventCode, actionCode = $actionCode, content = $content"
        )
        LogManager.report("native", eventCode, content)
    }

    /**
     * Each list keeps URLs in arrival order, duplicates included, so reported sizes count events
     * rather than distinct URLs.
     */
    data class InterceptUrl internal constructor(
        // 外层匹配
        val outlineUrls: MutableList<String> = mutableListOf(),
        // 公共属性
        val commonUrls: MutableList<String> = mutableListOf(),
        val requestUrls: MutableList<String> = mutableListOf(),
        val requestSuccessUrls: MutableList<String> = mutableListOf(),
        val requestFailUrls: MutableList<String> = mutableListOf()
    ) {
        /**
         * Sum of the three lists that record how a request was handled.
         */
        fun getTotalCount(): Int {
            return outlineUrls.size + commonUrls.size + requestUrls.size
        }
    }

    /**
     * urls is the set of resources registered for preload; hitUrls, missUrls and
     * missLowVersionUrls only receive entries that findPreloadUrl matches against it.
     */
    data class PreloadUrl internal constructor(
        val urls: MutableList<String> = mutableListOf(),
        val preloadSuccessUrls: MutableList<String> = mutableListOf(),
        val hitUrls: MutableList<String> = mutableListOf(),
        val missUrls: MutableList<String> = mutableListOf(),
        val missLowVersionUrls: MutableList<String> = mutableListOf()
    )
}
