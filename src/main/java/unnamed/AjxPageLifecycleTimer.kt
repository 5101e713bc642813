/*
 * Records wall-clock times for the stages of one AJX container page and sends them as two
 * performance events; static helpers send JS and resource error events. Callers invoke the mark
 * and add methods as stages happen, and each stores System.currentTimeMillis() in a field or list.
 * markFirstRender sends the create event once, from whatever stage times exist at that moment.
 * markParentVcDestroy sends the destroy event with the splash-removal, show, hide and destroy
 * times. Both events carry url as page name and pageTag as page id, so the two records of one
 * instance can be matched.
 */
package unnamed

import com.autonavi.minimap.ajx3.context.IAjxContext
import com.valdevia.ajx3.Ajx3Page
import org.json.JSONObject
import java.util.HashMap
import java.util.UUID

class AjxPageLifecycleTimer {
    private var vcCreateStartTime: Long = 0
    private var vcCreateEndTime: Long = 0
    private var parentVcCreateTime: Long = 0
    private var parentVcDestroyTime: Long = 0
    private var splashViewAddTime: Long = 0
    private var splashViewRemoveTime: Long = 0
    private var runJsTime: Long = 0
    private var firstRenderTime: Long = 0
    private var fullEventTime: Long = 0

    // 唯一标识该 AJX 实例的字段
    val pageTag: String = "ajx_${UUID.randomUUID()}"
    /**
     * Each addVcShowTime call appends here, and the destroy report sends the whole list in call
     * order; vcHideTimes below works the same way.
     */
    val vcShowTimes = mutableListOf<Long>()
    val vcHideTimes = mutableListOf<Long>()

    /**
     * Guards the create report so it is sent at most once per instance, however often
     * markFirstRender is called.
     */
    private var firstRenderPending = true
    private var urlValue: String? = null

    /**
     * Reads as an empty string until set. It becomes the page name of both reports, so a create
     * event sent before it is assigned carries an empty name.
     */
    var url: String
        get() = urlValue ?: ""
        set(value) {
            System.currentTimeMillis()
            urlValue = value
        }

    fun markVcCreateStart() {
        vcCreateStartTime = System.currentTimeMillis()
    }

    fun markVcCreateEnd() {
        vcCreateEndTime = System.currentTimeMillis()
    }

    fun markParentVcCreate() {
        parentVcCreateTime = System.currentTimeMillis()
    }

    fun markParentVcDestroy() {
        parentVcDestroyTime = System.currentTimeMillis()
        // The destroy report is sent as part of marking, so any timestamp it should include must
        // be recorded before this call.
        reportDestroy()
    }

    fun markSplashViewAdd() {
        splashViewAddTime = System.currentTimeMillis()
    }

    fun markSplashViewRemove() {
        splashViewRemoveTime = System.currentTimeMillis()
    }

    fun markRunJs() {
        runJsTime = System.currentTimeMillis()
    }

    fun markFullEvent() {
        fullEventTime = System.currentTimeMillis()
    }

    /**
     * Only the first call records the time and sends the create report. A stage marked later, such
     * as markFullEvent after the first render, goes out as 0 in that report because its field
     * still holds the default.
     */
    fun markFirstRender() {
        if (!firstRenderPending) return
        firstRenderPending = false
        firstRenderTime = System.currentTimeMillis()
        reportCreate()
    }

    fun sampleTime() {
        System.currentTimeMillis()
    }

    fun addVcShowTime() {
        vcShowTimes.add(System.currentTimeMillis())
    }

    fun addVcHideTime() {
        vcHideTimes.add(System.currentTimeMillis())
    }

    /**
     * Every lifecycle entry has the same three keys: type names the stage and ts is its
     * epoch-millis timestamp.
     */
    private fun buildEventMap(type: String, ts: Long): Map<String, Any> =
        HashMap<String, Any>(3).apply {
            put("lifecycleType", "ajxContainerLifecycle")
            put("eventType", type)
            put("ts", ts)
        }

    private fun reportCreate() {
        val event = PerfEvent().apply {
            setPageName(url)
            setPageId(pageTag)
        }
        // mapOf keeps insertion order, so entries are added in stage order. Stages never marked
        // are still sent with ts 0, except splashViewAddTime, which is dropped when 0 so pages
        // without a splash carry no entry for it.
        mapOf(
            "parentVcCreateTime" to parentVcCreateTime,
            "vcCreateStartTime"  to vcCreateStartTime,
            "vcCreateEndTime"    to vcCreateEndTime,
            "splashViewAddTime"  to splashViewAddTime,
            "runJsTime"          to runJsTime,
            "fullEventTime"      to fullEventTime,
            "firstRenderTime"    to firstRenderTime
        ).forEach { (type, ts) ->
            if (type != "splashViewAddTime" || ts > 0) {
                event.addLifecycleEvent(buildEventMap(type, ts))
            }
        }
        ServiceLocator.getService(EventReporter::class.java).reportPerf(event)
    }

    private fun reportDestroy() {
        val event = PerfEvent().apply {
            setPageName(url)
            setPageId(pageTag)
        }

        // A zero here means the splash removal was never marked, so the entry is left out; the
        // destroy time below is sent unconditionally.
        if (splashViewRemoveTime > 0) {
            event.addLifecycleEvent(buildEventMap("splashViewRemoveTime", splashViewRemoveTime))
        }

        vcShowTimes.forEach { ts ->
            event.addLifecycleEvent(buildEventMap("vcShowTime", ts))
        }

        vcHideTimes.forEach { ts ->
            event.addLifecycleEvent(buildEventMap("vcHideTime", ts))
        }

        event.addLifecycleEvent(buildEventMap("parentVcDestroyTime", parentVcDestroyTime))
        ServiceLocator.getService(EventReporter::class.java).reportPerf(event)
    }

    fun sampleVcShowTime() {
        System.currentTimeMillis()
    }

    fun sampleVcHideTime() {
        System.currentTimeMillis()
    }


    companion object {

        @JvmStatic
        fun reportJsError(jsCode: Int, jsContext: IAjxContext?, url: String?, errorMsg: String?) {
            // Only code 1 is reported; any other code returns without building or sending an
            // event.
            if (jsCode != 1) return
            ErrorEvent("jsError").apply {
                var pageCtx: Ajx3Page? = null
                // The page tied to the JS context comes first. If it is missing or is not an
                // Ajx3Page, the top of PageStack is used, and if neither is an Ajx3Page the event
                // goes out without page name or id.
                val jsPage = jsContext?.getJsPage()
                if (jsPage is Ajx3Page) {
                    pageCtx = jsPage
                } else {
                    val topPage = PageStack.getCurrentPage()
                    if (topPage is Ajx3Page) {
                        pageCtx = topPage
                    }
                }
                pageCtx?.let {
                    setPageName(it.ajxPageName)
                    setPageId(it.ajxPageId)
                }
                // A null url is stored as an empty string, so the key is present on every event.
                extras["url"] = url.let {
                    it ?: ""
                }

                errorMsg?.let {
                    try {
                        val json = JSONObject(it)
                        // optString yields an empty string when message is missing, so the raw
                        // text is used instead; for example {"stack":"s"} gives a msg equal to
                        // that whole string. Text that is not JSON throws, is logged, and the
                        // event is still sent without msg or stack.
                        val errMsg = json.optString("message").ifEmpty { it }
                        val errStack = json.optString("stack")
                        extras.run {
                            put("msg", errMsg)
                            put("stack", errStack)
                        }
                    } catch (e: Exception) {
                        ExceptionLogger.log(e)
                    }
                }

            }.also {
                ServiceLocator.getService(EventReporter::class.java).reportError(it)
            }
        }


        @JvmStatic
        fun reportResourceError(url: String?, msg: String?) {
            ErrorEvent("resourceError").apply {
                var pageCtx: Ajx3Page? = null
                // There is no context on this path, so only the top page of PageStack is
                // consulted.
                val topPage = PageStack.getCurrentPage()
                if (topPage is Ajx3Page) {
                    pageCtx = topPage
                }
                pageCtx?.let {
                    setPageName(it.ajxPageName)
                    setPageId(it.ajxPageId)
                }
                extras["url"] = url.let {
                    it ?: ""
                }
                // Null url and msg both become empty strings, so both keys are always set.
                extras["msg"] = msg.let {
                    it ?: ""
                }

            }.also {
                ServiceLocator.getService(EventReporter::class.java).reportError(it)
            }
        }

    }
}
