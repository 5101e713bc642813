/*
 * Startup task for the ":channel" process that initializes the SDK with the configured app key and
 * secret on the main thread, which waits for it. The context must be an Application, and the task
 * returns the class's simple name.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

import com.rousetime.android_startup.annotation.MultipleProcess;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@MultipleProcess(process = ":channel")
public class ChannelSdkInitializer extends StartupTask<String> {

    @Nullable
    @Override
    public String create(@NotNull Context application) {
        SdkInitializer.init((Application) application, ApiConfig.getAppKey(), ApiConfig.getAppSecret());
        return ChannelSdkInitializer.class.getSimpleName();
    }

    @Override
    public boolean waitOnMainThread() {
        return true;
    }

    @Override
    public boolean runOnMainThread() {
        return true;
    }

}
