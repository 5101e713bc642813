/*
 * Builder that collects two choices and applies them to the activity's window only when init is
 * called. init lets the app draw the system bar backgrounds, makes the status bar transparent and
 * lays the content out beneath it.
 */
package com.valdevia.widget.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays the activity's content under a transparent status bar; init() applies the choices made.
 */
public class ImmersionBar {
    private final Activity activity;
    private boolean statusBarDarkFont;
    private boolean navigationBarEnable = true;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean darkFont) {
        statusBarDarkFont = darkFont;
        return this;
    }

    /**
     * Whether the navigation bar is made transparent too.
     */
    public ImmersionBar navigationBarEnable(boolean enable) {
        navigationBarEnable = enable;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // The light status bar flag exists only from API 23, so on older systems the dark font
        // choice is ignored.
        if (statusBarDarkFont && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        // On by default. When on, the content also extends under a transparent navigation bar.
        if (navigationBarEnable) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        // This replaces the decor view's whole flag set, so any flags set earlier are dropped.
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
