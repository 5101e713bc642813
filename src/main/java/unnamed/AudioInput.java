/*
 * Describes an audio source that is initialised, fills AudioBuffer objects with samples and is
 * then released. AudioBuffer holds either short or byte sample storage, chosen by its type.
 */
package unnamed;

public interface AudioInput {

    public static class AudioBuffer {
        public static final int TYPE_BYTE = 0;
        public static final int TYPE_SHORT = 1;
        public short[] shortData;
        public byte[] byteData;
        public int type;
        public int size;
        public int count;

        /**
         * Allocates only the array that matches type: TYPE_SHORT gets shortData, any other value
         * gets byteData, and the other array stays null.
         */
        public AudioBuffer(int type, int size) {
            this.type = type;
            this.size = size;
            if (type == TYPE_SHORT)
                shortData = new short[size];
            else
                byteData = new byte[size];
        }

        public static AudioBuffer createByteBuffer(int size) {
            return new AudioBuffer(TYPE_BYTE, size);
        }

        public static AudioBuffer createShortBuffer(int size) {
            return new AudioBuffer(TYPE_SHORT, size);
        }
    }

    public AudioBuffer getBuffer();

    public void init();

    public int fillBuffer(AudioBuffer audioBuffer, byte[] lastData);

    public void release();
}
