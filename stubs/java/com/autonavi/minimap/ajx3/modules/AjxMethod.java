// Stand-in for the AJX3 JS engine's mark of a module method that JS may call (the engine is not rebuilt).
package com.autonavi.minimap.ajx3.modules;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface AjxMethod {

    /** The name JS calls the method by. */
    String value() default "";

    /** "sync" answers JS with the return value; "async" returns nothing. */
    String invokeMode() default "async";
}
