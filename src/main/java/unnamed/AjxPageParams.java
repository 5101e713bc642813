package unnamed;

/**
 * Start parameters of an AJX page.
 */
public class AjxPageParams {
}
