package unnamed;

/**
 * Receives a task's model result.
 */
public interface SensorListener {
    /**
     * taskName is the name of the task's thread; SensorTrigger never passes an empty result.
     */
    void onResult(String taskName, String result);
}
