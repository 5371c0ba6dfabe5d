package com.dortevio.upen;

import android.app.Activity;

/**
 * About the app.
 */
public class AboutActivity extends Activity {
}
