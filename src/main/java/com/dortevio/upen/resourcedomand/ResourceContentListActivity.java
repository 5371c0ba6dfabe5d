package com.dortevio.upen.resourcedomand;

import android.app.Activity;

/**
 * The resources of one category, played on the phone or on the pen.
 */
public class ResourceContentListActivity extends Activity {
}
