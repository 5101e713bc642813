/*
 * Matches this process's pid among the running app processes to get its name. A process counts as
 * secondary when that name differs from the package name, as with a "<package>:remote" process.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Tells the app's main process from the others it runs in.
 */
public class ProcessGuard {

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        // An unmatched pid falls back to the package name, so that process counts as the main one.
        return context.getPackageName();
    }

    public static boolean isSecondaryProcess(Context context) {
        return !context.getPackageName().equals(getProcessName(context));
    }
}
