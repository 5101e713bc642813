/*
 * Shows one fixed screen: after base Activity initialization, onCreate sets a single layout
 * resource as content.
 */
package com.talvinix.driver.f5;

import android.app.Activity;
import android.os.Bundle;

import com.talvinix.driver.R;

public class G6Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_talvinix_driver_f5_activity_g6);
    }

}
