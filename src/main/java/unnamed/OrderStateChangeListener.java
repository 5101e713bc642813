package unnamed;

import com.amap.api.maps.model.LatLng;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.global.Callback;

import java.util.List;

import org.json.JSONObject;

/**
 * One order's route and navigation, driven by the "sctx" JS module. JS functions handed in are
 * called later with the results; a null callback removes the one set before.
 */
public interface OrderStateChangeListener {

    /**
     * The key this listener is registered under in OrderListenerRegistry.
     */
    String getOrderId();

    /** The whole setOrderState JSON, when it carries the passengers' way points. */
    void setPassengersWay(String json);

    void setOrderState(int state);

    void setOrderStatusCallback(JsFunctionCallback callback);

    void removeOrderStatusCallback();

    void setOrderVia(String orderId, String json);

    void updateOrder(String orderId, double price);

    void registerEventListener(int type, JsFunctionCallback listener);

    void setDriverArriveTime(long arriveTime);

    void setDestinationFenceRadius(int radius);

    /**
     * @param protocolFlagCallback told with a Boolean whether the navigation protocol need not be
     *                             shown
     */
    void startNavi(String naviBackUrl, JsFunctionCallback callback, Callback protocolFlagCallback, String naviInfo);

    void stopNavi(boolean stop);

    void onStopNaviRequested(boolean force);

    void reCalculateNaviRoute();

    /**
     * Kept until removeCalculateNaviRouteListener, or until a null listener replaces it.
     */
    void setCalculateNaviRouteListener(JsFunctionCallback listener);

    void removeCalculateNaviRouteListener();

    void setPathFindMode(int mode);

    void setMultipleRouteNaviMode(boolean multipleRoute);

    void setNaviStatusChangeCallback(JsFunctionCallback callback);

    void setDriverNaviInfoCallback(JsFunctionCallback callback);

    void removeDriverNaviInfoCallback();

    void setDriverRouteChangeCallback(JsFunctionCallback callback);

    void removeDriverRouteChangeCallback();

    void setGpsWeakCallback(JsFunctionCallback callback);

    void setHighYawCallback(String param, JsFunctionCallback callback);

    void setParallelRoadCallback(JsFunctionCallback callback);

    void removeParallelRoadCallback();

    void switchParallelRoad(int type);

    void setNaviIcon(String json);

    void setNaviBottomMessage(String json);

    void setNaviCustomView(String json);

    void upDateNaviTopLeftView(String json);

    void resetNaviCustomView(String naviBackUrl);

    void setIconVisibility(String json);

    void updateNaviCenterParams(String json);

    void showInitDriveRoute();

    void hideInitDriveRoute();

    void showWaitRoute(String json);

    void setRoutePreviewPadding(int left, int top, int right, int bottom);

    /** @param interval the auto preview interval, -1 for off */
    void setAutoRoutePreviewInterval(int interval);

    /** @param wayPoints null when the list is empty */
    void setNormalWayPointList(List<LatLng> wayPoints, JSONObject endPoint, boolean isUploadRouteMsg, String json);

    void removeNormalWayPoint(LatLng point);

    void getNormalRemainingWayPoint(JsFunctionCallback callback);

    void setViaEtaCallback(JsFunctionCallback callback);

    void updatePointByWalk(String json);
}
