package unnamed;

/**
 * Settings the speech recogniser's event sink starts with.
 */
public class InitConfig {
}
