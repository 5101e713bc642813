// Stand-in for the android-startup library's annotation: the processes a startup task runs in.
package com.rousetime.android_startup.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MultipleProcess {
    String[] process();
}
