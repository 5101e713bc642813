/*
 * Presents one layout-driven screen; onCreate calls the base setup first and then inflates its
 * layout resource.
 */
package com.talvinix.driver.i8;

import android.app.Activity;
import android.os.Bundle;

import com.talvinix.driver.R;

public class K10Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_talvinix_driver_i8_activity_k10);
    }

}
