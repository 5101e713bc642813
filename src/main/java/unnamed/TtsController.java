/*
 * Wraps one shared NativeNui speech engine for navigation prompts. setConfig must supply a context
 * and host before init. Init then copies voice assets on a worker, gets a ticket, initializes the
 * engine on a worker, and delivers each result on the main thread, tracking progress in initState.
 * speak queues text, gives it an increasing utterance id and starts synthesis, and the engine's
 * audio chunks are written to an AudioPlayer. End, cancel and error events map the id back to its
 * text and notify play-end listeners on the main thread. Outcomes and errors are sent to the host
 * bridge as JSON events.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alibaba.mit.nui.Constants;
import com.alibaba.mit.nui.INativeTtsCallback;
import com.alibaba.mit.nui.NativeNui;

import java.io.File;
import java.util.ArrayList;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AsyncChain.ResultCallback;

/**
 * 导航 TTS：管理 NativeNui 播报引擎，负责初始化、播报队列、播放结束通知与导航播报消息转发。
 */
public class TtsController {

    public Context context;
    public TtsHost ttsHost;
    public NativeNui nativeNui;
    /**
     * Only state 2 counts as initialized. A failed init leaves state 3, so a later init() call
     * starts again.
     */
    public final AtomicInteger initState = new AtomicInteger(0); // 0:未初始化 1:初始化中 2:初始化成功 3:初始化失败
    public InitCallback initCallback; // 初始化回调
    /**
     * The queue may hold equal strings, and removing by text drops one of them, which is enough
     * because they are interchangeable for listeners.
     */
    public final Queue<String> textQueue = new ConcurrentLinkedQueue<>();  // 播报队列，存储待播报文本，播放结束时移除并通知
    public ArrayList<TextRule> textRules = new ArrayList<>();// 文本替换规则
    public final Set<PlayEndListener> playEndListeners = new CopyOnWriteArraySet<>();  // 播放结束监听器集合，支持多监听（线程安全）
    public final ConcurrentHashMap<String, String> textIdMap = new ConcurrentHashMap<>();// SDK 播报结束回调映射，key 为本地生成的任务 ID，value 为对应的原始文本
    private long utteranceSeq; // 本地生成的任务 ID 序号，每次播报递增
    public NaviSoundCallback naviSoundCallback;    // 导航 TTS 回调
    public TelephonyManager telephonyManager;
    public final AudioPlayer audioPlayer = new AudioPlayer(24000);

    /**
     * The Boolean from TtsVoiceAssets.copy reaches onAssetsCopied through the chain built in init().
     * It runs on the worker thread, and a throw here ends up in onInitError.
     */
    private void copyAssets(ResultCallback<Boolean> result) throws Throwable {
        Boolean copied = TtsVoiceAssets.copy(context);
        result.onResult(copied);
    }

    private void onTicket(String ticket) {
        // A null or empty ticket fails init with code -1 and does not start the engine.
        if (TextUtils.isEmpty(ticket)) {
            notifyInit(false, -1, "get ticket failed");
            return;
        }
        initTtsEngine(ticket);
    }

    /**
     * Init runs in this order: copy assets in copyAssets, then build the ticket here, then onTicket
     * with the ticket, then initTtsEngine on a worker, then onTtsInit on the main thread. Any
     * failing step ends in notifyInit(false, ...).
     */
    private void onAssetsCopied(Boolean success) throws Throwable {
        if (!success) {
            notifyInit(false, -1, "copyAssetsData error");
            return;
        }
        TtsTicket.build(this.context, this.ttsHost.getConfig(), this::onTicket);
    }

    private void onInitError(Throwable throwable) throws Throwable {
        notifyInit(false, -1, throwable != null ? throwable.getMessage() : "init  error");
    }

    private void initNativeEngine(String ticket, ResultCallback<Integer> result) throws Throwable {
        int ret;
        // An engine left by an earlier init is released before it is replaced.
        if (nativeNui != null) {
            nativeNui.tts_release();
        }
        nativeNui = new NativeNui(Constants.ModeType.MODE_TTS);
        // 使用错误日志级别
        ret = nativeNui.tts_initialize(new TtsCallback(), ticket, Constants.LogLevel.LOG_LEVEL_ERROR, false);
        boolean success = ret == 0;// 初始化成功返回 0
        if (success) {
            // 设置音色等参数
            ret += setVoice();
            setTtsParams();
        } else {
            TtsTicket.report("");
        }
        result.onResult(ret);
    }

    private void onTtsInit(Integer result) throws Throwable {
        // The engine's error_msg is read even on success, and it becomes the message passed to the
        // init callback and report.
        String errorMsg = getErrorMsg();
        notifyInit(result == 0, result, errorMsg);
    }

    private void onTtsInitError(Throwable throwable) throws Throwable {
        notifyInit(false, -1, throwable != null ? throwable.getMessage() : "initTts  error");
    }

    public static TtsController getInstance() {
        return TtsInstanceHolder.get();
    }

    public static class TtsInstanceHolder{
        public static final TtsController INSTANCE = new TtsController();

        public static TtsController get() {
            return INSTANCE;
        }
    }

    /**
     * 通知所有播放结束监听器
     * @param text：播报完成播报内容
     */
    private void notifyPlayEnd(String text) {
        for (PlayEndListener listener : playEndListeners) {
            if (listener != null) {
                listener.onPlayEnd(text);
            }
        }
    }

    /**
     * SDK 播报结束：从映射与队列中移除对应文本并通知播放结束
     * @param utteranceId：一条播报内容的id
     */
    public final void onUtteranceEnd(String utteranceId) {
        // After clear() the map is empty, so late end callbacks for cancelled utterances return
        // here quietly and do not notify a second time.
        if (textIdMap.isEmpty()){
            return;
        }
        String text = textIdMap.remove(utteranceId);// 从映射中移除 id
        // An id with no mapped text, for example one already ended, is reported rather than
        // notified.
        if (text == null) {
            reportEvent("onTtsConvertEnd", -1, "text is null");
            return;
        }
        textQueue.remove(text);// 从队列中移除已播放的文本
        postPlayEnd(text);
    }

    /**
     * 上报播放语音
     */
    public synchronized void playNaviTts(String text) {
        try {
            // 已设置导航回调且文本非空时直接交给回调
            JSONObject o = new JSONObject();
            // With a navigation callback and non-empty text, a play request is built for that
            // callback; otherwise the text goes to the host bridge as a playNaviTTS action.
            if (naviSoundCallback != null && !TextUtils.isEmpty(text)) {
                o.put("ttsPlayType", 1);
                o.put("content", text);
                o.put("url", "");
                o.put("priority", 1000);
                o.put("expDate", 90000);
                naviSoundCallback.play(o.toString());
            } else {
                o.put("action", "playNaviTTS");
                o.put("soundStr", text);
                o.put("naviCallBack", naviSoundCallback);
                ttsHost.getBridge().send(o.toString());
            }
        }catch (Exception e){
            Logger.error(e);
        }
    }

    public synchronized void speak(String text) {
        // Before init has succeeded there is no engine to speak: the text ends at once.
        if (!isInitialized()) {
            postPlayEnd(text);
            reportEvent("speak", -1, "not init");
            return;
        }
        // 通话中：不播报，直接通知播放结束
        if (isCallActive()) {
            postPlayEnd(text);
            reportEvent("playSound", -1, "call: " + text);
            return;
        }

        // 1. 加入播报队列
        textQueue.add(text);
        // 2. 以递增序号作为 utteranceId，记录其与原文的映射
        String utteranceId = String.valueOf(++utteranceSeq);
        // Each call gets its own id, so every end callback finds its text.
        textIdMap.put(utteranceId, text);// 保存原文到映射

        int ret = this.nativeNui.startTts("1", utteranceId, text);
        if (ret != 0) {
            // 启动失败：立即结束该条播报并上报
            onUtteranceEnd(utteranceId);
            reportEvent("startTts", ret, text + ": " + getErrorMsg());
        }
    }

    public void removePlayEndListener(PlayEndListener listener) {
        if (listener != null) {
            playEndListeners.remove(listener);
        }
    }

    public void setInitCallback(InitCallback callback) {
        this.initCallback = callback;
    }

    public synchronized void setNaviSoundCallback(NaviSoundCallback callback) {
        this.naviSoundCallback = callback;
    }

    public final void setTtsParams() {
        String speedLevel = "1.0";
        // Speed is fixed at 1.0, while volume comes from the host config and falls back to "1.0"
        // when it is empty.
        this.nativeNui.setparamTts("speed_level", speedLevel);

        String volume = this.ttsHost.getConfig().getVolume();
        if (TextUtils.isEmpty(volume)) {
            volume = "1.0";
        }
        this.nativeNui.setparamTts("volume", volume);
    }

    public final int setVoice() {
        File file = FontFiles.getFontFile(this.context);
        // A missing font file returns -1, and that value makes init fail.
        if (!file.exists()) {
            reportEvent("setVoice", -1, "file not exists");
            return -1;
        }
        int code = this.nativeNui.setparamTts("extend_font_name", file.getAbsolutePath());
        if (code != 0) {
            return code;
        }
        return 0;
    }

    public synchronized void addTextRule(final String text) {
        // 解析规则并加入本地规则列表
        this.textRules.add(TextRule.parse(text));
    }

    public TtsController() {
    }

    public void addPlayEndListener(PlayEndListener listener) {
        if (listener != null) {
            playEndListeners.add(listener);
        }
    }

    public void addPlayEndListeners(Set<PlayEndListener> listeners) {
        if (listeners != null && !listeners.isEmpty()) {
            playEndListeners.addAll(listeners);
        }
    }

    public synchronized void clear() {
        if (!isInitialized()) {
            reportEvent("clear", -1, "not init");
            return;
        }

        // 1. 清空 SDK 映射（确保后续回调匹配不到任何文本）
        textIdMap.clear();

        // 2. 清空本地队列并通知监听回调
        for (String text : textQueue) {
            postPlayEnd(text);
        }
        textQueue.clear();

        // 3. 调用 SDK 取消播放
        int ret = nativeNui.cancelTts("");
        if (ret != 0) {
            reportEvent("cancelTts", ret, getErrorMsg());
        }
        // Stopping the player cuts off audio that was already synthesized and buffered.
        audioPlayer.stop();
    }

    public synchronized void clearTextRules() {
        textRules.clear();
    }

    public void clearPlayEndListeners() {
        playEndListeners.clear();
    }

    public final void notifyInit(boolean success, int ret, String msg) {
        // The state is set before the callback runs, so a callback that calls isInitialized sees
        // the outcome.
        initState.set(success ? 2 : 3);
        if (this.initCallback != null) {
            initCallback.onInit(success, ret, msg);
        }
        reportEvent("init", ret, msg);
    }

    public final void postPlayEnd(String text) {
        // Listeners are called on the main thread whichever thread ends the utterance.
        TaskExecutor.getMain().post(() -> notifyPlayEnd(text));
    }

    public final void reportEvent(String action, int code, String msg) {
        // Without a host or bridge the event is dropped.
        if (this.ttsHost == null || this.ttsHost.getBridge() == null) {
            return;
        }
        try {
            JSONObject o = new JSONObject();
            o.put("action", action);
            JSONObject data = new JSONObject();
            data.put("code", code);
            data.put("msg", msg);
            // The value is nested JSON sent as a string, e.g.
            // {"action":"speak","value":"{\"code\":-1,\"msg\":\"not init\"}"}.
            o.put("value", data.toString());
            this.ttsHost.getBridge().send(o.toString());
        } catch (JSONException e) {
            Logger.error(e);
        }
    }

    /**
     * 获取播放完成监听器集合
     * @return 监听器集合
     */
    public Set<PlayEndListener> getPlayEndListeners() {
        // The live set is returned, so changes the caller makes affect later notifications.
        return playEndListeners;
    }

    /**
     * 获取TtsHost实例
     * @return TtsHost实例
     */
    public TtsHost getTtsHost() {
        return ttsHost;
    }

    public synchronized String applyTextRules(String text, int actionType) {
        try {
            ArrayList<TextRule> textRules = this.textRules;
            // 逆序遍历，方便删除规则
            for (int i = textRules.size() - 1; i >= 0; i--) {
                TextRule rule = textRules.get(i);
                // Both contains() and replaceFirst match the pattern literally.
                if (rule.type == 0 && text.contains(rule.pattern)) {
                    // 只替换首个匹配
                    text = text.replaceFirst(Pattern.quote(rule.pattern), Matcher.quoteReplacement(rule.replacement));
                    textRules.remove(i);
                } else if ((rule.type == 1 || rule.type == 2) && rule.position == actionType) {
                    if (rule.type == 1) {
                        text = rule.replacement.concat(text);
                    } else {
                        text = text.concat(rule.replacement);
                    }
                    textRules.remove(i);
                }
            }
            return text;
        } catch (Exception e) {
            Logger.error(e);
        }
        return text;
    }

    public final String getErrorMsg() {
        return this.nativeNui.getparamTts("error_msg");
    }

    public synchronized void init() {
        if (context == null || ttsHost == null) {
            notifyInit(false, -1, "not set config");
            return;
        }
        // An already initialized engine reports success again with code 0 and is not rebuilt.
        if (isInitialized()) {
            notifyInit(true, 0, "mInitialized is true");
            return;
        }
        // While an init is running, a second call returns without a callback; the caller receives
        // the result of the init already in progress.
        if (initState.get() == 1) {
            return;// 初始化中：直接返回（无操作）
        }
        initState.set(1);// 标记为初始化中
        // copyAssets runs on the worker, and onAssetsCopied or onInitError runs on the main
        // thread.
        AsyncChain.create(this::copyAssets)
                .subscribeOn(ThreadPool.getWorker())
                .observeOn(TaskExecutor.getMain())
                .subscribe(this::onAssetsCopied, this::onInitError);
    }

    public class TtsCallback implements INativeTtsCallback {
        /**
         * 接收合成的音频数据
         */
        @Override
        public void onTtsDataCallback(String info, int infoLen, byte[] data) {
            // Empty chunks are reported and not written to the player.
            if (data == null || data.length == 0) {
                reportEvent("onTtsDataCallback", -1, "data is null");
                return;
            }
            audioPlayer.write(data);
        }


        /**
         * TTS 事件回调
         *
         * @param event       事件类型
         * @param utteranceID 事件ID
         * @param retCode     返回值
         */
        @Override
        public void onTtsEventCallback(TtsEvent event, String utteranceID, int retCode) {
            switch (event) {
                case TTS_EVENT_START:
                case TTS_EVENT_RESUME:
                    // Start and resume both (re)start the player; a failure to start is reported
                    // and synthesis is not stopped.
                    if (!audioPlayer.start()) {
                        reportEvent("ttsEvent", -1, "play fail");
                    }
                    break;

                case TTS_EVENT_END: // 播放正常完成
                case TTS_EVENT_CANCEL: // 取消
                case TTS_EVENT_ERROR: // 错误
                    // End, cancel and error all release the utterance, so listeners hear once per
                    // text whatever the outcome.
                    onUtteranceEnd(utteranceID);// 使用 utteranceID 触发最终回调
                    if (event == TtsEvent.TTS_EVENT_ERROR) {
                        reportEvent("ttsEvent", retCode, getErrorMsg());
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onTtsVolCallback(int volume) {
        }
    }

    public synchronized boolean isAudioPlaying(){
        return audioPlayer.isPlaying();
    }

    public final void initTtsEngine(String ticket) {
        // The engine is initialized off the main thread, and its return code reaches onTtsInit on
        // the main thread.
        AsyncChain.create(c -> initNativeEngine(ticket, c))
                .subscribeOn(ThreadPool.getWorker())
                .observeOn(TaskExecutor.getMain())
                .subscribe(this::onTtsInit, this::onTtsInitError);
    }

    public void setConfig(Context context, TtsHost host) {
        this.context = context;
        this.ttsHost = host;
    }

    public final boolean isCallActive() {
        // The telephony service is fetched once and kept; with no context the method reports no
        // active call.
        if (telephonyManager == null) {
            if (context != null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            }
        }
        // Ringing and off-hook both count as a call, and speak then skips playback.
        return telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    public final boolean isInitialized() {
        return initState.get() == 2;
    }
}
