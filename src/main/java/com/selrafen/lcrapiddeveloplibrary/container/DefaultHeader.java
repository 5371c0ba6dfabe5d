/*
 * A header with refresh hint texts that are always shown.
 */
package com.selrafen.lcrapiddeveloplibrary.container;

import android.content.Context;

public class DefaultHeader extends BaseDragView {
    public DefaultHeader(Context context) {
        super(context, true, "下拉刷新", "松开刷新", "正在刷新");
    }
}
