/*
 * A FrameLayout with no behaviour of its own, usable from XML layouts.
 */
package com.bratatia.car.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LightView extends FrameLayout {

	public LightView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
