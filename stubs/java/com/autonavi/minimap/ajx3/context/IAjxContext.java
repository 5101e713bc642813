// Stand-in for the AJX3 JS engine's context of one running JS page (the engine is not rebuilt).
package com.autonavi.minimap.ajx3.context;

import android.content.Context;

public interface IAjxContext {

    IJsPage getJsPage();

    String getJsPath();

    Context getNativeContext();
}
