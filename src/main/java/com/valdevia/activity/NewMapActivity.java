package com.valdevia.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.autonavi.minimap.common.R;

/**
 * The map screen. The map engine is not part of this source, so the screen shows its container
 * with the request it was opened with.
 */
public class NewMapActivity extends AMapBaseActivity {

    /**
     * This is a count, not a flag, because a new map screen can be created before the old one's
     * onDestroy.
     */
    private static int sAliveCount;

    /**
     * True while a map screen exists in this process.
     */
    public static boolean isAlive() {
        return sAliveCount > 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sAliveCount++;
        setContentView(R.layout.activity_new_map);
        // When the screen is opened without data, the request text stays as the layout sets it.
        if (getIntent().getData() != null) {
            ((TextView) findViewById(R.id.tv_map_request)).setText(getIntent().getDataString());
        }
    }

    @Override
    public void onDestroy() {
        // The count is lowered before super.onDestroy, so isAlive() is already false while the
        // last screen is being destroyed.
        sAliveCount--;
        super.onDestroy();
    }
}
