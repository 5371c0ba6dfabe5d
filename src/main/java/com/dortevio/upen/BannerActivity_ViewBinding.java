/*
 * Finds the view with id banner_webview under the given root (by default the window's decor view)
 * and assigns it to BannerActivity.webView; unbind clears the field and throws if called a second
 * time.
 */
package com.dortevio.upen;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BannerActivity_ViewBinding implements Unbinder {
  private BannerActivity target;

  public BannerActivity_ViewBinding(BannerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BannerActivity_ViewBinding(BannerActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.banner_webview, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    BannerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
