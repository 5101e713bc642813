/*
 * Closed set of three event kinds; only TrimMemory carries data, an integer level.
 */
package unnamed

sealed class AppEvent {
    object Attach : AppEvent()
    object Create : AppEvent()
    data class TrimMemory(val level: Int) : AppEvent()
}
