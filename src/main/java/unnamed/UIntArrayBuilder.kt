/*
 * Appends UInt values after the given array's existing contents and grows the backing array on
 * demand. build copies out exactly the written prefix.
 */
package unnamed

import kotlin.ExperimentalUnsignedTypes
import kotlinx.serialization.ExperimentalSerializationApi

/**
 * Growable unsigned int buffer that appends values directly into its backing array.
 */
@ExperimentalSerializationApi
@ExperimentalUnsignedTypes
@PublishedApi
internal class UIntArrayBuilder(bufferWithData: UIntArray) : PrimitiveArrayBuilder<UIntArray>() {

    private var buffer: UIntArray = bufferWithData
    /**
     * Starts at the input's size, so existing values are kept and new ones go after them.
     */
    override var position: Int = bufferWithData.size
        private set

    init {
        @Suppress("LeakingThis")
        ensureCapacity(10)
    }

    fun append(value: UInt) {
        ensureCapacity()
        buffer[position++] = value
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        val currentSize = buffer.size
        if (currentSize < requiredCapacity) {
            // Grows to the larger of the request and twice the current size, e.g. 10 needing 11
            // becomes 20, so appends cost amortized constant time.
            val newSize = requiredCapacity.coerceAtLeast(currentSize * 2)
            buffer = buffer.copyOf(newSize)
        }
    }

    override fun build(): UIntArray {
        return buffer.copyOf(position)
    }
}
