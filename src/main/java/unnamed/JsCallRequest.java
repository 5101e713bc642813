package unnamed;

/**
 * One call from a page's JS: the action it names and the JS callback that gets the answer.
 */
public class JsCallRequest {
    public String action;
    /**
     * A name held as text; no Java callback object is kept.
     */
    public String callback;
}
