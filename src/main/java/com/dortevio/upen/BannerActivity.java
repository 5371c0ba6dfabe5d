/*
 * Loads the address from the "url" extra into a WebView with JavaScript enabled. The plain
 * WebViewClient keeps link clicks inside this WebView instead of handing them to another app.
 */
package com.dortevio.upen;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

/**
 * Shows the page a banner links to (extra "url").
 */
public class BannerActivity extends Activity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner);
        ButterKnife.bind(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
