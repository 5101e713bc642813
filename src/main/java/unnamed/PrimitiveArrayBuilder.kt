package unnamed

/**
 * Base of the growable primitive array builders: values are written up to [position], and
 * [build] returns that written prefix.
 */
@PublishedApi
internal abstract class PrimitiveArrayBuilder<Array> {

    abstract val position: Int

    /**
     * Defaults to room for one more value past position.
     */
    abstract fun ensureCapacity(requiredCapacity: Int = position + 1)

    abstract fun build(): Array
}
