package com.dortevio.upen.resourcedomand;

import android.app.Activity;

/**
 * The album catalogue of one category.
 */
public class ResourceCatalogListActivity extends Activity {
}
