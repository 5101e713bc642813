/*
 * Page lifecycle events carrying the page's URL; being sealed, a when over them can be exhaustive.
 */
package unnamed

sealed class PageEvent {
    data class PageCreate(val url: String) : PageEvent()
    data class PageStart(val url: String) : PageEvent()
    data class PageResume(val url: String) : PageEvent()
    data class PageDestroy(val url: String) : PageEvent()
}
