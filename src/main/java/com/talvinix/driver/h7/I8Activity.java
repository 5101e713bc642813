/*
 * Shows one fixed screen: after base Activity initialization, onCreate sets a single layout
 * resource as content.
 */
package com.talvinix.driver.h7;

import android.app.Activity;
import android.os.Bundle;

import com.talvinix.driver.R;

public class I8Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_talvinix_driver_h7_activity_i8);
    }

}
