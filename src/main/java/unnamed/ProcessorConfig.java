package unnamed;

/**
 * One processor of a task: its name and the JSON the engine loads.
 */
public class ProcessorConfig {
    public final String processorName;
    public final String processorJson;

    public ProcessorConfig(String processorName, String processorJson) {
        this.processorName = processorName;
        this.processorJson = processorJson;
    }
}
