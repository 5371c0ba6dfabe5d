/*
 * A footer with load hint texts, shown only when isShowText is true.
 */
package com.selrafen.lcrapiddeveloplibrary.container;

import android.content.Context;

public class AliFooter extends BaseDragView {
    public AliFooter(Context context, boolean isShowText) {
        super(context, isShowText, "上拉加载", "松开加载", "正在加载");
    }
}
