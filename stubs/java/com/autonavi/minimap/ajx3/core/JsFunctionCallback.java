// Stand-in for the AJX3 JS engine's handle of a JS function passed to native code (the engine is not rebuilt).
package com.autonavi.minimap.ajx3.core;

public interface JsFunctionCallback {

    /** Calls the JS function with these arguments. */
    void callback(Object... args);
}
