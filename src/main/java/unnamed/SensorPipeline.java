/*
 * Builds sensor-analysis tasks from a JSON configuration and routes live data to them. loadModels
 * reads model.config from the model directory and turns each configured task into a
 * TriggerDispatcher with its processor configs. It then registers listeners on the DataCenter that
 * pass audio, GPS, IMU, event, behavior and ASR data to every task that supports that data type.
 * Task results come back through resultListener and go either to the TaskProcessor or back to the
 * DataCenter. loadModels fills the task list that start and stop walk.
 */
package unnamed;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalberen.securitydefence.bean.GpsInfo;
import com.dalberen.securitydefence.bean.IMUInfo;
import com.dalberen.securitydefence.service.SecurityDefenceService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public class SensorPipeline {
    public static final String TAG = "x";
    public DataCenter dataSource;
    public TaskProcessor processor;
    /**
     * Holds TriggerDispatcher instances and is read by every listener and by start and stop. Only
     * loadModels adds to it, and it is never cleared.
     */
    public LinkedList tasks;
    /**
     * Routes each result by task name. ACCIDENT, DOOR_OPEN, APP_SWITCH, VIOLENT_DRIVING and
     * NLP_TASK go to the TaskProcessor; every other name, AUDIO_MULTI_TASK included, is reported
     * to the DataCenter.
     */
    public SensorListener resultListener = new SensorListener() {
        @Override
        public void onResult(String task, String result) {

            SecurityDefenceService.getInstance().log(TAG, Log.INFO, "onResult:dataType-" + task + ",result:" + result);

            if (task.equals("ACCIDENT") || task.equals("DOOR_OPEN") || task.equals("APP_SWITCH")|| task.equals("VIOLENT_DRIVING")|| task.equals("NLP_TASK")) {
                processor.dispatchEvent(task, result);
            } else if (task.equals("AUDIO_MULTI_TASK")) {
                dataSource.reportEvent(task, result);
            } else {
                dataSource.reportEvent(task, result);
            }
        }
    };


    /**
     * The TaskProcessor shares the same DataCenter and reports to processorListener; tasks stays
     * empty until loadModels fills it.
     */
    public SensorPipeline(DataCenter dataSource, ResultCallback processorListener) {
        this.dataSource = dataSource;
        processor = new TaskProcessor(dataSource, processorListener);
        tasks = new LinkedList();
    }

    /**
     * Returns false and reports an error through the service when inputs are empty, model.config
     * is missing or empty, or parsing throws. Listeners are registered only after the whole config
     * has been read.
     */
    public boolean loadModels(JSONObject config, String modelFilePath) {
        if (TextUtils.isEmpty(modelFilePath) || config == null || config.isEmpty()) {
            SecurityDefenceService.getInstance().onError(SecurityDefenceService.SD_MODEL_LOAD_FAILED, "model path or model config string is empty!");
            return false;
        }

        // model.config is read from inside modelFilePath and parsed as a JSON object keyed by
        // processor name.
        String modelConfig = FileUtils.readFile(modelFilePath, "model.config");
        if (TextUtils.isEmpty(modelConfig)) {
            SecurityDefenceService.getInstance().onError(SecurityDefenceService.SD_CONFIG_INVALID, "model config is empty!");
            return false;
        } else {
            SecurityDefenceService.getInstance().log(TAG, Log.INFO, "modelConfig:" + modelConfig);
        }
        // Any exception in this block, such as a missing config or processor array, returns false.
        // Dispatchers pushed before the failure stay in tasks.
        try {
            JSONObject modelConfigJson = JSON.parseObject(modelConfig);
            JSONArray jsonArray = config.getJSONArray("config");
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                String taskName = json.getString("TaskName");
                if (TextUtils.isEmpty(taskName)) {
                    SecurityDefenceService.getInstance().log(TAG, Log.WARN, "TaskName is empty:" + json.toString());
                    continue;
                }
                ArrayList<ProcessorConfig> configList = new ArrayList();
                JSONArray processors = json.getJSONArray("processor");

                for (int j = 0; j < processors.size(); j++) {
                    JSONObject jsonObject = processors.getJSONObject(j);
                    String processorName = jsonObject.getString("name");
                    if (TextUtils.isEmpty(processorName)) {
                        SecurityDefenceService.getInstance().log(TAG, Log.WARN, "ProcessorName is empty:" + jsonObject.toString());
                        continue;
                    }
                    // A processor with no entry in model.config keeps its own JSON and gets only
                    // configVersion added.
                    JSONObject modelJson = modelConfigJson.getJSONObject(processorName);
                    if(modelJson!=null && !modelJson.isEmpty()){
                        JSONObject filePaths = modelJson.getJSONObject("filePaths");
                        if(filePaths != null && !filePaths.isEmpty()){
                            String modelFileKey = "model";
                            String modelFile = filePaths.getString(modelFileKey);
                            if(!TextUtils.isEmpty(modelFile)){
                                // Makes the relative file name absolute under the model directory:
                                // with modelFilePath models and model a.bin, the stored value
                                // becomes models/a.bin on Android.
                                filePaths.put(modelFileKey, modelFilePath+ File.separator +modelFile);
                            }
                            String vocabFileKey = "vocab";
                            String vocabFile = filePaths.getString(vocabFileKey);
                            if(!TextUtils.isEmpty(vocabFile)){
                                filePaths.put(vocabFileKey, modelFilePath+ File.separator +vocabFile);
                            }
                            modelJson.put("filePaths", filePaths);
                            // Embeds the resolved model entry in the processor JSON, so the
                            // processor receives its file paths along with its own settings.
                            jsonObject.put("model", modelJson);
                        }
                    }
                    jsonObject.put("configVersion", SecurityDefenceService.getInstance().getConfigVersion());
                    configList.add(new ProcessorConfig(processorName, jsonObject.toJSONString()));
                }

                // getIntValue gives 0 for a missing triggerType, so such a task falls into the
                // unknown case below and is skipped.
                int triggerType = json.getIntValue("triggerType");
                float interval = json.getFloat("frequency");
                // only trigger types 1 and 2 are supported
                if (triggerType != 1 && triggerType != 2) {
                    SecurityDefenceService.getInstance().log(TAG, Log.WARN, "unknow triggerType:" + json.toString());
                    continue;
                }
                TriggerDispatcher triggerDispatcher = new TriggerDispatcher(taskName, configList, triggerType, interval, resultListener);
                // push inserts at the head, so tasks are visited in reverse of their config order:
                // tasks A then B are iterated as B, A.
                tasks.push(triggerDispatcher);
            }
        } catch (Exception e) {
            SecurityDefenceService.getInstance().onError(SecurityDefenceService.SD_CONFIG_INVALID, "model config is not a json or lack of necessary key!");
            return false;
        }
        // Each listener walks all tasks and forwards data only to those whose isSupported accepts
        // the matching type string.
        dataSource.setAudioListener(new AudioCallback() {
            @Override
            public void onAudio(short[] data, int length, long timeStamp, long originTimestamp) {

                for (Iterator i = tasks.iterator(); i.hasNext(); ) {
                    TriggerDispatcher task = (TriggerDispatcher) i.next();
                    if (task.isSupported("AUDIO")) {
                        // Passes raw audio along with the DataCenter's sample rate, channel count
                        // and bit depth, which are read again on every callback.
                        task.sendAudio(data, length, dataSource.getSampleRate(), dataSource.getChannelCount(), dataSource.getBitsPerChannel(), timeStamp, originTimestamp);
                    }
                }
            }
        });
        dataSource.setGpsListener(new GpsCallback() {
            @Override
            public void onGps(LinkedList list) {
                for (Iterator i = tasks.iterator(); i.hasNext(); ) {
                    TriggerDispatcher task = (TriggerDispatcher) i.next();
                    if (task.isSupported("GPS")) {
                        // The GPS list is serialised again for each supporting task, and its size
                        // is passed alongside the JSON.
                        task.sendGps(formatGpsJson(list), list.size());
                    }
                }
            }
        });
        dataSource.setImuListener(new ImuCallback() {
            @Override
            public void onImu(LinkedList list) {
                // IMU JSON is built once per callback, before the loop, and shared by all
                // supporting tasks.
                String json = formatImuJson(list);

                for (Iterator i = tasks.iterator(); i.hasNext(); ) {
                    TriggerDispatcher task = (TriggerDispatcher) i.next();
                    if (task.isSupported("IMU")) {
                        task.sendImu(json, list.size());
                    }
                }
            }
        });
        dataSource.setEventListener(new EventCallback() {
            @Override
            public void onEvent(String type, String value) {
                for (Iterator i = tasks.iterator(); i.hasNext(); ) {
                    TriggerDispatcher task = (TriggerDispatcher) i.next();
                    // Events use their own type string for the support check, while the other
                    // listeners each use a fixed type.
                    if (task.isSupported(type)) {
                        task.sendData(type, value);
                    }
                }
            }
        });
        dataSource.setBehaviorListener(new BehaviorCallback() {
            @Override
            public void onBehavior(int type, String value, long timestamp) {
                // Behavior and ASR payloads are each wrapped once into a small JSON object with a
                // timestamp before being passed to the tasks.
                String json = formatCodeJson(type, value, timestamp);
                for (Iterator i = tasks.iterator(); i.hasNext(); ) {
                    TriggerDispatcher task = (TriggerDispatcher) i.next();
                    if (task.isSupported("BEHAVIOR")) {
                        task.sendBehavior(json);
                    }
                }
            }
        });
        dataSource.setAsrListener(new AsrCallback() {
            @Override
            public void onAsr(String type, String value, long timestamp) {
                String json = formatTextJson(type, value, timestamp);
                for (Iterator i = tasks.iterator(); i.hasNext(); ) {
                    TriggerDispatcher task = (TriggerDispatcher) i.next();
                    if (task.isSupported("ASR")) {
                        task.sendAsr(json);
                    }
                }
            }
        });
        return true;
    }

    /**
     * Starts the processor first. An exception from one task's start is caught, so later tasks
     * still start.
     */
    public void start() {
        processor.start();
        for (Iterator i = tasks.iterator(); i.hasNext(); ) {
            TriggerDispatcher task = (TriggerDispatcher) i.next();
            try {
                task.start();
            } catch (Exception ex) {
                ex.getMessage();
            }
        }

    }

    /**
     * Stops every task before the processor, the reverse of start. An exception from a task's stop
     * is not caught, so it leaves later tasks and the processor running.
     */
    public void stop() {
        for (Iterator i = tasks.iterator(); i.hasNext(); ) {
            TriggerDispatcher task = (TriggerDispatcher) i.next();
            task.stop();
        }
        processor.stop();
    }

    /**
     * Serialises the three arguments as one JSON object under the keys code, value and timestamp.
     */
    public final String formatCodeJson(int code, String value, long timestamp) {
        JSONObject json = new JSONObject();
        json.put("code", code);
        json.put("value", value);
        json.put("timestamp", timestamp);
        return json.toJSONString();
    }

    /**
     * Uses the same shape as formatCodeJson, with the keys id, text and timestamp.
     */
    public final String formatTextJson(String id, String text, long timestamp) {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("text", text);
        json.put("timestamp", timestamp);
        return json.toJSONString();
    }

    /**
     * Wraps the samples in a data array with one object per IMUInfo, holding timestamp, acc, gyr
     * and mag. An empty list gives an empty data array, and an element that is not an IMUInfo
     * throws ClassCastException.
     */
    public final String formatImuJson(LinkedList list) {
        JSONObject json = new JSONObject();
        JSONArray data = new JSONArray();
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            IMUInfo next = (IMUInfo) i.next();
            JSONObject tmp = new JSONObject();
            tmp.put("timestamp", next.getTimeStamp());
            tmp.put("acc", next.getAcc());
            tmp.put("gyr", next.getGyr());
            tmp.put("mag", next.getMag());
            data.add(tmp);
        }
        json.put("data", data);
        return json.toJSONString();
    }

    /**
     * Uses the same layout as formatImuJson, but for GpsInfo; here acc holds the accuracy and
     * course holds the bearing.
     */
    public final String formatGpsJson(LinkedList list) {
        JSONObject json = new JSONObject();
        JSONArray data = new JSONArray();
        for (Iterator i = list.iterator(); i.hasNext(); ) {
            GpsInfo next = (GpsInfo) i.next();
            JSONObject tmp = new JSONObject();
            tmp.put("timestamp", next.getTimeStamp());
            tmp.put("speed", next.getSpeed());
            tmp.put("lon", next.getLon());
            tmp.put("lat", next.getLat());
            tmp.put("alt", next.getAlt());
            tmp.put("acc", next.getAccuracy());
            tmp.put("course", next.getBear());
            tmp.put("source", next.getSourceType());
            data.add(tmp);
        }
        json.put("data", data);
        return json.toJSONString();
    }

}
