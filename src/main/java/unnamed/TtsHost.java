package unnamed;

/**
 * What TtsController needs from the app: the voice settings and an optional bridge for reports.
 */
public interface TtsHost {

    Config getConfig();

    /**
     * @return the bridge, or null when nothing listens
     */
    Bridge getBridge();

    /**
     * Receives report text as JSON.
     */
    interface Bridge {
        void send(String json);
    }

    class Config {
        private final String appKey;
        /**
         * Kept as text and handed on unparsed.
         */
        private final String volume;

        /**
         * @param volume engine volume such as "1.0"; empty for the default
         */
        public Config(String appKey, String volume) {
            this.appKey = appKey;
            this.volume = volume;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getVolume() {
            return volume;
        }
    }
}
