package com.valdevia.activity;

import com.valdevia.lifecycle.component.ComponentActivity;

/**
 * Base of the app's own screens: they dispatch their lifecycle through {@link ComponentActivity}.
 */
public class AMapBaseActivity extends ComponentActivity {
}
