/*
 * Closed set of AJX page lifecycle events. Events that need data carry it (url, init state, ready
 * timestamp); the others are singletons.
 */
package unnamed

sealed class AjxPageEvent {
    object Attach : AjxPageEvent()
    data class Start(val url: String) : AjxPageEvent()
    data class RunStateInit(val init: Int) : AjxPageEvent()
    object RunJs : AjxPageEvent()
    data class Ready(val timestamp: Long) : AjxPageEvent()
    object FirstRender : AjxPageEvent()
    object FullEvent : AjxPageEvent()
    object Resume : AjxPageEvent()
    object Release : AjxPageEvent()
    data class Destroy(val url: String) : AjxPageEvent()
}
