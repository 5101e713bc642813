// Stand-in for the AJX3 JS engine's page type (the engine is not rebuilt).
package com.autonavi.minimap.ajx3.context;

public interface IJsPage {
}
