/*
 * Shows a single fixed screen: onCreate runs the base Activity setup, then sets one layout as
 * content.
 */
package com.talvinix.driver.d3;

import android.app.Activity;
import android.os.Bundle;

import com.talvinix.driver.R;

public class E4Activity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blm_com_talvinix_driver_d3_activity_e4);
    }

}
