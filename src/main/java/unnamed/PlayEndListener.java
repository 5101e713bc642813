/*
 * Single-method callback interface whose implementers receive one text String on each call.
 */
package unnamed;

public interface PlayEndListener {

    void onPlayEnd(String text);
}
