/*
 * A footer with load hint texts that are always shown.
 */
package com.selrafen.lcrapiddeveloplibrary.container;

import android.content.Context;

public class DefaultFooter extends BaseDragView {
    public DefaultFooter(Context context) {
        super(context, true, "上拉加载", "松开加载", "正在加载");
    }
}
