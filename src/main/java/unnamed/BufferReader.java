/*
 * Exposes one AudioBuffer created at construction and copies a buffer's filled bytes into a
 * caller's array; init and release do nothing.
 */
package unnamed;

public class BufferReader implements AudioInput {
    public AudioBuffer byteBuffer = AudioBuffer.createByteBuffer(1024);


    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    public AudioBuffer getBuffer() {
        return byteBuffer;
    }

    @Override
    public int fillBuffer(AudioBuffer buffer, byte[] dst) {
        int bufferSize = buffer.count;
        // dst must hold at least count bytes.
        System.arraycopy(buffer.byteData, 0, dst, 0, buffer.count);
        return bufferSize;
    }
}
