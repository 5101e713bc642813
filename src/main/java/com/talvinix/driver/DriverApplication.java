package com.talvinix.driver;

import android.content.Context;

import com.valdevia.global.AMapAppGlobal;
import com.valdevia.lifecycle.component.ComponentApplication;

import java.util.Collections;

import unnamed.AppInitializer;
import unnamed.AppVersionUtil;
import unnamed.AsrEventSink;
import unnamed.ChannelSdkInitializer;
import unnamed.CloudConfig;
import unnamed.DDShareHandler;
import unnamed.EventReporter;
import unnamed.EventSink;
import unnamed.LogEventReporter;
import unnamed.ServiceLocator;
import unnamed.ShareHandlerFactory;
import unnamed.StartupRunner;

/**
 * The app's Application: it makes itself reachable through {@link AMapAppGlobal}, runs the app
 * initializer, registers the services the app's code looks up, runs the start-up tasks and counts
 * the app's starts.
 */
public class DriverApplication extends ComponentApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This is set before onCreate, so code run from AppInitializer.attach and from content
        // providers can already reach the Application.
        AMapAppGlobal.setApplication(this);
        AppInitializer.getInstance().attach(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.getInstance().init(this);
        // These services are registered after init, so code run during init cannot look them up.
        ServiceLocator.register(EventReporter.class, new LogEventReporter());
        ServiceLocator.register(ShareHandlerFactory.class, activity -> new DDShareHandler());
        StartupRunner.run(this, Collections.singletonList(new ChannelSdkInitializer()));
        AppVersionUtil.checkVersionChange();
        // Each start stores one more than the count read back.
        CloudConfig.prefs.putInt("kmmMigrateStartUpTimes", CloudConfig.getKmmMigrateStartUpTimes() + 1);
        ServiceLocator.register(EventSink.class, new AsrEventSink());
    }
}
