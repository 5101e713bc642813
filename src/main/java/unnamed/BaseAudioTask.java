package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A recording task as the audio recorder schedules it: a unique id and the kind of recording.
 */
public class BaseAudioTask {
    private static final AtomicLong nextId = new AtomicLong(1);
    public long id;
    public short type;

    protected static long generateId() {
        // Ids start at 1 and stay unique across threads within this process.
        return nextId.getAndIncrement();
    }
}
