package unnamed;

/**
 * A page that shows web content and is told when it goes to and comes back from the background.
 */
public interface IWebPage {

    void pause();

    void resume();
}
