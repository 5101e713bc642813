package unnamed

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hands each event of its owner to the registered observers, in the order they registered.
 */
class LifecycleRegistry(val owner: LifecycleOwner) : LifecycleRegister {

    /**
     * Copy-on-write, so an observer may add or remove observers during dispatch without breaking
     * it.
     */
    private val observers = CopyOnWriteArrayList<LifecycleRegister.Observer>()

    override fun addObserver(observer: LifecycleRegister.Observer) {
        // Registering the same observer twice still gives it one call per event.
        observers.addIfAbsent(observer)
    }

    override fun removeObserver(observer: LifecycleRegister.Observer) {
        observers.remove(observer)
    }

    fun dispatch(event: Any) {
        // An exception from an observer stops dispatch, and the observers after it miss the event.
        observers.forEach { it.onEvent(event) }
    }
}
