/*
 * Supplies the security SDK's config and model. requestModelAndConfig resets the retry count and
 * sends the local config and model MD5s, with the SDK version, to the model API;
 * handleModelResponse reads the reply. For codes 1 and 5902 it downloads the config and the model
 * separately. Each success stores its value in a static field and dispatches once both are
 * present. A failure dispatches at once through executeResponseFinally, which also reports any
 * empty value. A non-OK HTTP status or an unknown code retries once, then falls back to files
 * already on disk.
 */
package unnamed;

import android.text.TextUtils;

import com.dalberen.securitydefence.delegate.INetworkDelegate;
import com.dalberen.securitydefence.service.SecurityDefenceService;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class SecurityNetworkDelegate implements INetworkDelegate {


    /**
     * 历史回调结果
     */
    public static String configStr, modelPath;

    public interface ConfigCallback {

    }

    /**
     * Counts failed replies within one top-level request; requestModelAndConfig resets it.
     */
    public final AtomicInteger retryCount = new AtomicInteger(0);


    // ---------- 构造 ----------
    public SecurityNetworkDelegate(ConfigCallback configCallback) {

    }


    /**
     * 处理“模型拉取接口”响应
     */
    private void handleModelResponse(IModelRequestCallback cb, int code, String raw) {
        // Any exception, such as a reply without the data, config or model objects, reports an
        // error and dispatches the stored values without a retry. These objects are read before
        // the code is checked, so even a feature-off reply needs them.
        try {
            SdkLogger.getInstance().log("SecurityNetworkDelegate# 服务模型拉取接口返回结果 requestModelAndConfig code: " + code + " response: " + raw);
            if (code != HttpURLConnection.HTTP_OK) {
                SdkLogger.getInstance().reportStatus(5);
                retryOrFallback(cb);
                return;
            }

            JSONObject root = new JSONObject(raw);
            // optInt gives 0 when code is missing, which falls to the default retry branch.
            int businessCode = root.optInt("code");
            JSONObject data = root.getJSONObject("data");
            JSONObject config = data.getJSONObject("config");
            JSONObject model = data.getJSONObject("model");

            String configMD5 = config.optString("md5"), configUrl = config.optString("url");
            String modelMD5 = model.optString("md5"), modelUrl = model.optString("url");

            switch (businessCode) {
                // These codes log that the feature is off, report status 1 and dispatch the stored
                // values without downloading anything.
                case 5900:
                case 5901:
                    SdkLogger.getInstance().log("SecurityNetworkDelegate# 服务返回功能关闭不再激活");
                    SdkLogger.getInstance().reportStatus(1);
                    executeResponseFinally(cb);
                    break;

                case 1:
                case 5902:
                    // The earlier values are cleared so that only this run's downloads are
                    // dispatched, once.
                    configStr = null;
                    modelPath = null;
                    // Both downloads start back to back and may finish in either order.
                    downloadConfig(configUrl, configMD5, cb);
                    downloadModel(modelUrl, modelMD5, cb);
                    break;

                default:
                    SdkLogger.getInstance().reportStatus(5);
                    retryOrFallback(cb);
            }

        } catch (Exception ex) {
            SdkLogger.getInstance().reportError(6, ex.toString());
            executeResponseFinally(cb);
        }
    }


    /**
     * 成功回调 —— 只要有配置+路径就立即返回
     */
    public final void executeResponse(IModelRequestCallback cb) {
        SdkLogger.getInstance().log("SecurityNetworkDelegate#requestModelAndConfig executeResponse mConfigStr: " + configStr + " mModePath: " + modelPath);

        // Each download success calls this, but it dispatches only once both values are non-empty;
        // the first download to finish returns without dispatching.
        if (!TextUtils.isEmpty(configStr) && !TextUtils.isEmpty(modelPath)) {
            SdkLogger.getInstance().log("SecurityNetworkDelegate# 安全SDK模型文件拉取成功 requestModelAndConfig ");
            ModelCallbackDispatcher.dispatch(cb, configStr, modelPath);
        }
    }


    /**
     * 最终回调 —— 不管成功与否
     */
    public final void executeResponseFinally(IModelRequestCallback cb) {
        SdkLogger.getInstance().log("SecurityNetworkDelegate#requestModelAndConfig executeResponseFinally mConfigStr: " + configStr + " mModePath: " + modelPath);
        // Dispatches whatever the static fields hold, even null or empty values, then reports each
        // empty one.
        ModelCallbackDispatcher.dispatch(cb, configStr, modelPath);
        reportMissingFiles();
    }


    /**
     * 单独下载配置
     */
    public final void downloadConfig(String url, String md5, IModelRequestCallback cb) {
        // A successful download stores the config text and calls executeResponse, which dispatches
        // only once the model path is also set.
        ModelConfigManager.getInstance().downloadConfig(url, md5, new ModelConfigManager.ModelCallback() {
            @Override
            public void onSuccess(String config) {
                configStr = config;
                executeResponse(cb);
            }

            @Override
            public void onFailure(String msg) {
                // A failed download dispatches at once with the stored values, even if the other
                // download is still running; its own value stays empty, so the other's success
                // does not dispatch again.
                SdkLogger.getInstance().reportStatus(2);
                executeResponseFinally(cb);
            }


        });
    }


    /**
     * 单独下载模型
     */
    public final void downloadModel(String url, String md5, IModelRequestCallback cb) {
        ModelConfigManager.getInstance().downloadModel(url, md5, new ModelConfigManager.ModelCallback() {
            @Override
            public void onSuccess(String path) {
                // Stores the model's path, not its contents, then calls executeResponse.
                modelPath = path;
                executeResponse(cb);
            }

            @Override
            public void onFailure(String msg) {
                SdkLogger.getInstance().reportStatus(3);
                executeResponseFinally(cb);
            }

        });
    }


    /**
     * 携带本地 MD5 直接请求服务
     */
    public final void requestWithLocalMd5(IModelRequestCallback cb) {
        String configMD5 = ModelConfigManager.getInstance().getConfigMd5();
        String modelMD5 = ModelConfigManager.getInstance().getModelMd5();

        SdkLogger.getInstance().log("SecurityNetworkDelegate#requestModelAndConfig " +
                "本地配置文件MD5 configMd5: " + configMD5 + " 本地模型文件MD5 modeMd5: " + modelMD5);

        String version = SecurityDefenceService.getInstance().getVersion();
        // The API's callback passes the HTTP code and the raw body to handleModelResponse,
        // together with the same callback.
        SdkLogger.getInstance().getModelApi().fetchModelAndConfig(configMD5, modelMD5, version, (code, resp) -> handleModelResponse(cb, code, resp));
    }


    /**
     * 上报缺失文件
     */
    public final void reportMissingFiles() {
        // Each empty value is reported with its own code: 3 for the config and 4 for the model.
        if (TextUtils.isEmpty(configStr)) {
            SdkLogger.getInstance().reportMissingFile(3);
        }
        if (TextUtils.isEmpty(modelPath)) {
            SdkLogger.getInstance().reportMissingFile(4);
        }
    }


    /**
     * 带重试的容错逻辑，避免死递归
     */
    public final void retryOrFallback(IModelRequestCallback cb) {
        // incrementAndGet returns 1 on the first failure, which retries with the local MD5s, and 2
        // on the second, which falls back. So one top-level request makes at most two model API
        // calls.
        if (retryCount.incrementAndGet() <= 1) {
            // 重试一次：用最新本地 MD5 再请求
            requestWithLocalMd5(cb);
        } else {
            SdkLogger.getInstance().log("SecurityNetworkDelegate# 服务未知错误，检查本地是否已经有模型文件了，如果有使用本地模型初始化安全SDK ");
            File configFile = ModelConfigManager.getInstance().getConfigFile();
            File modelFile = ModelConfigManager.getInstance().getModelFile();
            // The config file's contents are read into configStr, while for the model only its
            // path is taken. A missing file leaves the earlier static value in place.
            if (configFile.exists()) {
                configStr = FileUtils.readFile(configFile.getAbsolutePath());
            }

            if (modelFile.exists()) {
                modelPath = ModelConfigManager.getInstance().getModelPath();
            }

            // （下载失败）最终兜底
            executeResponseFinally(cb);
        }
    }

    @Override
    public void requestModelAndConfig(HashMap<String, String> params, IModelRequestCallback modelRequestCallback) {
        // A null callback is reported as an event, and nothing is requested.
        if (null == modelRequestCallback) {
            Map<String, String> stringMap = new HashMap<>();
            stringMap.put("action", " 请求模型文件失败了 requestModelAndConfig modelRequestCallback == null");
            SdkLogger.getInstance().reportEvent(stringMap);
            return;
        }

        SdkLogger.getInstance().log("SecurityNetworkDelegate# 安全SDK触发请求模型文件 requestModelAndConfig hashMap: " + params);
        // Resetting here gives every top-level request its own single retry.
        retryCount.set(0);
        requestWithLocalMd5(modelRequestCallback);
    }


}
