package unnamed

/**
 * Marks a class that dispatches its lifecycle events through a [LifecycleRegistry].
 */
interface LifecycleOwner
