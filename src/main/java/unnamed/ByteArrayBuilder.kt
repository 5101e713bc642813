/*
 * Collects bytes after an existing array's contents and grows the backing array as needed. build
 * returns a copy trimmed to the written length.
 */
package unnamed

/**
 * Growable byte buffer that appends values directly into its backing array.
 */
@PublishedApi
internal class ByteArrayBuilder(bufferWithData: ByteArray) : PrimitiveArrayBuilder<ByteArray>() {

    private var buffer: ByteArray = bufferWithData
    override var position: Int = bufferWithData.size
        private set

    init {
        @Suppress("LeakingThis")
        ensureCapacity(10)
    }

    fun append(value: Byte) {
        ensureCapacity()
        buffer[position++] = value
    }

    override fun ensureCapacity(requiredCapacity: Int) {
        val currentSize = buffer.size
        if (currentSize < requiredCapacity) {
            // At least doubles the array, e.g. a 10-byte buffer that needs 11 grows to 20, so
            // repeated appends cost amortized constant time.
            val newSize = requiredCapacity.coerceAtLeast(currentSize * 2)
            buffer = buffer.copyOf(newSize)
        }
    }

    override fun build(): ByteArray {
        return buffer.copyOf(position)
    }
}
