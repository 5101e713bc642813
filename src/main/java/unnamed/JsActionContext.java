package unnamed;

/**
 * The page a JS action runs for.
 */
public interface JsActionContext {

    /**
     * @return false once the page is gone, so no answer is sent to it
     */
    boolean isActive();
}
