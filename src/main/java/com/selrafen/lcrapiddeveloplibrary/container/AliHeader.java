/*
 * A header with refresh hint texts, shown only when isShowText is true.
 */
package com.selrafen.lcrapiddeveloplibrary.container;

import android.content.Context;

public class AliHeader extends BaseDragView {
    public AliHeader(Context context, boolean isShowText) {
        super(context, isShowText, "下拉刷新", "松开刷新", "正在刷新");
    }
}
