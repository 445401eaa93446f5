package com.draderel.rl_easy_baidu_face.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The capture screens' top bar, filled with a left-to-right gradient of the given colours.
 */
public class TopBgView extends FrameLayout {
    public TopBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int[] colors) {
        setBackground(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
    }
}
