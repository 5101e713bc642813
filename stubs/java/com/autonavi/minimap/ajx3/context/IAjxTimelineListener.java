// Stand-in for the AJX3 JS engine's page timeline callbacks (the engine is not rebuilt).
package com.autonavi.minimap.ajx3.context;

public interface IAjxTimelineListener {

    void onAjxRunStateInit(int init);

    void onAjxRunJs();

    void onAjxReady(long timestamp);

    void onAjxFirstRender();

    void onAjxFullEvent();
}
