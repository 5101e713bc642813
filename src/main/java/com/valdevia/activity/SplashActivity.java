/*
 * Launch screen that decides in onCreate whether to show anything. It closes a duplicate launcher
 * start, defers to StartupChecker, and ends a secondary process. Otherwise it calls showSplash.
 * showSplash reads the SP_FIRST_REQUESTED preference: returning users go straight to
 * NewMapActivity, while first runs get the splash layout and an agreement view. Accepting stores
 * the answer and goes through enterMainMap to startMapActivity, which finishes the splash.
 * Declining, or pressing back, sets exitRequested, which onDestroy honors only when
 * startupChecker.keepAlive is set.
 */
package com.valdevia.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.DisplayCutout;
import android.view.SearchEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.autonavi.minimap.common.R;
import com.autonavi.utils.ui.ViewUtil;
import com.valdevia.widget.immersionbar.ImmersionBar;

import java.util.List;
import java.util.Set;

import unnamed.AgreementContent;
import unnamed.AgreementView;
import unnamed.AgreementViewFactory;
import unnamed.CloudPreferences;
import unnamed.ExceptionLogger;
import unnamed.ProcessGuard;
import unnamed.StartupChecker;

/**
 * 启动页
 */
public class SplashActivity extends AMapBaseActivity {

    /**
     * Null until initSplashViews runs; onBackPressed checks both null and isShowing before
     * blocking back.
     */
    public AgreementView agreementView;

    /**
     * Built with this activity at construction, so it is ready for both onCreate and onDestroy.
     */
    public final StartupChecker startupChecker = new StartupChecker(this);

    /**
     * Read only in onDestroy, and only on the keepAlive path.
     */
    public boolean exitRequested = false;

    public boolean mapLaunched = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When another activity already sits at the task root, a fresh splash here may be a
        // duplicate.
        if (!isTaskRoot() && getIntent() != null) {
            int intentFlags = getIntent().getFlags();

            if (isLauncherIntent()) {
                // Example: tapping the launcher icon while the task is alive gives ACTION_MAIN
                // with LAUNCHER and BROUGHT_TO_FRONT, so this instance just closes.
                if ((intentFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) ==
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {

                    //从桌面再次启动且任务已存在时，直接关闭
                    finish();
                    return;
                }
            }
        }

        // When the checker says to skip, onCreate returns without layout or finish; whatever
        // follows is up to StartupChecker.
        if (startupChecker.shouldSkipSplash()) return;

        // System.exit(0) ends the whole process, so the return normally never runs.
        if (ProcessGuard.isSecondaryProcess(this)) {
            finish();
            System.exit(0);
            return;
        }

        showSplash();
    }

    @Override
    public void onDestroy() {
        // With keepAlive set, unbindViews is skipped, and the process is ended only if an exit was
        // requested by back or by declining the agreement.
        if (startupChecker.keepAlive) {
            super.onDestroy();
            if (exitRequested) {
                System.exit(0);
            }
            return;
        }

        unbindViews();  //解除view引用，释放内存
        super.onDestroy();
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Returning false ignores search key requests on this screen.
        return false;
    }

    @Override
    public void onBackPressed() {
        // While the agreement is on screen, back is swallowed so the user must accept or decline.
        if (agreementView != null && agreementView.isShowing()) {
            return;
        }

        super.onBackPressed();

        // Setting this lets onDestroy end the process when keepAlive is set.
        exitRequested = true;
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // Returning null means no action mode, such as a text selection toolbar, is started.
        return null;
    }

    public final void unbindViews() {
        // Any failure while releasing drawables is only logged, so onDestroy still reaches
        // super.onDestroy.
        try {
            ViewUtil.unbindDrawables(getWindow().peekDecorView());
        } catch (Throwable e) {
            ExceptionLogger.log(e);
        }
    }

    public final void showSplash() {
        // The default of true treats a missing key as a first run.
        boolean isFirst = new CloudPreferences(CloudPreferences.PreferenceName.SharedPreferences)
                .getBoolean("SP_FIRST_REQUESTED", true);

        if (!isFirst) {
            // Returning users get no layout at all; the splash finishes as soon as the map starts.
            enterMainMap();
            return;
        }

        setContentView(R.layout.activity_splash_new);
        ImmersionBar.with(this).statusBarDarkFont(true).navigationBarEnable(false).init();
        // DisplayCutout exists only from API 28, hence this guard and the @TargetApi on
        // checkDisplayCutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            checkDisplayCutout(this::handleCutoutResult);
        }
        initSplashViews();
    }

    private void handleCutoutResult(boolean hadCutout) {

    }

    public final void initSplashViews() {
        findViewById(R.id.iv_icon).setBackground(getDrawable(R.drawable.v3_icon));
        ((AppCompatTextView) findViewById(R.id.tv_app_name)).setText(getResources().getString(R.string.app_name));

        // The listener is the only place the preference is set to false, so the agreement
        // reappears until it is accepted.
        agreementView = AgreementViewFactory.create(
                this,
                findViewById(R.id.cl_root),
                AgreementContent.get(),
                new AgreementView.Listener() {
                    @Override
                    public void onAccepted() {
                        // Accepting keeps the answer, so later launches skip the agreement, and
                        // opens the map; declining marks the exit request and closes the splash.
                        new CloudPreferences(CloudPreferences.PreferenceName.SharedPreferences)
                                .putBoolean("SP_FIRST_REQUESTED", false);
                        enterMainMap();
                    }

                    @Override
                    public void onDeclined() {
                        exitRequested = true;
                        finish();
                    }
                });

        agreementView.show();
    }

    public final void enterMainMap() {
        // Guards against opening the map twice, for example from both showSplash and the accept
        // callback.
        if (!mapLaunched) {
            mapLaunched = true;
            startMapActivity();
        }
    }

    public final boolean isLauncherIntent() {
        String action = getIntent().getAction();
        // Only ACTION_MAIN passes this check. Example: VIEW returns false, MAIN with no categories
        // returns false, and MAIN with LAUNCHER returns true.
        if (TextUtils.isEmpty(action) || !action.contentEquals(Intent.ACTION_MAIN)) {
            return false;
        }
        Set<String> categories = getIntent().getCategories();
        if (categories == null || categories.isEmpty()) {
            return false;
        }
        for (String category : categories) {
            if (category.contentEquals(Intent.CATEGORY_LAUNCHER)) {
                return true;
            }
        }
        return false;
    }

    public final void startMapActivity() {
        Intent intent;
        // A launcher start gets a bare intent. Any other start copies the incoming intent, with
        // its action, data, extras and flags, and only retargets it to NewMapActivity.
        if (isLauncherIntent()) {
            intent = new Intent(getApplicationContext(), NewMapActivity.class);
        } else {
            intent = new Intent(getIntent());
            intent.setClass(getApplicationContext(), NewMapActivity.class);
            if (getIntent() != null) {
                // For a start from recents, data, action and extras are cleared so the map is not
                // handed the old request again.
                if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent
                        .FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                    intent.setData(null);
                    intent.setAction("");
                    intent.replaceExtras(new Bundle());
                }
            }
        }

        try {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager
                    .LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            ExceptionLogger.log(ex);
        }

        // Runs in every case, so the splash never stays under the map.
        finish();
    }

    @TargetApi(Build.VERSION_CODES.P)
    public void checkDisplayCutout(CutoutCallback callback) {
        View decorView = getWindow().getDecorView();
        if (decorView == null) return;

        // Posting defers the read until the decor view is attached and laid out, when
        // getRootWindowInsets can return non-null.
        decorView.post(() -> {
            try {
                WindowInsets windowInsets = decorView.getRootWindowInsets();

                if (windowInsets == null) return;

                DisplayCutout displayCutout = windowInsets.getDisplayCutout();

                if (displayCutout == null) return;

                List<Rect> boundingRects = displayCutout.getBoundingRects();
                callback.onCutoutResult(boundingRects != null && boundingRects.size() != 0);
            } catch (Exception ex) {
                ExceptionLogger.log(ex);
            }
        });
    }

    /**
     * Receives the cutout check result on the decor view's message queue.
     */
    public interface CutoutCallback {
        void onCutoutResult(boolean hasCutout);
    }
}
