package unnamed;

/**
 * Options for {@link AppInitializer}.
 */
public class Config {
}
