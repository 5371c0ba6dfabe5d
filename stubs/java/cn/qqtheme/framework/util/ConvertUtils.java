// Stand-in for AndroidPicker's ConvertUtils: only the dp-to-pixel conversion the app calls.
package cn.qqtheme.framework.util;

import android.content.Context;

public class ConvertUtils {
    public static int toPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
