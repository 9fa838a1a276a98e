package com.bratatia.car.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The box of the member's points, floated on the WaveView by MineFragment. */
public class LightView extends FrameLayout {

    public LightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
