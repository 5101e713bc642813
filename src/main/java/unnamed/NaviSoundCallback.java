package unnamed;

/**
 * Receives navigation sounds as JSON.
 */
public interface NaviSoundCallback {

    void play(String json);
}
