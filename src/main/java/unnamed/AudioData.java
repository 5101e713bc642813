package unnamed;

/**
 * A chunk of recorded audio handed to recording listeners.
 */
public class AudioData {
}
