package unnamed;

/**
 * Cloud config entries kept by {@link CloudStatsHub}, each under the key the cloud sync uses.
 */
public enum ConfigKey {
    /**
     * Each string must match the key the cloud sync stores. A constant can be renamed, but its
     * string cannot be changed.
     */
    NATIVE("native"),
    NATIVE_DEPEND("nativeDepend"),
    REPLACE_WEBVIEW_URL_LIST("replaceWebviewUrlList"),
    HIJACK_SAVE("hijackSave"),
    SCREEN_SAVE("screenSave"),
    NAVI_DEGRADATION_CONFIG("naviDegradationConfig"),
    PULSE_TACHOMETER_CONFIG("pulseTachometerConfig"),
    INTERFACE_PRE_REQUEST("interfacePreRequest");

    private final String key;

    ConfigKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
