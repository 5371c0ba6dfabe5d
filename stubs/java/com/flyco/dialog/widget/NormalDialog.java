// Stand-in for FlycoDialog's NormalDialog: title, content and one to three buttons that call their listeners.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.animation.BaseAnimatorSet;
import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {
    private String title = "", content = "";
    private int style, titleColor = Color.BLACK, btnNum = 2;
    private float titleSize = 18;
    private final String[] btnTexts = {"取消", "确定", "继续"};
    private final int[] btnColors = {Color.parseColor("#1E88E5"), Color.parseColor("#1E88E5"), Color.parseColor("#1E88E5")};
    private OnBtnClickL[] listeners = new OnBtnClickL[0];

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog title(String title) { this.title = title; return this; }

    public NormalDialog content(String content) { this.content = content; return this; }

    public NormalDialog style(int style) { this.style = style; return this; }

    public NormalDialog titleTextColor(int color) { titleColor = color; return this; }

    public NormalDialog titleTextSize(float sp) { titleSize = sp; return this; }

    /**
     * Out-of-range counts are clamped here, so 0 gives one button and 5 gives three, whereas
     * FlycoDialog throws IllegalStateException for a count outside 1 to 3.
     */
    public NormalDialog btnNum(int num) { btnNum = Math.max(1, Math.min(3, num)); return this; }

    public NormalDialog btnText(String... texts) {
        System.arraycopy(texts, 0, btnTexts, 0, Math.min(texts.length, 3));
        return this;
    }

    public NormalDialog btnTextColor(int... colors) {
        System.arraycopy(colors, 0, btnColors, 0, Math.min(colors.length, 3));
        return this;
    }

    public NormalDialog showAnim(BaseAnimatorSet anim) { return this; }

    public NormalDialog dismissAnim(BaseAnimatorSet anim) { return this; }

    /** Listener i serves button i; a button without one just closes the dialog. */
    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int gravity = style == 1 ? Gravity.CENTER : Gravity.START | Gravity.CENTER_VERTICAL;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(text(title, titleColor, titleSize, gravity));
        root.addView(text(content, Color.DKGRAY, 15, gravity));
        LinearLayout buttons = new LinearLayout(getContext());
        for (int i = 0; i < btnNum; i++) {
            final int index = i;
            TextView button = text(btnTexts[i], btnColors[i], 16, Gravity.CENTER);
            button.setOnClickListener(v -> {
                if (index < listeners.length && listeners[index] != null) listeners[index].onBtnClick();
                else dismiss();
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, dp(48), 1));
        }
        root.addView(buttons);
        setContentView(root);
        getWindow().setLayout((int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView text(String s, int color, float sp, int gravity) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(gravity);
        tv.setPadding(dp(16), dp(12), dp(16), dp(8));
        return tv;
    }

    private int dp(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
