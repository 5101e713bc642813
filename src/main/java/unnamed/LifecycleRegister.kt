package unnamed

/**
 * Where outside code registers for an owner's lifecycle events.
 */
interface LifecycleRegister {

    fun addObserver(observer: Observer)

    fun removeObserver(observer: Observer)

    /**
     * Gets each event: an [ActivityEvent], [AppEvent], [AjxPageEvent] or [PageEvent].
     */
    fun interface Observer {
        // The event is typed Any, so each observer checks the event's class itself.
        fun onEvent(event: Any)
    }
}
