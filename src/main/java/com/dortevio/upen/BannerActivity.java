package com.dortevio.upen;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Shows the page a banner links to.
 */
public class BannerActivity extends Activity {
    WebView webView;
}
