// Stand-in for the AJX3 JS engine's mark of a native module class (the engine is not rebuilt).
package com.autonavi.minimap.ajx3.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AjxModule {

    /** The name JS requires the module by. */
    String value();
}
