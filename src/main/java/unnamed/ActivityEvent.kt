/*
 * Activity lifecycle stages, listed in the order they occur.
 */
package unnamed

enum class ActivityEvent {
    Create, Start, Resume, Pause, Stop, Destroy
}
