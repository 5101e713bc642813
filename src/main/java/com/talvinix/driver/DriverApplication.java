package com.talvinix.driver;

import android.content.Context;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.lifecycle.component.ComponentApplication;

import unnamed.AppInitializer;
import unnamed.AsrEventSink;
import unnamed.EventReporter;
import unnamed.EventSink;
import unnamed.LogEventReporter;
import unnamed.ServiceLocator;

/**
 * The app's Application: it makes itself reachable through {@link AMapAppGlobal}, runs the app
 * initializer and registers the services the app's code looks up.
 */
public class DriverApplication extends ComponentApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AMapAppGlobal.setApplication(this);
        AppInitializer.getInstance().attach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.getInstance().init(this);
        ServiceLocator.register(EventReporter.class, new LogEventReporter());
        ServiceLocator.register(EventSink.class, new AsrEventSink());
    }
}
