/*
 * Reads named accelerator settings from CloudStatsHub, one getter per ConfigKey, and returns each
 * setting as a raw string for callers to parse.
 */
package unnamed

object AcceleratorConfig {

    fun getPulseTachometerConfig(): String {
        return CloudStatsHub.getConfig(ConfigKey.PULSE_TACHOMETER_CONFIG)
    }

    fun getNaviDegradationConfig(): String {
        return CloudStatsHub.getConfig(ConfigKey.NAVI_DEGRADATION_CONFIG)
    }

    fun getScreenSaveSwitch(): String {
        // This getter and getHijackSaveSwitch are the only ones that pass "1" to getConfig as a
        // second argument; the others pass the key alone.
        return CloudStatsHub.getConfig(ConfigKey.SCREEN_SAVE, "1")
    }

    fun getHijackSaveSwitch(): String {
        return CloudStatsHub.getConfig(ConfigKey.HIJACK_SAVE, "1")
    }

    fun getReplaceWebviewUrlList(): String {
        return CloudStatsHub.getConfig(ConfigKey.REPLACE_WEBVIEW_URL_LIST)
    }

    fun getNativeDependConfig(): String {
        return CloudStatsHub.getConfig(ConfigKey.NATIVE_DEPEND)
    }

    fun getNativeConfig(): String {
        return CloudStatsHub.getConfig(ConfigKey.NATIVE)
    }

    fun getInterfacePreRequestConfig(): String {
        return CloudStatsHub.getConfig(ConfigKey.INTERFACE_PRE_REQUEST)
    }
}
