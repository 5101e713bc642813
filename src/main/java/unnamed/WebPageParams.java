package unnamed;

/**
 * Start parameters of a web page.
 */
public class WebPageParams {
}
