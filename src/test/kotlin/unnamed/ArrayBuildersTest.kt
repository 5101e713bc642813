/*
 * Checks that ByteArrayBuilder and UIntArrayBuilder count their initial array as written, grow
 * past its size on append and build exactly the written prefix.
 */
package unnamed

import kotlinx.serialization.ExperimentalSerializationApi
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalSerializationApi::class, ExperimentalUnsignedTypes::class)
class ArrayBuildersTest {

    @Test
    fun byteBuilderGrowsAndBuildsTheWrittenPrefix() {
        val builder = ByteArrayBuilder(byteArrayOf(7, 8))
        for (i in 0 until 25) builder.append(i.toByte())
        // Two initial bytes plus 25 appends give position 27, and the last appended value, 24,
        // lands at index 26.
        assertEquals(27, builder.position)
        val built = builder.build()
        assertEquals(27, built.size)
        assertArrayEquals(byteArrayOf(7, 8, 0, 1, 2), built.copyOf(5))
        assertEquals(24.toByte(), built[26])
        assertEquals(0, ByteArrayBuilder(ByteArray(0)).build().size)
    }

    @Test
    fun uintBuilderGrowsAndBuildsTheWrittenPrefix() {
        val builder = UIntArrayBuilder(uintArrayOf(1u))
        for (i in 0 until 30) builder.append(i.toUInt() + 100u)
        val built = builder.build()
        assertEquals(31, built.size)
        assertEquals(1u, built[0])
        // One initial value plus 30 appends give 31 elements, and the last is 29 + 100 = 129.
        assertEquals(129u, built[30])
    }
}
