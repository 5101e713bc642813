/*
 * Exposes cloud-delivered settings, which are stored as JSON strings in the APP_Cloud_Config
 * preference store, through typed getters that fall back to fixed defaults. syncAjxCloudConfig is
 * the write path: it stores each incoming key's value, clears the cached KMM flags when
 * nativeDepend changes, and notifies registered listeners after a native or nativeDepend update.
 * Most getters parse the stored nativeCloud or nativeDepend text on every call and return their
 * default when a section, key or parse is missing. The raw-string getters also compare the stored
 * value with AcceleratorConfig's copy when the KMM cloud manager flag is on and pass any
 * difference to reportCloudDiff, but they still return the stored value.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类负责管理业务相关的云控
 */
public enum CloudConfig {
    /**
     * The single constant holds the listener list and the two first-sync flags; the config getters
     * are static and need no instance.
     */
    INSTANCE;

    /**
     * Cached cloudManagerEnable value from nativeDepend's KMM section. -1 means not read yet or
     * the last read failed; any other value is the parsed int, and only 1 means enabled. A
     * nativeDepend sync resets it to -1.
     */
    public static int cloudManagerEnableCache = -1;
    /**
     * Same caching scheme for localStorageEnable, filled by isKmmLocalStorageEnabled.
     */
    public static int localStorageEnableCache = -1;
    /**
     * Same caching scheme for kmmMigrateEnable, filled by isKmmMigrateEnabled; unlike the other
     * two, its read is not gated by CloudKeyFilter.
     */
    public static int kmmMigrateEnableCache = -1;
    /**
     * Store in the SharedPreferences namespace; here it is only used to read the KMM migration
     * start-up count.
     */
    public static final PrefStore prefs = new PrefStore(PrefStore.Namespace.SharedPreferences);
    /**
     * Set by the first pulseTachometerConfig sync, so later syncs through this instance do not
     * overwrite the stored tachometer config.
     */
    public boolean pulseTachometerSynced;
    /**
     * The same first-sync guard, applied to naviDegradationConfig.
     */
    public boolean naviBackSynced = false;

    /**
     * 云控变更监听器
     */
    public interface CloudChangeListener {
        /**
         * Called with no arguments after new native or nativeDepend text has been stored, so a
         * listener re-reads whichever getter it needs.
         */
        void onChanged();
    }

    /**
     * Kept in registration order without duplicates. notifyListeners walks it with a for-each
     * loop, so onChanged must not add to it, or the ArrayList iterator throws.
     */
    public final List<CloudChangeListener> listeners = new ArrayList<>();

    public static MultiCloudConfig getMultiCloudConfig() {
        String nativeCloud = CloudConfig.getNativeCloud();
        MultiCloudConfig multiCloudConfig = new MultiCloudConfig();
        try {
            // An empty stored string fails to parse here, so the catch logs it and the all-default
            // config is returned.
            JSONObject rootObj = new JSONObject(nativeCloud);
            //native云控中没有COMMON字段时直接返回默认配置
            if (!rootObj.has("COMMON")) {
                return multiCloudConfig;
            }
            JSONObject config = rootObj.optJSONObject("COMMON");
            // Interval and rollback are only read when the switch key is present. COMMON
            // {"multiCloudsSW570":1} gives 1, 60, 600, while COMMON {"multiCloudsInterval570":30}
            // alone still gives 0, 60, 600.
            if (config != null && config.has("multiCloudsSW570")) {
                multiCloudConfig.multiCloudSwitch = config.optInt("multiCloudsSW570", 0);
                multiCloudConfig.multiCloudInterval = config.optInt("multiCloudsInterval570", 60);
                multiCloudConfig.multiCloudRollback = config.optInt("multiCloudsRollback570", 600);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return multiCloudConfig;
    }

    /**
     * 获取nativeCloud云控
     */
    public static String getNativeCloud() {
        PrefStore.Namespace namespace = PrefStore.Namespace.APP_Cloud_Config;
        // This is the only value returned; it is "" when nothing was ever synced, and the KMM copy
        // below is only compared, never returned.
        String originData = new PrefStore(namespace).getString("ajx_cloud_nativeCloud", "");
        // The comparison runs only when the cloud manager flag is on for this namespace, and
        // reportCloudDiff then applies its own start-up count gate before logging.
        if (isKmmCloudManagerEnabled(namespace.name())) {
            String kmmData = AcceleratorConfig.INSTANCE.getNativeConfig();
            if (!TextUtils.equals(originData, kmmData)) {
                reportCloudDiff("native", originData, kmmData);
            }
        }
        return originData;
    }

    /**
     * 获取nativeDepend云控
     */
    public static String getNativeDepend() {
        PrefStore.Namespace namespace = PrefStore.Namespace.APP_Cloud_Config;
        // Same pattern for nativeDepend. isKmmCloudManagerEnabled reads this key straight from the
        // store, because going through this method would call back into it before its cache is
        // set.
        String originData = new PrefStore(namespace).getString("ajx_cloud_nativeDepend", "");
        if (isKmmCloudManagerEnabled(namespace.name())) {
            String kmmData = AcceleratorConfig.INSTANCE.getNativeDependConfig();
            if (!TextUtils.equals(originData, kmmData)) {
                reportCloudDiff("nativeDepend", originData, kmmData);
            }
        }
        return originData;
    }

    /**
     * 是否允许使用HT能力
     */
    public static boolean isHtAbilityEnabled() {
        // Stays enabled unless the device model matches an entry in YYHOT.AndroidHTAbilityDisable;
        // a missing section, a missing array or an unparsable config all keep it enabled.
        boolean enable = true;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject htAbility = rootObj.optJSONObject("YYHOT");
            if (htAbility != null) {
                JSONArray deviceList = htAbility.optJSONArray("AndroidHTAbilityDisable");
                if (deviceList != null) {
                    // The loop does not stop at a match, but the flag only ever moves from true to
                    // false, so the result is the same as "any entry matches".
                    for (int i = 0; i < deviceList.length(); i++) {
                        String deviceName = deviceList.get(i).toString();
                        // 设备在禁用列表中则不允许使用
                        if (SystemInfo.getDeviceModel().contentEquals(deviceName)) {
                            enable = false;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return enable;
    }

    /**
     * 音频是否支持排队
     */
    public static boolean isAudioInQueue() {
        // Only the value 1 turns it on. optInt also accepts numeric strings such as "1", and
        // anything else, including a missing COMMON, gives false.
        boolean audio = false;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null) {
                audio = common.optInt("isAudioInQueue", 0) == 1;
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return audio;
    }

    /**
     * 图片最大长度
     * 默认2000
     */
    public static int getPictureMaxLength() {
        // 2000 is used both when COMMON is missing and when it lacks the key; a configured 0 or
        // negative is returned unchanged.
        int pictureMaxLength = 2000;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null) {
                pictureMaxLength = common.optInt("pictureMaxLength", 2000);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return pictureMaxLength;
    }

    /**
     * OM初始化配置
     *
     * @return 初始化配置
     */
    public static String getOrderManagerInitConfig() {
        // Returns the whole OrderManagerInit object serialized back to JSON text, or "" when it is
        // missing or the config does not parse.
        String config = "";
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("OrderManagerInit");
            if (common != null) {
                config = common.toString();
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }

        return config;
    }

    public static AjxUpdateConfig getAjxUpdateConfig() {
        // The fields keep the AjxUpdateConfig defaults unless nativeDepend carries an
        // ajxUpdateConfig entry.
        AjxUpdateConfig config = new AjxUpdateConfig();
        try {
            JSONObject rootObj = new JSONObject(getNativeDepend());
            // ajxUpdateConfig holds JSON of its own, parsed in a second step. optString gives ""
            // when the key is absent, which skips that parse.
            String nativeH5 = rootObj.optString("ajxUpdateConfig");
            if (!TextUtils.isEmpty(nativeH5)) {
                rootObj = new JSONObject(nativeH5);
                int interval = rootObj.optInt("ajxUpdateInterval", 60);
                // The configured value is in minutes and becomes milliseconds: 30 gives 30 × 60 ×
                // 1000 = 1,800,000. Zero or a negative value falls back to 60 minutes, which is
                // 3,600,000 ms, the same as a missing key.
                config.updateInterval = interval > 0 ? interval * 60 * 1000L : 60 * 60 * 1000L;
                // completeCheck is on only for 1; a missing key reads as 0, which is false.
                config.completeCheck = rootObj.optInt("completeCheck") == 1;
                rootObj.optInt("retryTimes");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return config;
    }

    /**
     * 获取埋点采集相关配置
     */
    public static BuryPointConfig getBuryPointConfig() {
        // Both switches are passed through as raw ints with 0 as the fallback; the meaning of
        // nonzero values is left to callers.
        BuryPointConfig buryPointConfig = new BuryPointConfig();
        try {
            JSONObject rootObj = new JSONObject(CloudConfig.getNativeCloud());
            JSONObject config = rootObj.optJSONObject("BURYPOINT");
            if (config != null) {
                buryPointConfig.basicCollect = config.optInt("openBasicCollect", 0);
                buryPointConfig.networkCollect = config.optInt("openNetworkCollect", 0);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return buryPointConfig;
    }

    /**
     * 根据请求的path获取POS上传的开关
     */
    public static int getPosUploadByPath(String path) {
        // -1 means no entry. It is returned when PosUploadConfig is missing, when no key matches,
        // or when anything throws, including parsing a null path.
        int posUpload = -1;
        try {
            Uri uri = Uri.parse(path);
            String pickPath = uri.getPath();

            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject posConfig = rootObj.optJSONObject("PosUploadConfig");

            if (posConfig != null) {
                Iterator<String> it = posConfig.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    // A key must equal the path exactly, including the leading slash. A null path
                    // matches nothing, since equals(null) is false.
                    if (key.equals(pickPath)) {
                        // A matching key whose value is not numeric yields optInt's 0, not -1.
                        posUpload = posConfig.optInt(key);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return posUpload;
    }

    public static String getReplaceWebviewUrlList() {
        PrefStore.Namespace namespace = PrefStore.Namespace.APP_Cloud_Config;
        // The default here is null rather than "", so a list that was never synced returns null;
        // reportCloudDiff skips the case where both copies are null.
        String originData = new PrefStore(namespace).getString("ajx_cloud_replaceWebviewUrlList", null);
        if (isKmmCloudManagerEnabled(namespace.name())) {
            String kmmData = AcceleratorConfig.INSTANCE.getReplaceWebviewUrlList();
            if (!TextUtils.equals(originData, kmmData)) {
                reportCloudDiff("replaceWebviewUrlList", originData, kmmData);
            }
        }

        return originData;
    }

    /**
     * 打车备注配置，默认0
     */
    public static int getEtravelRemark() {
        // Returns the raw int from COMMON.etravelRemark, with 0 when the section, the key or the
        // parse is missing.
        int etravelRemark = 0;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null) {
                etravelRemark = common.optInt("etravelRemark", 0);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return etravelRemark;
    }

    /**
     * 获取路线识别相关配置信息
     **/
    public static UploadRouteConfig getUploadRouteConfig() {
        UploadRouteConfig config = new UploadRouteConfig();
        try {
            // Same two-step parse as getAjxUpdateConfig: nativeDepend.uploadRoute holds its own
            // JSON text.
            JSONObject rootObj = new JSONObject(getNativeDepend());
            String nativeH5 = rootObj.optString("uploadRoute");
            if (!TextUtils.isEmpty(nativeH5)) {
                rootObj = new JSONObject(nativeH5);
                // The fallbacks here match the UploadRouteConfig field defaults, so a missing key
                // and a missing section give the same values.
                config.failingRouteDelayTime = rootObj.optInt("uploadFailingRouteDelayTime", 30);
                config.yawThreshold = rootObj.optInt("yawThreshold", 10);
                // Both booleans default to true; only an explicit value other than 1, such as 0,
                // turns them off.
                config.uploadNotCommonYawRoute = rootObj.optInt("isUploadNotCommonYawRoute", 1) == 1;
                config.unFirstUpload = rootObj.optInt("isUnFirstUpload", 1) == 1;
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return config;
    }

    /**
     * sdkDebugSW列表中是否包含本机
     */
    public static boolean isSdkDebugEnabled() {
        boolean isEnable = false;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            // sdkDebugSW is read from the top level of nativeCloud, not from COMMON. The result is
            // true when any entry equals this device's diu.
            JSONArray sdkDebugSW = rootObj.optJSONArray("sdkDebugSW");
            if (sdkDebugSW != null) {
                for (int i = 0; i < sdkDebugSW.length(); i++) {
                    // The inner catch keeps one unreadable element from stopping the scan of the
                    // others.
                    try {
                        if (SystemInfo.getDiu().contentEquals(sdkDebugSW.get(i).toString())) {
                            isEnable = true;
                        }
                    } catch (JSONException e) {
                        ExceptionLogger.logException(e);
                    }
                }
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return isEnable;
    }

    public static SafetyTtsConfig getSafetyTtsConfig() {
        // A missing SAFETYTTS section leaves ttsSwitch at 0 and ttsContent empty.
        SafetyTtsConfig config = new SafetyTtsConfig();
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject safetytts = rootObj.optJSONObject("SAFETYTTS");
            if (safetytts != null) {
                config.ttsSwitch = safetytts.optInt("ttsSwitch", 0);
                config.ttsContent = safetytts.optString("ttsContent", "");
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return config;
    }

    /**
     * SCTX是否开启长链接
     */
    public static boolean isSctxLongLinkEnabled() {
        // True only when SCTX.sctxLongLinkEnable is 1; a missing SCTX section gives false.
        boolean sctxLongLinkEnable = false;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject sctx = rootObj.optJSONObject("SCTX");
            if (sctx != null) {
                sctxLongLinkEnable = sctx.optInt("sctxLongLinkEnable", 0) == 1;
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return sctxLongLinkEnable;
    }

    /**
     * 安全SDK配置
     *
     * @return 安全SDK配置
     */
    @NonNull
    public static String getSecuritySdk() {
        // Returns nativeDepend's securitySdk entry as text. It is "" when the entry is absent or
        // the config does not parse, so the @NonNull promise holds.
        String version = "";
        try {
            JSONObject rootObj = new JSONObject(getNativeDepend());
            version = rootObj.optString("securitySdk");
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }

        return version;
    }

    public static boolean isSilentCheckOpen() {
        // Only COMMON.isOpenSilentCheck equal to 1 turns this on.
        boolean isOpen = false;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null) {
                isOpen = common.optInt("isOpenSilentCheck", 0) == 1;
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return isOpen;
    }

    public static String getStationTtsContent() {
        // Returns STATIONTTS.ttsContent, or "" when the section or key is missing.
        String ttsContent = "";
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject stationTts = rootObj.optJSONObject("STATIONTTS");
            if (stationTts != null) {
                ttsContent = stationTts.optString("ttsContent", "");
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return ttsContent;
    }

    /**
     * Returns null only when nativeDepend fails to parse, including when it was never synced; a
     * config that parses but has no trace key gives "".
     */
    public static String getTrace() {
        //获取trace配置
        String ret = null;
        try {
            JSONObject rootObj = new JSONObject(getNativeDepend());
            ret = rootObj.optString("trace");
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return ret;
    }

    public static TtsSettings getTtsConfig() {
        try {
            // The tts section is handed to TtsSettings.fromJson. A missing section or an
            // unparsable config returns a fresh TtsSettings instead.
            JSONObject jsonObject = new JSONObject(getNativeCloud()).optJSONObject("tts");
            if (jsonObject != null) {
                return TtsSettings.fromJson(jsonObject);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return new TtsSettings();
    }

    public static boolean isInitSctx() {
        // Reads the boolean written by the first sctxConfig sync; it is false until that sync has
        // stored it.
        return new PrefStore(PrefStore.Namespace.APP_Cloud_Config).getBoolean("ajx_cloud_initSctx", false);
    }

    public static boolean isPublishStatEnabled() {
        // Compared with 1 after the try block, so a parse failure leaves 0 and gives false.
        int isOpen = 0;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null) {
                isOpen = common.optInt("ajx_publish_stat_sw", 0);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return isOpen == 1;
    }

    public static boolean isAppSwitchOn() {
        PrefStore.Namespace namespace = PrefStore.Namespace.APP_Cloud_Config;
        // Defaults to true when nothing was synced; the hijackSave sync writes this boolean.
        boolean originSwitch = new PrefStore(namespace).getBoolean("ajx_cloud_appSwitch", true);
        if (isKmmCloudManagerEnabled(namespace.name())) {
            String kmmData = AcceleratorConfig.INSTANCE.getHijackSaveSwitch();
            // Turned into "1" or "0" so it can be compared with the string that AcceleratorConfig
            // returns.
            String originData = originSwitch ? "1" : "0";
            if (!TextUtils.equals(originData, kmmData)) {
                reportCloudDiff("hijackSave", originData, kmmData);
            }
        }
        return originSwitch;
    }

    /**
     * 自动埋点开关
     * autotrackDisable：0为开启，非0为关闭，默认开启
     *
     * @return true，开启自动埋点
     */
    public static boolean isAutotrackEnabled() {
        // Stays true when COMMON is missing or the config fails to parse; applyAutotrackSwitch
        // pushes this value to CloudManager.
        boolean isOpen = true;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null) {
                isOpen = common.optInt("autotrackDisable", 0) == 0;
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return isOpen;
    }

    /**
     * 自检开关
     */
    public static boolean isCheckDebugEnabled() {
        // Only COMMON.checkDebugEnabled equal to 1 turns this on.
        boolean isOpen = false;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null) {
                isOpen = common.optInt("checkDebugEnabled", 0) == 1;
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return isOpen;
    }

    /**
     * mmkv的fd优化开关
     */
    public static boolean isMmkvFdOptEnabled() {
        int result = 0;
        try {
            JSONObject rootObj = new JSONObject(getNativeDepend());
            // optString returns a nested object as its JSON text, so verifyConfig parses whether
            // it is delivered as an object or as a string.
            String verifyConfig = rootObj.optString("verifyConfig");
            // When verifyConfig is absent, optString gives "" and this parse throws, so the result
            // is false and the exception is logged.
            rootObj = new JSONObject(verifyConfig);
            result = rootObj.optInt("mmkv_fd_opt_enable_v2", 0);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result == 1;
    }

    public static boolean isNaviBackDegraded() {
        // Degraded is the default. An empty config, an unparsable one or any sw other than 1 keeps
        // it true; only {"sw":1} turns degradation off.
        boolean isDegraded = true;
        // getNaviBackConfig may also report a KMM difference as a side effect of this read.
        String config = getNaviBackConfig();
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject rootObj = new JSONObject(config);
                int configSwitch = rootObj.optInt("sw", 0);
                isDegraded = configSwitch != 1;
            } catch (JSONException e) {
                ExceptionLogger.logException(e);
            }
        }
        return isDegraded;
    }

    public static boolean isOcrPaddingEnabled() {
        // Same verifyConfig pattern as isMmkvFdOptEnabled, checking ocr_padding_android for the
        // value 1.
        int ocrPadding = 0;
        try {
            JSONObject rootObj = new JSONObject(getNativeDepend());
            String verifyConfig = rootObj.optString("verifyConfig");
            rootObj = new JSONObject(verifyConfig);
            ocrPadding = rootObj.optInt("ocr_padding_android", 0);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return ocrPadding == 1;
    }

    /**
     * 是否开启h5预加载的开关
     *
     * @return 默认为false
     */
    public static boolean isH5PreloadEnabled() {
        // Exceptions are swallowed without logging, so a missing nativeH5Optimize quietly gives
        // false.
        boolean isH5Preload = false;

        try {
            JSONObject rootObj = new JSONObject(getNativeDepend());
            String nativeH5 = rootObj.optString("nativeH5Optimize");
            rootObj = new JSONObject(nativeH5);
            // optInt is called without a fallback, so a missing key reads as 0 and gives false.
            int configSwitch = rootObj.optInt("h5PreloadEnableV1");
            isH5Preload = configSwitch == 1;
        } catch (Exception e) {
        }
        return isH5Preload;

    }

    /**
     * 判断kmm迁移启动次数是否超过5次
     */
    public static boolean isMigrateStartUpOverLimit() {
        // The check is > 5, so the sixth start-up is the first one over the limit; a count of
        // exactly 5 is not.
        int startUpTimes = getKmmMigrateStartUpTimes();
        return startUpTimes > 5;
    }

    /**
     * 站内安全url加固业务侧 云控
     */
    public static String getSafeUrlControl() {
        // Reads the stored nativeCloud directly instead of through getNativeCloud, so no KMM
        // comparison is made for this value.
        String config = new PrefStore(PrefStore.Namespace.APP_Cloud_Config).getString("ajx_cloud_nativeCloud", "");
        String safeUrlControl = "";
        if (TextUtils.isEmpty(config)) {
            return safeUrlControl;
        }
        try {
            JSONObject nativeConfig = new JSONObject(config);
            if (nativeConfig.has("safeUrlControl")) {
                // optString returns a nested object as its JSON text, so the result may be either
                // a plain string or serialized JSON.
                safeUrlControl = nativeConfig.optString("safeUrlControl");
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return safeUrlControl;
    }

    /**
     * OOM之后是否dump hprof文件
     */
    public static boolean isOomDumpHprofEnabled() {
        // Defaults to true. optBoolean accepts a JSON boolean or the text "true" or "false"; a
        // numeric 0 or 1 is not accepted and leaves the default. Parse errors are ignored without
        // logging.
        boolean enable = true;
        try {
            JSONObject root = new JSONObject(getNativeCloud());
            JSONObject common = root.optJSONObject("COMMON");
            if (common != null) {
                enable = common.optBoolean("isOOMDumpHprof", true);
            }
        } catch (JSONException ignored) {
        }
        return enable;
    }

    /**
     * 上报kmm云控数据的对比结果
     *
     * @param key        云控key
     * @param originData 原始数据
     * @param kmmData    kmm迁移后数据
     */
    public static void reportCloudDiff(String key, String originData, String kmmData) {
        // When both sides are null, neither copy was ever stored and there is nothing to compare.
        if (originData == null && kmmData == null) return;
        //判断启动次数是否超过5次
        if (!isMigrateStartUpOverLimit()) {
            // Differences found before the start-up count passes 5 are dropped, not kept for
            // later.
            return;
        }

        // TextUtils.equals treats null and "" as different, so a null stored value against an
        // empty KMM value is still logged.
        if (!TextUtils.equals(originData, kmmData)) {
            logCloudDiff(key, originData, kmmData);
        }
    }

    /**
     * 是否打开anr采集开关，默认开启
     */
    public static boolean isAnrSwitchOn() {
        // Defaults to true; it follows the same optBoolean rules as isOomDumpHprofEnabled, so only
        // a JSON boolean or "true"/"false" text changes it.
        boolean anrSwitch = true;
        try {
            JSONObject jsonObject = new JSONObject(getNativeCloud());
            JSONObject common = jsonObject.optJSONObject("COMMON");
            if (common != null) {
                anrSwitch = common.optBoolean("anrSwitch", true);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return anrSwitch;
    }

    /**
     * 获取高偏情况下，开启提醒剩余的距离
     *
     * @return 默认为10
     */
    public static int getHighYawTipsDistance() {
        // Returns COMMON.highYawTipsDistance, with 10 used when the section, the key or the parse
        // is missing.
        int distance = 10;
        try {
            JSONObject jsonObject = new JSONObject(getNativeCloud());
            JSONObject common = jsonObject.optJSONObject("COMMON");
            if (common != null) {
                distance = common.optInt("highYawTipsDistance", 10);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return distance;
    }

    /**
     * isReplaceNetworkDiu开关（默认开启）
     *
     * @return true开启 false关闭
     */
    public static boolean isNetworkDiuReplaceEnabled() {
        boolean isOpen = true;
        try {
            JSONObject jsonObject = new JSONObject(getNativeCloud());
            // This key is read from the top level of nativeCloud, not from COMMON. Any int other
            // than 1 turns it off, and parse errors are ignored without logging, which keeps it
            // true.
            isOpen = jsonObject.optInt("isReplaceNetworkDiu", 1) == 1;
        } catch (JSONException ignore) {
        }

        return isOpen;
    }

    public static int getAdCodeCacheExpireHour() {
        // Returns COMMON.adCodeCacheExpireHour, with 24 when the section, the key or the parse is
        // missing.
        int cacheExpireHour = 24;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null) {
                cacheExpireHour = common.optInt("adCodeCacheExpireHour", 24);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return cacheExpireHour;
    }

    public static boolean isScreenshotEnabled() {
        PrefStore.Namespace namespace = PrefStore.Namespace.APP_Cloud_Config;
        // Same pattern as isAppSwitchOn: it defaults to true, the screenSave sync writes it, and
        // it is compared as "1" or "0".
        boolean originSwitch = new PrefStore(namespace).getBoolean("ajx_cloud_screenshot", true);
        if (isKmmCloudManagerEnabled(namespace.name())) {
            String kmmData = AcceleratorConfig.INSTANCE.getScreenSaveSwitch();
            String originData = originSwitch ? "1" : "0";
            if (!TextUtils.equals(originData, kmmData)) {
                reportCloudDiff("screenSave", originData, kmmData);
            }
        }

        return originSwitch;
    }

    /**
     * 获取LaunchValid的开关，默认值为1
     */
    public static int getLaunchValidSwitch() {
        // Read from the PATCHSW section rather than COMMON and returned as a raw int, with 1 as
        // the fallback.
        int launchValidSwitch = 1;
        try {
            JSONObject jsonObject = new JSONObject(getNativeCloud());
            JSONObject patchsw = jsonObject.optJSONObject("PATCHSW");
            if (patchsw != null) {
                launchValidSwitch = patchsw.optInt("isLaunchValid", 1);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return launchValidSwitch;
    }

    /**
     * 是否显示权限说明弹框
     *
     * @return 默认false
     */
    public static boolean isPermissionDesDialogShow() {
        // Only COMMON.permissionDesDialogShow equal to 1 shows the dialog.
        boolean isPDDS = false;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null)
                isPDDS = common.optInt("permissionDesDialogShow", 0) == 1;
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return isPDDS;
    }

    /**
     * uploadAlarm版本号
     */
    public static int getUploadAlarmVersion() {
        // Returns COMMON.uploadAlarm_v2, with 1 when the section, the key or the parse is missing.
        int version = 1;
        try {
            JSONObject jsonObject = new JSONObject(getNativeCloud());
            JSONObject common = jsonObject.optJSONObject("COMMON");
            if (common != null) {
                version = common.optInt("uploadAlarm_v2", 1);
            }

        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return version;
    }

    /**
     * 云控kmm迁移总开关，读取nativeDepend中KMM的cloudManagerEnable
     *
     * @return true为开启
     */
    public static boolean isKmmCloudManagerEnabled(String key) {
        // The filter is checked before the cache, so a key the filter rejects gets false even when
        // the cached flag is 1.
        if (!CloudKeyFilter.instance.isAllowed(key)) {
            return false;
        }

        if (cloudManagerEnableCache != -1) {
            return cloudManagerEnableCache == 1;
        }

        try {
            // Reads nativeDepend straight from the store, because getNativeDepend calls this
            // method and going through it would recurse before the cache is set.
            String nativeDepend = new PrefStore(PrefStore.Namespace.APP_Cloud_Config).getString("ajx_cloud_nativeDepend", "");
            JSONObject dependObj = new JSONObject(nativeDepend);
            String hunmiCloud = dependObj.optString("KMM");
            // KMM holds JSON of its own. If KMM is missing, optString gives "" and this parse
            // throws, which leaves the cache at -1 so the next call tries again.
            JSONObject kmmObj = new JSONObject(hunmiCloud);
            // A parsed KMM object without this key caches 0, and that value stays until the next
            // nativeDepend sync resets it.
            cloudManagerEnableCache = kmmObj.optInt("cloudManagerEnable");
            return cloudManagerEnableCache == 1;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return false;
        }
    }

    /**
     * 获取alcConfig云控
     */
    public static String getAlcConfig() {
        // Returns the raw stored alcConfig text, or null if it was never synced; no KMM comparison
        // is made.
        return new PrefStore(PrefStore.Namespace.APP_Cloud_Config).getString("ajx_cloud_alcConfig", null);
    }

    /**
     * 云控kmm迁移存储开关，读取nativeDepend中KMM的localStorageEnable
     *
     * @return true为开启
     */
    public static boolean isKmmLocalStorageEnabled(String key) {
        if (!CloudKeyFilter.instance.isAllowed(key)) {
            return false;
        }

        if (localStorageEnableCache != -1) {
            return localStorageEnableCache == 1;
        }

        try {
            // Uses getNativeDepend, so this read can itself report a nativeDepend difference after
            // checking the cloud manager flag.
            String nativeDepend = CloudConfig.getNativeDepend();
            JSONObject dependObj = new JSONObject(nativeDepend);
            String hunmiCloud = dependObj.optString("KMM");
            JSONObject kmmObj = new JSONObject(hunmiCloud);
            localStorageEnableCache = kmmObj.optInt("localStorageEnable");
            return localStorageEnableCache == 1;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
            return false;
        }
    }

    public static String getPayWhiteUrls() {
        // The urls array is returned only when payWhiteConfig.switch is a JSON true. The result is
        // the array's JSON text, such as ["a","b"], or "" otherwise.
        String ret = "";
        try {
            JSONObject root = new JSONObject(CloudConfig.getNativeCloud());
            JSONObject config = root.optJSONObject("payWhiteConfig");
            if (config != null && config.optBoolean("switch", false)) {
                JSONArray urls = config.optJSONArray("urls");
                if (urls != null) {
                    ret = urls.toString();
                }
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return ret;
    }

    /**
     * 获取KMM的kmmMigrateEnable字段, 1为开启
     */
    public static boolean isKmmMigrateEnabled() {
        // There is no CloudKeyFilter check here. A failed read logs the error, returns false and
        // leaves the cache at -1.
        if (kmmMigrateEnableCache != -1) {
            return kmmMigrateEnableCache == 1;
        }

        try {
            String nativeDepend = new PrefStore(PrefStore.Namespace.APP_Cloud_Config).getString("ajx_cloud_nativeDepend", "");
            JSONObject dependObj = new JSONObject(nativeDepend);
            String hunmiCloud = dependObj.optString("KMM");
            JSONObject kmmObj = new JSONObject(hunmiCloud);
            kmmMigrateEnableCache = kmmObj.optInt("kmmMigrateEnable");
            return kmmMigrateEnableCache == 1;
        } catch (Exception ignore) {
            ExceptionLogger.logException(ignore);
            return false;
        }
    }

    /**
     * 获取AMapNaviCustomCloud云控内容
     */
    public static String getAmapNaviCustomCloud() {
        // Returns AMapNaviCustomCloud.cloudContent as text, or "" when the section or key is
        // missing.
        String ret = "";
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("AMapNaviCustomCloud");
            if (common != null) {
                ret = common.optString("cloudContent", "");
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return ret;
    }

    public static String getNaviBackConfig() {
        PrefStore.Namespace namespace = PrefStore.Namespace.APP_Cloud_Config;
        // Defaults to "" when never synced; only the first naviDegradationConfig sync writes this
        // key.
        String originData = new PrefStore(namespace).getString("ajx_cloud_naviBackConfig", "");
        if (CloudConfig.INSTANCE.isKmmCloudManagerEnabled(namespace.name())) {
            String kmmData = AcceleratorConfig.INSTANCE.getNaviDegradationConfig();
            if (!TextUtils.equals(originData, kmmData)) {
                reportCloudDiff("naviDegradationConfig", originData, kmmData);
            }
        }
        return originData;
    }

    /**
     * 获取apm配置
     *
     * @return apm配置
     */
    @NonNull
    public static String getApmConfig() {
        // Returns the apm object serialized to JSON text, or "" when it is missing, so the
        // @NonNull promise holds.
        String config = "";
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("apm");
            if (common != null) {
                config = common.toString();
            }
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return config;
    }

    /**
     * 获取audioRecordCROConfig配置
     */
    @NonNull
    public static String getAudioRecordCroConfig() {
        // This object sits one level deeper, inside COMMON, and is returned serialized, or "" when
        // either level is missing.
        String config = "";
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null) {
                JSONObject audioRecordCROConfig = common.optJSONObject("audioRecordCROConfig");
                if (audioRecordCROConfig != null) {
                    config = audioRecordCROConfig.toString();
                }
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return config;
    }

    public static boolean isPulseTachometerEnabled() {
        // The opposite default to isNaviBackDegraded: it is off unless the stored config parses
        // and has sw equal to 1.
        boolean ret = false;
        String config = getPulseTachometerConfig();
        if (!TextUtils.isEmpty(config)) {
            try {
                JSONObject rootObj = new JSONObject(config);
                int configSwitch = rootObj.optInt("sw", 0);
                ret = configSwitch == 1;
            } catch (JSONException e) {
                ExceptionLogger.logException(e);
            }
        }
        return ret;
    }

    public static int getAndroidInstallMinSpace() {
        // Returns ANDROID_INSTALL_SPACE.minSpace, with 0 when the section, the key or the parse is
        // missing.
        int ret = 0;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject androidInstallSpace = rootObj.optJSONObject("ANDROID_INSTALL_SPACE");
            if (null != androidInstallSpace) {
                ret = androidInstallSpace.optInt("minSpace", 0);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return ret;
    }

    public static String getPulseTachometerConfig() {
        PrefStore.Namespace namespace = PrefStore.Namespace.APP_Cloud_Config;
        // Only the first pulseTachometerConfig sync stores this value; it defaults to "" before
        // that.
        String originData = new PrefStore(namespace).getString("ajx_cloud_Tachometer_Config", "");
        // 开启KMM云控管理时与KMM数据对比，始终返回原始配置
        if (isKmmCloudManagerEnabled(namespace.name())) {
            String kmmData = AcceleratorConfig.INSTANCE.getPulseTachometerConfig();
            if (!TextUtils.equals(originData, kmmData)) {
                reportCloudDiff("pulseTachometerConfig", originData, kmmData);
            }
        }

        return originData;
    }

    public static int getCrashMaxSize() {
        // Returns COMMON.crashMaxSize, with 25 as the fallback; parse errors are ignored without
        // logging.
        int n = 25;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null)
                n = common.optInt("crashMaxSize", 25);
        } catch (JSONException ignored) {
        }
        return n;
    }

    public static boolean isLeakRouteSearchEnabled() {
        // Only JSONException is caught, and that covers the parse of an absent verifyConfig (""),
        // which gives false without logging.
        int result = 0;
        try {
            JSONObject rootObj = new JSONObject(getNativeDepend());
            String verifyConfig = rootObj.optString("verifyConfig");
            rootObj = new JSONObject(verifyConfig);
            result = rootObj.optInt("leak_routeSearch_sw_2", 0);
        } catch (JSONException ignored) {
        }
        return result == 1;
    }

    public static boolean isCurrentTimeCheckOn() {
        // Only COMMON.currentTimeCheck equal to 1 turns this on.
        boolean isOpen = false;
        try {
            JSONObject jsonObject = new JSONObject(getNativeCloud());
            JSONObject common = jsonObject.optJSONObject("COMMON");
            if (common != null) {
                isOpen = common.optInt("currentTimeCheck", 0) == 1;
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return isOpen;
    }

    /**
     * 是否支持自定义导航，默认false
     */
    public static boolean isSupportDiyNavi() {
        boolean isSupport = false;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null) {
                isSupport = common.optInt("isSupportDiyNavi", 0) == 1;
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return isSupport;
    }

    /**
     * 获取ETA模式
     *
     * @return 默认0
     */
    public static int getEtaMode() {
        // Returns the raw COMMON.etaMode int without checking its range.
        int etaMode = 0;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null) {
                etaMode = common.optInt("etaMode", 0);
            }
        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return etaMode;
    }

    public static boolean isTrafficSignalEnabled() {
        // trafficSignalEnable is read from the top level of nativeDepend; only 1 enables it.
        int result = 0;
        try {
            JSONObject rootObj = new JSONObject(getNativeDepend());
            result = rootObj.optInt("trafficSignalEnable", 0);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return result == 1;
    }

    /**
     * 获取退出原因的最大数量
     *
     * @return 默认10
     */
    public static int getExitReasonMaxNum() {
        // A present exitReasonMaxNum is returned as is, including 0 or a negative value.
        int maxNum = 10;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null) maxNum = common.optInt("exitReasonMaxNum", 10);
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return maxNum;
    }

    /**
     * 获取自定义字体库
     */
    public static JSONArray getFontList() {
        // An empty config returns null without parsing. getNativeCloud is called again below, so
        // one call can report a KMM difference twice.
        if (TextUtils.isEmpty(getNativeCloud())) {
            return null;
        }
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());

            JSONArray fontList = rootObj.optJSONArray("fontList");
            // An empty array is treated like a missing one and gives null, so callers only ever
            // see a non-empty list.
            if (fontList != null && fontList.length() > 0) {
                return fontList;
            }

        } catch (JSONException e) {
            ExceptionLogger.logException(e);
        }
        return null;
    }

    /**
     * 将云控Key和各版本的数据进行对比，得到的结果数据
     *
     * @param key        云控Key
     * @param originData 原始存储的数据
     * @param kmmData    KMM版本存储的数据
     */
    public static void logCloudDiff(String key, String originData, String kmmData) {
        // Sends the key and both values as one event through LogManager.trackEvent and writes the
        // same text to the debug log. It has no start-up count check, so calling it directly logs
        // every time.
        Map<String, String > arguments = new HashMap<>();
        arguments.put("key", key);
        arguments.put("originData", originData);
        arguments.put("kmmData", kmmData);
        LogManager.trackEvent("native", "kmm_cloud_manager", arguments);
        ExceptionLogger.debug("CloudConfig", "diff data: key: " + key + ", originData: " + originData + ", kmmData: " + kmmData);
    }

    /**
     * h5离线资源云控下发
     */
    @Nullable
    public static JSONObject getH5OfflineConfig() {
        // Returns nativeDepend.nativeH5Optimize.h5OffLineConfigV1, or null when any level is
        // missing; errors are swallowed without logging.
        JSONObject jsonObject = null;
        try {
            JSONObject rootObj = new JSONObject(getNativeDepend());
            String nativeH5 = rootObj.optString("nativeH5Optimize");
            rootObj = new JSONObject(nativeH5);
            jsonObject =  rootObj.optJSONObject("h5OffLineConfigV1");
        } catch (Exception ignore) {
        }

        return jsonObject;
    }

    /**
     * 路径重算是否使用SCTX选路
     */
    public static boolean isRouteRecalUseSctx() {
        // A missing routeRecalUseSCTX counts as enabled, because the fallback is 1, but a
        // nativeDepend that fails to parse gives false.
        int enable = 0;
        try {
            JSONObject rootObj = new JSONObject(getNativeDepend());
            enable = rootObj.optInt("routeRecalUseSCTX", 1);
            return enable == 1;
        } catch (Exception e) {
            ExceptionLogger.logException(e);
        }
        return false;
    }

    /**
     * 获取tileOverlayConfig配置
     */
    public static JSONObject getTileOverlayConfig() {
        // Returns COMMON.tileOverlayConfig as a live JSONObject, or null when it is missing or the
        // parse fails.
        JSONObject ret = null;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject common = rootObj.optJSONObject("COMMON");
            if (common != null) {
                ret = common.optJSONObject("tileOverlayConfig");
            }
        } catch (JSONException ignore) {
        }
        return ret;
    }

    /**
     * 获取Imei更新间隔（默认为24小时）
     */
    public static long getImeiUpdateInterval() {
        // The default is 24 × 3600 × 1000 = 86,400,000 ms, which fits in an int. The configured
        // value is also read as an int, so it can carry at most Integer.MAX_VALUE ms, about 24.8
        // days.
        long ret = 24 * 3600 * 1000;
        try {
            JSONObject rootObj = new JSONObject(getNativeCloud());
            JSONObject imeiObj = rootObj.optJSONObject("imei");
            if (imeiObj != null) {
                ret = imeiObj.optInt("update_imei", 24 * 3600 * 1000);
            }
        } catch (JSONException ignore) {
        }
        return ret;
    }

    /**
     * 接口预请求的响应数据
     */
    @Nullable
    public static String getInterfacePreRequest() {
        PrefStore.Namespace namespace = PrefStore.Namespace.APP_Cloud_Config;
        // The default is null; as with the other raw getters, the KMM copy is only compared, never
        // returned.
        String originData = new PrefStore(namespace).getString("ajx_cloud_interface_pre_request", null);
        if (CloudConfig.INSTANCE.isKmmCloudManagerEnabled(namespace.name())) {
            String kmmData = AcceleratorConfig.INSTANCE.getInterfacePreRequestConfig();
            if (!TextUtils.equals(originData, kmmData)) {
                reportCloudDiff("interfacePreRequest", originData, kmmData);
            }
        }

        return originData;
    }

    /**
     * 是否开启jsAction安全加固，默认打开为true
     */
    public static boolean isJsActionSwitchOn() {
        // Stays true when SafeWebView is missing, since parsing "" throws and is logged, or when
        // SafeWebView lacks the key.
        boolean jsActionSwitch = true;
        try {
            JSONObject rootObj = new JSONObject(getNativeDepend());
            String safeWebView = rootObj.optString("SafeWebView");
            JSONObject common = new JSONObject(safeWebView);
            jsActionSwitch = common.optBoolean("jsActionSwitch", true);
        } catch (Exception ignore) {
            ExceptionLogger.logException(ignore);
        }
        return jsActionSwitch;
    }

    /**
     * 获取KMM迁移的启动次数
     */
    public static int getKmmMigrateStartUpTimes() {
        // The count is read from the SharedPreferences-namespace store with 0 as the default;
        // nothing in this class writes it.
        return prefs.getInt("kmmMigrateStartUpTimes", 0);
    }

    public void addListener(CloudChangeListener listener) {
        // Null listeners are ignored, and a listener already in the list, judged by equals, is not
        // added a second time.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void notifyListeners() {
        // Listeners run on the caller's thread in registration order. The null check matters
        // because the list is public and can be changed without going through addListener.
        for (CloudChangeListener listener : listeners) {
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    public final void applyAutotrackSwitch() {
        // Pushes the current autotrack value to CloudManager. The native case calls this right
        // after storing new text, so the change takes effect at once.
        CloudManager.getInstance().setAutotrackEnabled(isAutotrackEnabled());
    }

    public void syncAjxCloudConfig(String key, String value) {
        // Key and full value are logged to both sinks before any filtering.
        ExceptionLogger.debug("CloudConfig", "syncAjxCloudConfig: key = " + key + " value = " + value);
        LogManager.getInstance().record("CloudConfig.syncAjxCloudConfig key:" + key + " value：" + value, null);
        // An empty key is still reported to CloudStatsHub before returning, while an empty or "{}"
        // value, checked next, returns with no report at all.
        if (TextUtils.isEmpty(key)) {
            CloudStatsHub.instance.onCloudConfigSynced(key, value);
            return;
        }
        // 限制value为null
        if (TextUtils.isEmpty(value) || "{}".equals(value)) return;
        // This one store in the APP_Cloud_Config namespace serves every case below except the
        // accessibility ones, which use the SharedPreferences namespace.
        PrefStore prefStore = new PrefStore(PrefStore.Namespace.APP_Cloud_Config);
        switch (key) {
            case "accessibility":
                // A value of "1" turns accessibility on. Below, system accessibility being on or
                // this device being whitelisted also forces it on, and the resulting state is
                // saved and applied.
                boolean openAccessibility = "1".equals(value);
                if (AccessibilityHelper.isSystemAccessibilityOn()) {
                    openAccessibility = true;
                }
                //已加入白名单则开启无障碍
                PrefStore appPrefStore = new PrefStore(PrefStore.Namespace.SharedPreferences);
                boolean inWhiteList = appPrefStore.getBoolean("ajx_accessibility_whiteList", false);

                // The whitelist overrides a "0" from the cloud.
                if (inWhiteList) {
                    openAccessibility = true;
                    AccessibilityHelper.setAccessibilityEnabled(true);
                }
                appPrefStore.putBoolean("ajx_accessibility", openAccessibility);
                AccessibilityHelper.setAccessibilityEnabled(openAccessibility);
                break;
            case "rmodeSwitch":
                prefStore.putString("ajx_cloud_rmodeSwitch", value);
                break;
            case "modeSetting":
                prefStore.putString("ajx_cloud_modeSetting", value);
                break;
            case "mywalltebtn_show":
                prefStore.putString("ajx_cloud_mywallteBtnShow", value);
                break;
            case "naviDegradationConfig":
                // Only the first naviDegradationConfig is stored; later syncs are dropped while
                // the flag on this instance stays set.
                if (!naviBackSynced) {
                    naviBackSynced = true;
                    prefStore.putString("ajx_cloud_naviBackConfig", value);
                }
                break;
            case "hijackSave":
                // "1" becomes true and any other text becomes false; isAppSwitchOn reads this
                // value back.
                boolean appSwitch = "1".equals(value);
                prefStore.putBoolean("ajx_cloud_appSwitch", appSwitch);
                break;
            case "screenSave":
                // The same "1" rule; isScreenshotEnabled reads this value back.
                boolean screenshot = "1".equals(value);
                prefStore.putBoolean("ajx_cloud_screenshot", screenshot);
                break;
            case "_error_":
                try {
                    // The value is a JSON object. Only encrypt_error codes from 1001 to 1201
                    // trigger the reset, so 1100 does, while 1000 and 1202 do not.
                    JSONObject error = new JSONObject(value);
                    int encryptError = error.optInt("encrypt_error");
                    if (encryptError > 1000 && encryptError < 1202) {
                        // This read can also report a KMM difference. If the stored config has no
                        // encrypt section, nothing is written, and the rewrite does not notify
                        // listeners.
                        JSONObject root = new JSONObject(getNativeCloud());
                        JSONObject encrypt = root.optJSONObject("encrypt");
                        if (encrypt != null) {
                            // The native config is stored again with the encrypt settings reset.
                            encrypt.put("valid", 0);
                            encrypt.put("level", 0);
                            prefStore.putString("ajx_cloud_nativeCloud", root.toString());
                        }
                    }
                } catch (JSONException e) {
                    ExceptionLogger.logException(e);
                }
                break;
            case "native":
                // The text is stored before applyAutotrackSwitch runs, because isAutotrackEnabled
                // re-reads the stored string.
                prefStore.putString("ajx_cloud_nativeCloud", value);
                applyAutotrackSwitch(); //立即刷新一次自动埋点开关
                notifyListeners();
                break;
            case "nativeDepend":
                // The text is stored first so that the caches cleared below refill from the new
                // string. applyAutotrackSwitch is not run here, since that flag comes from
                // nativeCloud.
                prefStore.putString("ajx_cloud_nativeDepend", value);
                // The KMM caches are reset before the listeners run, so a listener that checks a
                // KMM flag sees the new value.
                /* 刷新 KMM 相关缓存 */
                cloudManagerEnableCache = -1;
                localStorageEnableCache = -1;
                kmmMigrateEnableCache = -1;
                notifyListeners();
                break;
            case "whiteDiuList":
                try {
                    // Each sync first clears both accessibility flags and disables accessibility,
                    // so a device dropped from the list loses its whitelist entry.
                    JSONObject diuRoot = new JSONObject(value);
                    JSONArray accessibility = diuRoot.optJSONArray("accessibility");
                    PrefStore accessibilityPrefStore = new PrefStore(PrefStore.Namespace.SharedPreferences);
                    accessibilityPrefStore.putBoolean("ajx_accessibility", false);
                    accessibilityPrefStore.putBoolean("ajx_accessibility_whiteList", false);
                    AccessibilityHelper.setAccessibilityEnabled(false);
                    //全量开启
                    if (diuRoot.optInt("accessibilityAll", 0) == 1) {
                        //加入了白名单，默认开启
                        accessibilityPrefStore.putBoolean("ajx_accessibility_whiteList", true);
                        accessibilityPrefStore.putBoolean("ajx_accessibility", true);
                        AccessibilityHelper.setAccessibilityEnabled(true);
                        // This break leaves the whole switch and skips the per-device list;
                        // CloudStatsHub is still called after it.
                        break;
                    }
                    if (accessibility != null) {
                        // Each entry is checked against deviceId and then diu. The first match
                        // sets both flags, and the breaks below end only the for loop.
                        String deviceId = SystemInfo.getDeviceId();
                        String diu = SystemInfo.getDiu();
                        for (int i = 0; i < accessibility.length(); i++) {
                            // The cast throws for an entry that is not a string. The outer catch
                            // then logs it, and the device keeps the cleared state unless an
                            // earlier entry already matched.
                            String listedId = (String) accessibility.opt(i);
                            //按设备标识匹配
                            if (!TextUtils.isEmpty(deviceId) && deviceId.equals(listedId)) {
                                accessibilityPrefStore.putBoolean("ajx_accessibility", true);
                                accessibilityPrefStore.putBoolean("ajx_accessibility_whiteList", true);
                                AccessibilityHelper.setAccessibilityEnabled(true);
                                break;
                            }
                            //按diu匹配
                            if (!TextUtils.isEmpty(diu) && diu.equals(listedId)) {
                                accessibilityPrefStore.putBoolean("ajx_accessibility", true);
                                accessibilityPrefStore.putBoolean("ajx_accessibility_whiteList", true);
                                AccessibilityHelper.setAccessibilityEnabled(true);
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    ExceptionLogger.logException(e);
                }
                break;
            case "replaceWebviewUrlList":
                prefStore.putString("ajx_cloud_replaceWebviewUrlList", value);
                break;
            case "disableHardwareAccelerated":
                prefStore.putString("ajx_cloud_HardwareAccelerated", value);
                break;
            case "alcConfig":
                prefStore.putString("ajx_cloud_alcConfig", value);
                break;
            case "interfacePreRequest":
                prefStore.putString("ajx_cloud_interface_pre_request", value);
                break;
            case "sctxConfig":
                // Guarded by DriverRouteHolder's flag rather than a field here. Only the first
                // sync stores sctxOptimizationSw_android_v4, which isInitSctx reads later.
                if (!DriverRouteHolder.getInstance().isSctxSynced()) {
                    DriverRouteHolder.getInstance().setSctxSynced(true);
                    try {
                        JSONObject sctx = new JSONObject(value);
                        prefStore.putBoolean("ajx_cloud_initSctx", sctx.optBoolean("sctxOptimizationSw_android_v4", false));
                    } catch (JSONException e) {
                        ExceptionLogger.logException(e);
                    }
                }
                break;
            case "hearingCheck":
                prefStore.putString("ajx_cloud_hearingCheck", value);
                break;
            case "pulseTachometerConfig":
                // Only the first pulseTachometerConfig is stored; getPulseTachometerConfig reads
                // it back.
                if (!pulseTachometerSynced) {
                    pulseTachometerSynced = true;
                    prefStore.putString("ajx_cloud_Tachometer_Config", value);
                }
                break;
            default:
                break;
        }
        // Every sync that reaches this point is reported to CloudStatsHub with its raw value,
        // including unknown keys handled by the default case.
        CloudStatsHub.instance.onCloudConfigSynced(key, value);
    }

    /**
     * 路线识别上报配置
     *
     * @note yawThreshold 偏航阈值
     * @note failingRouteDelayTime 识别路线异常延时打点时间
     * @note routeRetryInterval 未识别路线重试间隔时间
     */
    public static class UploadRouteConfig {
        /**
         * These defaults apply when uploadRoute is missing. routeRetryInterval is never set by
         * getUploadRouteConfig, so it stays 30.
         */
        public int yawThreshold = 10;
        public int failingRouteDelayTime = 30;
        public int routeRetryInterval = 30;
        public boolean uploadNotCommonYawRoute = true;
        public boolean unFirstUpload = true;
    }

    /**
     * 安全行驶引导-安全提醒
     *
     * @code ttsSwitch 安全提醒开关，1为开启
     * @code ttsContent 安全提醒内容
     */
    public static class SafetyTtsConfig {
        /**
         * These defaults are returned when SAFETYTTS is missing or the config does not parse.
         */
        public int ttsSwitch = 0;
        public String ttsContent = "";
    }

    /**
     * 多云控配置
     *
     * @code multiCloudSwitch 多云控开关，1为开启，0为关闭
     * @code multiCloudInterval 多云控获取的时间间隔，默认60
     * @code multiCloudRollback 多云控获取的回退时间，默认600
     */
    public static class MultiCloudConfig {
        /**
         * All three values change only when COMMON carries multiCloudsSW570; otherwise these
         * defaults are returned together.
         */
        public int multiCloudSwitch = 0;
        public int multiCloudInterval = 60;
        public int multiCloudRollback = 600;
    }

    /**
     * 埋点采集配置
     */
    public static class BuryPointConfig {
        /**
         * 基础信息采集开关
         */
        public int basicCollect = 0;
        /**
         * 网络请求数据采集开关
         */
        public int networkCollect = 0;
    }

}
