package com.dortevio.upen;

import android.app.Activity;

/**
 * Crops the picture at extra pass_path and returns the cropped file as result_path.
 */
public class ClipImageActivity extends Activity {
}
