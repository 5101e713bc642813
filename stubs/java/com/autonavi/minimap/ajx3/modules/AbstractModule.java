// Stand-in for the AJX3 JS engine's base of a native module (the engine is not rebuilt).
package com.autonavi.minimap.ajx3.modules;

import android.content.Context;

import com.autonavi.minimap.ajx3.context.IAjxContext;

public abstract class AbstractModule {

    private final IAjxContext context;

    public AbstractModule(IAjxContext context) {
        this.context = context;
    }

    public IAjxContext getContext() {
        return context;
    }

    public Context getNativeContext() {
        return context.getNativeContext();
    }

    /**
     * Called by the engine when the JS page that made the module goes away.
     */
    public void onModuleDestroy() {
    }
}
