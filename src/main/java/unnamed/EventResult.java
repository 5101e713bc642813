package unnamed;

/**
 * A result or status event from the speech recogniser.
 */
public class EventResult {
}
