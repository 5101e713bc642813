/*
 * Displays one static screen by inflating its layout resource in onCreate, after the base Activity
 * setup.
 */
package com.talvinix.driver.i8;

import android.app.Activity;
import android.os.Bundle;

import com.talvinix.driver.R;

public class I8Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_talvinix_driver_i8_activity_i8);
    }

}
