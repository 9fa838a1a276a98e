package com.bratatia.base.util;

import android.content.Context;

public class DeviceUtil {

	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** A width in px of the 750 px wide design, as px of this screen. */
	public static int px2width(Context context, int designPx) {
		return designPx * context.getResources().getDisplayMetrics().widthPixels / 750;
	}
}
