package unnamed;

/**
 * Receives another task's result; type is that task's name.
 */
public interface EventCallback {
    /**
     * type names the task, so one callback can tell apart the results of several tasks.
     */
    void onEvent(String type, String value);
}
