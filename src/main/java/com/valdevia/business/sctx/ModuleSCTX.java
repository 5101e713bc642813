/*
 * Exposes methods that the JavaScript page layer calls by the names in each @AjxMethod annotation.
 * They drive the ride-order map display, driving and walking navigation, text-to-speech rules and
 * location history. Most calls are forwarded to the OrderStateChangeListener attached through
 * setOrderStateChangeListener, and they do nothing while that listener is null. Others go straight
 * to shared managers such as NaviModeManager, WalkNaviManager, TtsController and
 * HistoryLocationManager. The module registers itself with OrderListenerRegistry when it is built
 * and unregisters in onModuleDestroy, where it also detaches the JS callbacks it handed out. Some
 * JS callbacks are kept in fields so they can be replaced, re-attached to a later listener or
 * removed on destroy.
 */
package com.valdevia.business.sctx;

import android.provider.Settings;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.amap.sctx.trace.SCTXTraceLocation;
import com.autonavi.common.json.JsonUtil;
import com.autonavi.minimap.ajx3.context.IAjxContext;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.autonavi.minimap.ajx3.modules.AbstractModule;
import com.autonavi.minimap.ajx3.modules.AjxMethod;
import com.autonavi.minimap.ajx3.modules.AjxModule;
import com.autonavi.minimap.ajx3.util.DimensionUtils;
import com.valdevia.global.Callback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccessibilityHelper;
import unnamed.AlertHelper;
import unnamed.AppVersionProvider;
import unnamed.CloudConfig;
import unnamed.CustomWalkLineManager;
import unnamed.DriverRouteHandler;
import unnamed.DriverRouteHolder;
import unnamed.ExceptionLogger;
import unnamed.HistoryLocationConfig;
import unnamed.HistoryLocationManager;
import unnamed.LogManager;
import unnamed.MapManager;
import unnamed.NaviModeManager;
import unnamed.OrderInitManager;
import unnamed.OrderListenerRegistry;
import unnamed.OrderStateChangeListener;
import unnamed.TtsController;
import unnamed.WalkNaviManager;

/**
 * The page layer finds this module by MODULE_NAME and calls each method by its annotation value,
 * which can differ from the Java name: for example, "setParallelRoadCallback" maps to
 * setNaviParallelRoadCallback and "initOrder" maps to initOrderInfo.
 */
@AjxModule(value = ModuleSCTX.MODULE_NAME)
public class ModuleSCTX extends AbstractModule {
    public static final String MODULE_NAME = "sctx";
    /**
     * JSON key read by setNormalWayPointList and setOrderVia. In setOrderVia a true value forces a
     * repeated payload through instead of dropping it.
     */
    private static final String KEY_IS_UPLOAD_ROUTE_MSG = "isUploadRouteMsg";
    /**
     * Holds the last payload that setOrderVia actually forwarded, so an identical repeat can be
     * dropped. It is null until the first forward, so the first non-empty payload is never treated
     * as a repeat.
     */
    private String mLastOrderVia = null;
    /**
     * Kept only so onModuleDestroy knows whether to clear the parallel-road callback on the
     * listener. The listener receives the callback directly when it is set.
     */
    private JsFunctionCallback mNaviParallelRoadCallback;
    /**
     * These three callbacks are held so that the next set call, or onModuleDestroy, can remove the
     * previously registered one from NaviModeManager before anything new is added.
     */
    private JsFunctionCallback mNaviModeChangeListener;
    private JsFunctionCallback mNaviMapModeListener;
    private JsFunctionCallback mCommonListener;
    /**
     * Remembered so setOrderStateChangeListener can attach it to a listener that arrives after JS
     * registered it, and so onModuleDestroy can detach it.
     */
    private JsFunctionCallback mOrderStatusJsFunctionCallback;
    /**
     * Target of most forwarding calls. It is null until setOrderStateChangeListener runs and is
     * reset to null in onModuleDestroy. Many methods copy it into a final local first, so the null
     * check and the call use the same object.
     */
    public OrderStateChangeListener mOnOrderStateChangeListener;
    /**
     * Written by setIsNotNeedShowProtocolCallback after startNavi. While it is false, isInNavi
     * reports true whatever NaviModeManager says, and stopNavi also asks the listener to stop with
     * true.
     */
    private boolean isNotNeedShowProtocol = true;

    public ModuleSCTX(IAjxContext context) {
        super(context);
        // The log includes this instance and the page's JS path, which tells apart modules created
        // for different pages.
        LogManager.getInstance().log("new ModuleSCTX():" + this, getContext().getJsPath());
        // Registering here lets the registry reach this module; the matching removeModule call is
        // in onModuleDestroy.
        OrderListenerRegistry.getInstance().addModule(this);
    }

    /**
     * 获取导航地图模式，地图类型为3或6时返回1，否则返回2
     */
    @AjxMethod(value = "getNaviMapMode", invokeMode = "sync")
    public int getNaviMapMode() {
        // Map types 3 and 6 give mode 1. Every other type, such as 1 or 4, gives mode 2.
        int type = MapManager.getInstance().getMapView().getMapType();
        return (type == 3 || type == 6) ? 1 : 2;
    }

    /**
     * 设置地图模式变化监听，替换之前的监听
     * @param naviMapModeListener
     */
    @AjxMethod(value = "setNaviMapModeListener")
    public void setNaviMapModeListener(JsFunctionCallback naviMapModeListener) {
        // Removing the old callback first keeps this module's map-mode registration down to one
        // callback. On the first call the field is still null, and that null is what gets passed
        // to removeMapModeListener.
        NaviModeManager.getInstance().removeMapModeListener(mNaviMapModeListener);
        mNaviMapModeListener = naviMapModeListener;
        NaviModeManager.getInstance().addMapModeListener(mNaviMapModeListener);
    }

    /**
     * 设置订单状态
     * <p>根据orderId找到对应的监听并更新订单状态，处理结果会上报。</p>
     */
    @AjxMethod(value = "setOrderState")
    public void setOrderState(String jsonStr) {
        // params collects the outcome and is reported in the finally block on every path,
        // including early returns and exceptions. When the call stops before reaching the
        // listener, a "code" entry records where it stopped.
        Map<String, String> params = new HashMap<>();
        try {
            params.put("action", "sctx.setOrderState");
            params.put("msg", jsonStr);
            if (TextUtils.isEmpty(jsonStr)) {
                params.put("code", "jsonStr == null");
                return;
            }
            // A malformed string throws here; it is logged, and the report then carries only
            // action and msg.
            JSONObject jsonObject = new JSONObject(jsonStr);
            String orderId = jsonObject.optString("orderId");
            int orderState = jsonObject.optInt("orderState");
            // optInt returns 0 when orderState is missing or not numeric, so a missing state is
            // rejected just like an explicit 0. A missing orderId reads as an empty string and is
            // rejected too.
            if (TextUtils.isEmpty(orderId) || orderState == 0) {
                params.put("code", "orderState == 0");
                return;
            }
            // The listener is looked up by orderId in the registry, not taken from
            // mOnOrderStateChangeListener. This means an order can be updated even when this
            // module has no listener attached.
            OrderStateChangeListener listener = OrderListenerRegistry.getInstance().getOrderListener(orderId);
            if (listener == null) {
                params.put("code", "listener==null");
                return;
            }

            // The registry entry is checked against the listener's own id. If they differ, the
            // mismatch is only logged and reported, and no state is changed.
            if (orderId.equals(listener.getOrderId())) {
                // A non-empty passengersWay array takes priority: the whole JSON string goes to
                // setPassengersWay, and orderState is not applied in that call. For example,
                // {"orderId":"a","orderState":2,"passengersWay":[{}]} reaches only
                // setPassengersWay.
                JSONArray passengersWay = jsonObject.optJSONArray("passengersWay");
                if (passengersWay != null && passengersWay.length() > 0) {
                    listener.setPassengersWay(jsonStr);
                    return;
                }
                // This point is reached only with a non-zero state and a matching id, such as
                // {"orderId":"a","orderState":3}.
                listener.setOrderState(orderState);
            } else {
                LogManager.getInstance().log("mOnOrderStateChangeListener.getOrderId():" + listener.getOrderId(), null);
                params.put("code", "orderId==" + listener.getOrderId());
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        } finally {
            LogManager.report("ajx", "sdkSetOrderState", params);
        }
    }

    /**
     * 设置导航图标
     * */
    @AjxMethod(value = "setNaviIcon")
    public void setNaviIcon(String jsonStr) {
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.setNaviIcon(jsonStr);
        }
    }

    /**
     * 显示初始化路线
     */
    @AjxMethod(value = "showInitDriveRoute")
    public void showInitDriveRoute() {
        // Copying the field into a final local means the check and the call use the same object,
        // even if the field is replaced on another thread in between.
        final OrderStateChangeListener listener = mOnOrderStateChangeListener;
        if (listener == null) {
            return;
        }
        listener.showInitDriveRoute();
    }

    /**
     * 隐藏初始化路线
     */
    @AjxMethod(value = "hideInitDriveRoute")
    public void hideInitDriveRoute() {
        final OrderStateChangeListener listener = mOnOrderStateChangeListener;
        if (listener == null) {
            return;
        }
        listener.hideInitDriveRoute();
    }

    /**
     * 设置平行路回调
     * @param naviParallelRoadCallback
     */
    @AjxMethod(value = "setParallelRoadCallback")
    public void setNaviParallelRoadCallback(JsFunctionCallback naviParallelRoadCallback) {
        // The callback is stored even when no listener is attached, but it is only forwarded now.
        // A listener attached later through setOrderStateChangeListener does not receive it.
        this.mNaviParallelRoadCallback = naviParallelRoadCallback;
        final OrderStateChangeListener orderListener = mOnOrderStateChangeListener;

        if (orderListener != null) {
            orderListener.setParallelRoadCallback(naviParallelRoadCallback);
        }
    }

    /**
     * 移除平行路回调
     */
    @AjxMethod(value = "removeParallelRoadCallback")
    public void removeNaviParallelRoadCallback() {
        final OrderStateChangeListener listener = mOnOrderStateChangeListener;
        if (listener != null) {
            listener.removeParallelRoadCallback();
        }
    }

    /**
     * 切换平行路
     * @param roadType
     */
    @AjxMethod(value = "switchParallelRoad")
    public void switchParallelRoad(double roadType) {
        // JS numbers arrive as double, and the cast truncates toward zero: 2.9 becomes 2 and -1.5
        // becomes -1.
        int type = (int) roadType;
        final OrderStateChangeListener listener = mOnOrderStateChangeListener;
        if (listener != null) {
            listener.switchParallelRoad(type);
        }
    }

    /**
     * 设置GPS信号弱的回调
     * @param gpsWeakCallback
     */
    @AjxMethod(value = "setGpsWeakCallback")
    public void setAjxGpsWeakCallback(JsFunctionCallback gpsWeakCallback) {
        // Unlike the parallel-road callback, this callback is not stored in a field, so it is lost
        // if no listener is attached at call time.
        final OrderStateChangeListener orderListener = mOnOrderStateChangeListener;
        if (orderListener != null) {
            orderListener.setGpsWeakCallback(gpsWeakCallback);
        }
    }

    /**
     * 设置导航状态变化回调
     * @param naviStatusChangeCallback
     */
    @AjxMethod(value = "setNaviStatusChangeCallback")
    public void setNaviStatusChangeCallback(JsFunctionCallback naviStatusChangeCallback) {
        final OrderStateChangeListener orderListener = mOnOrderStateChangeListener;
        if (orderListener != null) {
            orderListener.setNaviStatusChangeCallback(naviStatusChangeCallback);
        }
    }


    /**
     * 设置司机导航信息回调
     */
    @AjxMethod(value = "setDriverNaviInfoCallback")
    public void setDriverNaviInfoCallback(JsFunctionCallback ajxDriverNaviInfoCallback) {
        final OrderStateChangeListener orderListener = mOnOrderStateChangeListener;
        if (orderListener != null) {
            orderListener.setDriverNaviInfoCallback(ajxDriverNaviInfoCallback);
        }
    }

    /**
     * 移除司机导航信息回调
     */
    @AjxMethod(value = "removeDriverNaviInfoCallback")
    public void removeDriverNaviInfoCallback() {
        final OrderStateChangeListener orderStateChangeListener = mOnOrderStateChangeListener;
        if (orderStateChangeListener != null) {
            orderStateChangeListener.removeDriverNaviInfoCallback();
        }
    }
    /**
     * 获取当前导航模式，不在导航中时返回none
     */
    @AjxMethod(value = "getNaviMode", invokeMode = "sync")
    public String getNaviMode() {
        // isInNavi is also true while the protocol flag is false, so this can return
        // NaviModeManager's mode even when that manager reports no active navigation.
        return (isInNavi()) ? NaviModeManager.getInstance().getMode() : "none";
    }

    /**
     * 设置车主更换路线时的回调
     * @param driverRouteChangeCallback
     */
    @AjxMethod(value = "setDriverRouteChangeCallback")
    public void setDriverRouteChangeCallback(JsFunctionCallback driverRouteChangeCallback) {
        final OrderStateChangeListener orderListener = mOnOrderStateChangeListener;
        if (orderListener != null) {
            orderListener.setDriverRouteChangeCallback(driverRouteChangeCallback);
        }
    }

    /**
     * 移除车主更换路线时的回调
     */
    @AjxMethod(value = "removeDriverRouteChangeCallback")
    public void removeDriverRouteChangeCallback() {
        final OrderStateChangeListener orderListener = mOnOrderStateChangeListener;
        if (orderListener != null) {
            orderListener.removeDriverRouteChangeCallback();
        }
    }

    /**
     * 设置SDK内部TTS播报内容。
     * @param contents JSON数组形式的播报内容
     */
    @AjxMethod(value = "addSDKTTS", invokeMode = "sync")
    public void addSDKTTS(String contents) {
        // Adds to the existing rules without clearing them; null or empty input is ignored.
        if (!TextUtils.isEmpty(contents)) {
            parseStrIntoList(contents);
        }
    }

    /**
     * 清空后重新设置SDK内部TTS播报内容。
     * @param contents
     */
    @AjxMethod(value = "changeSDKTTS", invokeMode = "sync")
    public void changeSDKTTS(String contents) {
         // Rules are cleared only when new content is given, so an empty string leaves the current
         // rules in place. A parse error after the clear leaves the rule list empty or only partly
         // filled.
         if (!TextUtils.isEmpty(contents)) {
             TtsController.getInstance().clearTextRules();
             parseStrIntoList(contents);
         }
    }

    /**
     * 清除内部TTS播报
     */
    @AjxMethod(value = "clearSDKTTS", invokeMode = "sync")
    public void clearSDKTTS() {
        // Unlike the add and change methods, this always clears, with no input check.
        TtsController.getInstance().clearTextRules();
    }

    /**
     * 是否在导航中
     */
    @AjxMethod(value = "isInNavi", invokeMode = "sync")
    public boolean isInNavi() {
        // The protocol flag takes priority. Once the startNavi callback sets it to false, this
        // method returns true until the callback sets it back to true.
        if (!isNotNeedShowProtocol) {
            return true;
        }
        return NaviModeManager.getInstance().isNavigating();
    }

    /**
     * 设置导航底部信息
     * @param jsonStr
     */
    @AjxMethod(value = "setNaviBottomMessage")
    public void setNaviBottomMessage(String jsonStr) {
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.setNaviBottomMessage(jsonStr);
        }
    }

    /**
     * 设置导航自定义view
     * @param jsonStr
     */
    @AjxMethod(value = "setNaviCustomView")
    public void setNaviCustomView(String jsonStr) {
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.setNaviCustomView(jsonStr);
        }
    }

    /**
     * 更新自定导航左上角视图
     * @param jsonStr
     */
    @AjxMethod(value = "upDateNaviTopLeftView")
    public void upDateNaviTopLeftView(String jsonStr) {
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.upDateNaviTopLeftView(jsonStr);
        }
    }

    /**
     * 是否在步行导航中
     */
    @AjxMethod(value = "isInWalkNavi", invokeMode = "sync")
    public boolean isInWalkNavi() {
        return WalkNaviManager.getInstance().isNavigating();
    }

    /**
     * 开始步行导航
     */
    @AjxMethod(value = "startWalkNavi")
    public void startWalkNavi(String naviBackUrl) {
        WalkNaviManager.getInstance().start();
    }

    /**
     * 继续步行导航
     */
    @AjxMethod(value = "continueWalkNavi")
    public void continueWalkNavi() {
        WalkNaviManager.getInstance().continueWalkNavi();
    }

    /**
     * 结束步行导航
     */
    @AjxMethod(value = "stopWalkNavi")
    public void stopWalkNavi() {
        WalkNaviManager.getInstance().stop();
    }

    /**
     * 清理步行导航
     */
    @AjxMethod(value = "cleanWalkHandle")
    public void cleanWalkHandle() {
        WalkNaviManager.getInstance().cleanWalkHandle();
    }

    /**
     * 设置路径规划模式
     * @param type
     */
    @AjxMethod(value = "setPathFindMode")
    public void setPathFindMode(int type) {
        if (mOnOrderStateChangeListener == null) {
            return;
        }
        mOnOrderStateChangeListener.setPathFindMode(type);
    }

    /**
     * 步行路线规划，参数为空时回调type为-1
     * @param jsonStr
     */
    @AjxMethod(value = "walkRoutePlan")
    public void walkRoutePlan(String jsonStr, JsFunctionCallback jsFunctionCallback) {
        // An empty request is answered at once with {"type":-1} and no planning starts.
        if (TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("type", -1);
                jsFunctionCallback.callback(jsonObject.toString());
            } catch (JSONException e) {
            }
            return;
        }
        // Any shared driver route is completed and then reset with the reason "walkPlan" before
        // walk planning starts.
        DriverRouteHandler driverRoute = DriverRouteHandler.sInstance;
        if (driverRoute != null) {
            driverRoute.onComplete();
            driverRoute.reset("walkPlan");
        }
        // The same callback is passed on, so the planning result reaches JS through it.
        WalkNaviManager.getInstance().walkRoutePlan(jsonStr, jsFunctionCallback);
    }

    /**
     * 步行预览
     */
    @AjxMethod(value = "walkRoutePreview")
    public void walkRoutePreview() {
       WalkNaviManager.getInstance().walkRoutePreview();
    }

    /**
     * 清除自定义路线绘制
     */
    @AjxMethod(value = "removeCustomWalkLine")
    public void removeCustomWalkLine() {
        CustomWalkLineManager.clear();
    }

    /**
     * 配置历史定位点的记录
     * @param jsonStr
     * @param callback
     */
    @AjxMethod(value = "configHistoryLocation")
    public void configHistoryLocation(String jsonStr, JsFunctionCallback callback) {
        try {
            // The JSON string is mapped onto a HistoryLocationConfig. If parsing throws, neither
            // the config nor the callback is changed, because both setters come after it.
            HistoryLocationConfig config = JsonUtil.fromString(jsonStr, HistoryLocationConfig.class);
            HistoryLocationManager manager = HistoryLocationManager.getInstance();
            manager.setConfig(config);
            manager.setCallback(callback);
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * 获取历史定位点，以lat/lon的JSON数组回调，无数据时不回调
     * @param count
     * @param callback
     */
    @AjxMethod(value = "getHistoryLocations")
    public void getHistoryLocations(int count, JsFunctionCallback callback) {
        try {
            HistoryLocationManager manager = HistoryLocationManager.getInstance();
            // The count replaces the stored request count only when a config exists. Without a
            // config the count is ignored, and getLocations runs with whatever the manager already
            // holds.
            HistoryLocationConfig config = manager.getConfig();
            if (config != null) {
                config.setRequestCount(count);
                manager.setConfig(config);
            }
            List<SCTXTraceLocation> locations = manager.getLocations();
            // With no locations the callback is never invoked, so JS gets no reply rather than an
            // empty array.
            if (locations.isEmpty()) {
                return;
            }
            // Each location becomes one object; two points give, for example,
            // [{"lat":30.1,"lon":120.2},{"lat":30.2,"lon":120.3}].
            JSONArray jsonArray = new JSONArray();
            for (SCTXTraceLocation location : locations) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("lat", location.getLocation().latitude);
                jsonObject.put("lon", location.getLocation().longitude);
                jsonArray.put(jsonObject);
            }
            if (callback != null) {
                callback.callback(jsonArray.toString());
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }


    /**
     * 将JSON数组中的每条文本加入SDK TTS播报列表
     * @param str
     */
    private void parseStrIntoList(String str) {
        try {
            // A malformed array, or an element that is not a text rule, is logged. Entries added
            // before a bad element stay in the list.
            JSONArray jsonArray = new JSONArray(str);
            // Rules are added one at a time in array order, so their order follows the JSON array.
            for (int i = 0; i < jsonArray.length(); i++) {
                TtsController.getInstance().addTextRule(jsonArray.getString(i));
            }
        } catch (JSONException | IllegalArgumentException e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * 设置通用监听，替换之前的监听
     * @param commonListener
     */
    @AjxMethod(value = "setCommonListener")
    public void setCommonListener(JsFunctionCallback commonListener) {
        // Same replace pattern as the map-mode listener: the old callback is removed, then the new
        // one is added.
        NaviModeManager.getInstance().removeCommonListener(mCommonListener);
        mCommonListener = commonListener;
        NaviModeManager.getInstance().addCommonListener(mCommonListener);
    }

    /**
     * 监听导航模式的变化
     * @param naviModeChangeListener
     */
    @AjxMethod(value = "setNaviModeChangeListener")
    public void setNaviModeChangeListener(JsFunctionCallback naviModeChangeListener) {
        NaviModeManager.getInstance().removeModeChangeListener(mNaviModeChangeListener);
        mNaviModeChangeListener = naviModeChangeListener;
        NaviModeManager.getInstance().addModeChangeListener(mNaviModeChangeListener);
    }

    /**
     * 开始导航
     */
    @AjxMethod(value = "startNavi")
    public void startNavi(String naviBackUrl, JsFunctionCallback jsFunctionCallback, String naviInfo) {
        LogManager.getInstance().log("ModuleSCTX.startNavi mOnOrderStateChangeListener:" + mOnOrderStateChangeListener, getContext().getJsPath());
        if (mOnOrderStateChangeListener != null) {
            // Passes setIsNotNeedShowProtocolCallback so the listener can report back whether the
            // protocol still needs showing. Without a listener nothing starts and the flag keeps
            // its value.
            mOnOrderStateChangeListener.startNavi(
                    naviBackUrl, jsFunctionCallback, setIsNotNeedShowProtocolCallback, naviInfo);
        }
    }

    /**
     * The listener calls back with a value that is cast to boolean, so it must be a Boolean.
     * Errors reported through error() are ignored and leave the flag unchanged.
     */
    public Callback setIsNotNeedShowProtocolCallback = new Callback() {

        @Override
        public void callback(Object object) {
            isNotNeedShowProtocol = (boolean) object;
        }

        @Override
        public void error(Throwable throwable, boolean display) {
        }
    };

    /**
     * 结束导航
     */
    @AjxMethod(value = "stopNavi")
    public void stopNavi(Boolean force) {

        // The stop event is broadcast first, on every call, before any state is checked.
        NaviModeManager.getInstance().notifyNaviEvent("onStopNavi", null);

        // While navigating, the drive route is stopped on this module's listener, or otherwise on
        // the registry's current listener. Both are cast to DriverRouteHandler. If neither
        // listener exists, the method returns here and the steps below are skipped.
        if(isInNavi()){
            if (mOnOrderStateChangeListener != null) {
                ((DriverRouteHandler) mOnOrderStateChangeListener).stopDriveRoute();
            } else {
                OrderStateChangeListener orderStateChangeListener = OrderListenerRegistry
                        .getInstance().getCurrentListener();
                if (null == orderStateChangeListener) {
                    return;
                }
                ((DriverRouteHandler) orderStateChangeListener).stopDriveRoute();
            }
        }

        // The remaining steps act only on this module's own listener.
        if (mOnOrderStateChangeListener == null) {
            return;
        }
        // stopNavi(true) is sent only while the protocol flag is false, meaning the listener
        // reported that the protocol still needs showing.
        if (!isNotNeedShowProtocol) {
            mOnOrderStateChangeListener.stopNavi(true);
        }

        // force may arrive as null from JS; only an explicit true requests the stop.
        if (force != null && force) {
            mOnOrderStateChangeListener.onStopNaviRequested(force);
        }
    }

    /**
     * 重新规划导航路线
     */
    @AjxMethod(value = "reCalculateNaviRoute")
    public void reCalculateNaviRoute() {
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.reCalculateNaviRoute();
        }
    }

    /**
     * 重新导航路线结果监听
     * @param calculateNaviRouteListener
     */
    @AjxMethod(value = "addCalculateNaviRouteListener")
    public void setCalculateNaviRouteListener(JsFunctionCallback calculateNaviRouteListener) {
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.setCalculateNaviRouteListener(calculateNaviRouteListener);
        }
    }

    /**
     * 移除重新导航路线结果监听
     */
    @AjxMethod(value = "removeCalculateNaviRouteListener")
    public void removeCalculateNaviRouteListener() {
        if (mOnOrderStateChangeListener != null) {
            mOnOrderStateChangeListener.removeCalculateNaviRouteListener();
        }
    }

    /**
     * 移除途经点，并上报调用信息
     *
     * @param jsonStr
     */
    @AjxMethod(value = "removeNormalWayPoint")
    public void removeNormalWayPoint(String jsonStr) {

        // Parsing and forwarding happen only with a listener and non-empty input, but the upload
        // below runs on every call, including empty or unparsable input. A missing lat or lon
        // becomes NaN from optDouble.
        if (mOnOrderStateChangeListener != null && !TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                LatLng target = new LatLng(jsonObject.optDouble("lat"), jsonObject.optDouble("lon"));
                mOnOrderStateChangeListener.removeNormalWayPoint(target);
            } catch (JSONException e) {
                ExceptionLogger.log(e);
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "removeNormalWayPoint");
            jsonObject.put("data", jsonStr);
            // The raw input string is uploaded under the action name, whatever the outcome of the
            // removal above.
            LogManager.upload("sdk", "normal_way_point", jsonObject.toString());
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * 设置途经点列表和终点，并上报调用信息
     *
     * @param jsonStr
     */
    @AjxMethod(value = "setNormalWayPointList")
    public void setNormalWayPointList(String jsonStr) {
        if (mOnOrderStateChangeListener != null && !TextUtils.isEmpty(jsonStr)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonStr);
                // Because of the has check plus the false default, a missing or non-boolean value
                // gives false.
                boolean isUploadRouteMsg = jsonObject.has(KEY_IS_UPLOAD_ROUTE_MSG) ? jsonObject.optBoolean(KEY_IS_UPLOAD_ROUTE_MSG,
                        false) : false;
                List<LatLng> wayPoints = null;
                JSONObject endPoint = null;
                if (jsonObject.has("normalWayPoint")) {
                    JSONArray points = jsonObject.optJSONArray("normalWayPoint");
                    // wayPoints stays null when the key is missing or the array is empty, so the
                    // listener then gets null rather than an empty list. Each point is read as
                    // lat/lon, so [{"lat":1,"lon":2}] becomes one LatLng(1,2).
                    if (points != null && points.length() > 0) {
                        wayPoints = new ArrayList<>();
                        for (int i = 0; i < points.length(); i++) {
                            wayPoints.add(new LatLng(points.optJSONObject(i).optDouble("lat"),
                                    points.optJSONObject(i).optDouble("lon")));
                        }
                    }
                }
                // When endPoint is an object, the listener gets it and the method returns, which
                // skips the upload below. Otherwise the listener is called with a null end point
                // and the upload still runs.
                if (jsonObject.has("endPoint")) {
                    endPoint = jsonObject.optJSONObject("endPoint");
                    if (endPoint != null) {
                        mOnOrderStateChangeListener.setNormalWayPointList(wayPoints, endPoint, isUploadRouteMsg, jsonStr);
                        return;
                    }
                }
                mOnOrderStateChangeListener.setNormalWayPointList(wayPoints, null, isUploadRouteMsg, jsonStr);
            } catch (JSONException e) {
                ExceptionLogger.log(e);
            }
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "setNormalWayPointList");
            jsonObject.put("data", jsonStr);
            LogManager.upload("sdk", "normal_way_point", jsonObject.toString());
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }


    /**
     * 获得剩余的途经点
     */
    @AjxMethod(value = "getNormalRemainingWayPoint")
    public void getNormalRemainingWayPoint(JsFunctionCallback callback) {

        final OrderStateChangeListener orderStateChangeListener = mOnOrderStateChangeListener;
        if (orderStateChangeListener != null) {
            orderStateChangeListener.getNormalRemainingWayPoint(callback);
        }

    }


    /**
     * 路线预览，按jsonStr中的leftOffSet、topOffSet、rightOffSet、bottomOffSet设置预览边距，导航中不处理
     *
     * @param jsonStr
     */
    @AjxMethod(value = "routePreview")
    public void routePreview(String jsonStr) {
        // Preview is skipped during navigation, including when only the protocol flag makes
        // isInNavi true.
        if (isInNavi()) {
            return;
        }
        if (mOnOrderStateChangeListener == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing offset defaults to 0. Each offset is converted from standard units to
            // pixels and then truncated to int.
            double leftOffSet = jsonObject.optDouble("leftOffSet", 0);
            double topOffSet = jsonObject.optDouble("topOffSet", 0);
            double rightOffSet = jsonObject.optDouble("rightOffSet", 0);
            double bottomOffSet = jsonObject.optDouble("bottomOffSet", 0);
            mOnOrderStateChangeListener.setRoutePreviewPadding(
                    (int) DimensionUtils.standardUnitToPixelPrecise((float) leftOffSet),
                    (int) DimensionUtils.standardUnitToPixelPrecise((float) topOffSet),
                    (int) DimensionUtils.standardUnitToPixelPrecise((float) rightOffSet),
                    (int) DimensionUtils.standardUnitToPixelPrecise((float) bottomOffSet));
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * 自动路线预览，enable为false时间隔传-1
     *
     * @param jsonStr
     */
    @AjxMethod(value = "autoRoutePreview")
    public void autoRoutePreview(String jsonStr) {
        if (mOnOrderStateChangeListener == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // getBoolean and getInt are strict: a missing enable, or enable true with no interval,
            // throws JSONException, which is logged and nothing is set. {"enable":false} gives -1,
            // and {"enable":true,"interval":5} gives 5.
            int interval = jsonObject.getBoolean("enable") ? jsonObject.getInt("interval") : -1;
            mOnOrderStateChangeListener.setAutoRoutePreviewInterval(interval);
        } catch (JSONException e) {
            ExceptionLogger.log(e);
        }
    }

    /**
     * 弹出提示框
     *
     * @param jsonStr
     * @param callback
     */
    @AjxMethod(value = "alert")
    public void alert(String jsonStr, JsFunctionCallback callback) {
        // A new helper is created on each call and shown with the native context; the callback is
        // handed to it.
        new AlertHelper().show(getNativeContext(), jsonStr, callback);
    }


    /**
     * 初始化订单信息
     */
    @AjxMethod(value = "initOrder")
    public void initOrderInfo(String orderInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The cold-boot patch version is read from shared preferences, with a fixed fallback
            // text when the key is absent.
            String coldBootPatchVersion = AppVersionProvider.prefs.getString("SP_TINKER_COLD_BOOT_VERSION",
                    "\u51b7\u542f\u52a8\u8865\u4e01\u7248\u672c\u83b7\u53d6\u5931\u8d25");
            // This entry records only whether orderInfo was empty, not the order data itself.
            jsonObject.put("orderInfo", TextUtils.isEmpty(orderInfo));
            jsonObject.put("action", "ModuleSCTX.initOrder");
            jsonObject.put("coldBootPatchVersion", coldBootPatchVersion);
            jsonObject.put("terminalId", "1");
            // ADB_ENABLED is read from the secure settings with a default of 0, so the entry is
            // true only when the stored value is greater than 0.
            jsonObject.put("enableAdb",
                    Settings.Secure.getInt(getNativeContext().getContentResolver(), Settings.Secure.ADB_ENABLED, 0) > 0);
            jsonObject.put("applicationName", AccessibilityHelper.getApplicationName());
            jsonObject.put("pmProxyName", AccessibilityHelper.getPmProxyName());
            // The listener and route manager objects go into the upload as they are. If either is
            // null, org.json leaves that key out.
            jsonObject.put("OnOrderStateChangeListener", mOnOrderStateChangeListener);
            jsonObject.put("DriverRouteManager", DriverRouteHolder.getInstance().driverRouteManager);
            LogManager.upload("sdk", "initOrder", jsonObject.toString());
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

        // Initialization runs after the report, even if building the report failed, because that
        // failure is caught above.
        OrderInitManager.getInstance().getInitializer().init(getContext(), orderInfo);
    }

    /**
     * 设置订单途经信息
     */
    @AjxMethod(value = "setOrderVia")
    public void setOrderVia(String orderId, String jsonStr) {
        LogManager.getInstance().log("ModuleSCTX.setOrderVia jsonStr:" + jsonStr + " mOnOrderStateChangeListener:" + mOnOrderStateChangeListener, null);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            //与上次数据相同且isUploadRouteMsg为false时，忽略重复数据
            if (jsonStr.equals(mLastOrderVia) && !new JSONObject(jsonStr).optBoolean(KEY_IS_UPLOAD_ROUTE_MSG, false)) {
                return;
            }
            final OrderStateChangeListener listener = mOnOrderStateChangeListener;
            // mLastOrderVia is updated only when a listener receives the data, so a payload sent
            // while no listener was attached is not treated as a repeat later.
            if (listener != null) {
                mLastOrderVia = jsonStr;
                listener.setOrderVia(orderId, jsonStr);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

    }

    /**
     * 重置导航自定义视图
     */
    @AjxMethod(value = "resetNaviCustomView")
    public void resetNaviCustomView(String naviBackUrl) {
        final OrderStateChangeListener listener = mOnOrderStateChangeListener;
        if (listener != null) {
            listener.resetNaviCustomView(naviBackUrl);
        }

    }

    /**
     * 设置HighYawCallback
     *
     * @param param
     * @param callback
     */
    @AjxMethod(value = "setHighYawCallback")
    public void setHighYawCallback(String param, JsFunctionCallback callback) {

        LogManager.getInstance().log("ModuleSCTX.setHighYawCallback:" + callback + "\t param : " + param, null);

        final OrderStateChangeListener orderStateChangeListener = mOnOrderStateChangeListener;
        if (orderStateChangeListener != null) {
            orderStateChangeListener.setHighYawCallback(param, callback);
        }


    }

    /**
     * 设置订单状态回调
     *
     * @param orderStatusCallback
     */
    @AjxMethod(value = "setOrderStatusCallback")
    public void setAjxOrderStatusCallback(JsFunctionCallback orderStatusCallback) {
        // The callback is stored before the listener check, so setOrderStateChangeListener can
        // attach it to a later listener.
        mOrderStatusJsFunctionCallback = orderStatusCallback;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "setAjxOrderStatusCallback");
            jsonObject.put("callBack", mOrderStatusJsFunctionCallback);
            jsonObject.put("stateListener", mOnOrderStateChangeListener);
            LogManager.upload("sdk", "eta_message", jsonObject.toString());
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

        // Forwarded after the upload; if there is no listener yet, the stored field keeps it for
        // later.
        final OrderStateChangeListener orderStateChangeListener = mOnOrderStateChangeListener;
        if (orderStateChangeListener != null) {
            orderStateChangeListener.setOrderStatusCallback(mOrderStatusJsFunctionCallback);
        }
        LogManager.getInstance().log("ModuleSCTX.setOrderStatusCallback:" + orderStatusCallback + " mOnOrderStateChangeListener:" + mOnOrderStateChangeListener, null);
    }


    /**
     * 移除订单状态回调
     */
    @AjxMethod(value = "removeOrderStatusCallback")
    public void removeAjxOrderStatusCallback() {
        // Clearing the field stops setOrderStateChangeListener from re-attaching it to a later
        // listener.
        mOrderStatusJsFunctionCallback = null;
        final OrderStateChangeListener orderStateChangeListener = mOnOrderStateChangeListener;
        if (orderStateChangeListener != null) {
            orderStateChangeListener.removeOrderStatusCallback();
        }
        LogManager.getInstance().log("ModuleSCTX.removeAjxOrderStatusCallback mOnOrderStateChangeListener:" + mOnOrderStateChangeListener, null);
    }


    /**
     * 按jsonStr中的type注册事件监听器
     *
     * @param jsonStr
     * @param eventListener
     */
    @AjxMethod(value = "addEventListener")
    public void addEventListener(String jsonStr, JsFunctionCallback eventListener) {
        LogManager.getInstance().log("ModuleSCTX.addEventListener jsonStr:" + jsonStr + " mOnOrderStateChangeListener:" + mOnOrderStateChangeListener, null);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing or non-numeric type defaults to -1, and the call is then ignored.
            int type = jsonObject.optInt("type", -1);
            if (type == -1) {
                return;
            }
            final OrderStateChangeListener listener = mOnOrderStateChangeListener;
            if (listener != null) {
                listener.registerEventListener(type, eventListener);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

    }

    /**
     * 更新订单价格信息
     *
     * @param jsonStr
     */
    @AjxMethod(value = "updateOrder")
    public void updateOrderInfo(String jsonStr) {
        LogManager.getInstance().log("ModuleSCTX.updateOrder jsonStr:" + jsonStr + " mOnOrderStateChangeListener:" + mOnOrderStateChangeListener, null);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            String orderId = jsonObject.optString("orderId");
            // A missing price becomes NaN from optDouble and is passed on as it is; a missing
            // orderId becomes an empty string.
            double price = jsonObject.optDouble("price");
            final OrderStateChangeListener listener = mOnOrderStateChangeListener;
            if (listener != null) {
                listener.updateOrder(orderId, price);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }

    }

    /**
     * 步行时更新点位
     *
     * @param jsonStr
     */
    @AjxMethod(value = "updatePointByWalk")
    public void updatePointByWalk(String jsonStr) {
        // Empty input is dropped before the listener is consulted.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        final OrderStateChangeListener listener = mOnOrderStateChangeListener;
        if (listener != null) {
            listener.updatePointByWalk(jsonStr);
        }

    }

    /**
     * 显示等待路线
     *
     * @param jsonStr
     */
    @AjxMethod(value = "showWaitRoute", invokeMode = "sync")
    public void showWaitRoute(String jsonStr) {
        LogManager.getInstance().log("ModuleSCTX.showWaitRoute param: " + jsonStr, null);
        // Declared sync, so the JS caller waits until the listener has handled the route string.
        final OrderStateChangeListener listener = mOnOrderStateChangeListener;
        if (listener != null) {
            listener.showWaitRoute(jsonStr);
        }
    }

    /**
     * 设置司机到达时间
     *
     * @param arriveTime
     */
    @AjxMethod(value = "setDriverArriveTime")
    public void setDriverArriveTime(long arriveTime) {
        final OrderStateChangeListener listener = mOnOrderStateChangeListener;
        if (listener == null) {
            return;
        }
        listener.setDriverArriveTime(arriveTime);
    }


    /**
     * 设置途经点剩余eta回调
     *
     * @param callback
     */
    @AjxMethod(value = "setViaEtaCallback")
    public void setViaEtaCallback(JsFunctionCallback callback) {
        final OrderStateChangeListener orderStateChangeListener = mOnOrderStateChangeListener;
        if (orderStateChangeListener != null) {
            orderStateChangeListener.setViaEtaCallback(callback);
        }
        LogManager.getInstance().log("ModuleSCTX.setViaEtaCallback:" + callback + " mOnOrderStateChangeListener：" + mOnOrderStateChangeListener + " " + this, null);
    }

    /**
     * 移除设置的途经点剩余eta回调
     */
    @AjxMethod(value = "removeViaEtaCallback")
    public void removeViaEtaCallback() {
        final OrderStateChangeListener orderStateChangeListener = mOnOrderStateChangeListener;
        if (orderStateChangeListener != null) {
            // Removal is done by passing null to the same setter that installs the callback.
            orderStateChangeListener.setViaEtaCallback(null);
        }
        LogManager.getInstance().log("ModuleSCTX.removeViaEtaCallback " + this, null);
    }

    /**
     * 设置到点栅栏半径
     *
     * @param radius
     */
    @AjxMethod(value = "setDestinationFenceRadius")
    public void setDestinationFenceRadius(int radius) {
        final OrderStateChangeListener listener = mOnOrderStateChangeListener;
        if (listener != null) {
            listener.setDestinationFenceRadius(radius);
        }
    }

    /**
     * 设置图标可见性
     *
     * @param iconVisibleInfo
     */
    @AjxMethod(value = "setIconVisibility")
    public void setIconVisibility(String iconVisibleInfo) {
        final OrderStateChangeListener listener = mOnOrderStateChangeListener;
        if (listener == null) {
            return;
        }
        listener.setIconVisibility(iconVisibleInfo);
    }

    /**
     * 更新导航中心点参数
     * @param naviCenterInfo
     */
    @AjxMethod(value = "updateNaviCenterParams")
    public void updateNaviCenterParams(String naviCenterInfo) {
        final OrderStateChangeListener listener = mOnOrderStateChangeListener;
        if (listener != null) {
            listener.updateNaviCenterParams(naviCenterInfo);
        }
    }

    /**
     * 设置多路线导航模式
     * @param isMultipleRouteMode
     */
    @AjxMethod(value = "setMultipleRouteNaviMode")
    public void setMultipleRouteNaviMode(boolean isMultipleRouteMode) {
        // The state is logged and forwarded only when a listener is attached; otherwise the call
        // leaves no trace.
        if (this.mOnOrderStateChangeListener != null) {
            LogManager.getInstance().log("调用setMultipleRouteNaviMode方法 状态值：" + isMultipleRouteMode, null);
            this.mOnOrderStateChangeListener.setMultipleRouteNaviMode(isMultipleRouteMode);
        }
    }

    /**
     * 是否支持自定义导航
     */
    @AjxMethod(value = "isSupportDiyNavi", invokeMode = "sync")
    public boolean isSupportDiyNavi() {
        return CloudConfig.isSupportDiyNavi();
    }

    /**
     * 是否支持司乘同显优化，固定返回true
     */
    @AjxMethod(value = "isSupportSctxOptimization", invokeMode = "sync")
    public boolean isSupportSctxOptimization() {
        return true;
    }

    /**
     * 回收司机路线
     */
    @AjxMethod(value = "recycleDriverRoute")
    public void recycleDriverRoute() {
      // Resets the shared driver route if there is one, with the reason "recycleDriverRoute".
      // Unlike walkRoutePlan, it does not call onComplete first.
      DriverRouteHandler  driverRoute = DriverRouteHandler.sInstance;
        if (driverRoute != null) {
            driverRoute.reset("recycleDriverRoute");
        }
    }

    @Override
    public void onModuleDestroy() {
        super.onModuleDestroy();
        LogManager.getInstance().log("ModuleSCTX.onModuleDestroy " + this, getContext().getJsPath());
        // Unregistering first keeps the registry from handing out this module while it is being
        // torn down.
        OrderListenerRegistry.getInstance().removeModule(this);
        final OrderStateChangeListener orderChangeListener = mOnOrderStateChangeListener;
        if (orderChangeListener != null) {
            // Each callback is cleared on the listener only when this module had stored one. The
            // order-status field itself is kept, but the listener reference is dropped right
            // after.
            if (mNaviParallelRoadCallback != null) {
                orderChangeListener.setParallelRoadCallback(null);
            }
            if (mOrderStatusJsFunctionCallback != null) {
                orderChangeListener.setOrderStatusCallback(null);
            }
            // Dropping the listener turns every later forwarding call on this instance into a
            // no-op.
            mOnOrderStateChangeListener = null;
        }
        // Removes the three NaviModeManager callbacks this module may have registered, passing the
        // fields even when they are null.
        NaviModeManager.getInstance().removeCommonListener(mCommonListener);
        NaviModeManager.getInstance().removeModeChangeListener(mNaviModeChangeListener);
        NaviModeManager.getInstance().removeMapModeListener(mNaviMapModeListener);
        mNaviModeChangeListener = null;
    }

    /**
     * Not exposed to JS; this is how the listener gets attached. An order-status callback already
     * received from JS is re-applied to the new listener, but the parallel-road callback is not.
     * Passing null detaches the old listener without notifying it.
     */
    public void setOrderStateChangeListener(OrderStateChangeListener listener) {
        mOnOrderStateChangeListener = listener;
        if (mOrderStatusJsFunctionCallback != null && listener != null) {
            listener.setOrderStatusCallback(mOrderStatusJsFunctionCallback);
        }
    }

}
