/*
 * Shows a short or long toast from any thread. On the main thread it shows at once; otherwise it
 * is posted to a main-looper Handler. It uses AndroidKit's context, so AndroidKit.init must run
 * first.
 */
package com.bratatia.base.exts;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.bratatia.base.help.AndroidKit;

public class ToastEx {

	public static void show(String msg) {
		show(msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	private static void show(String msg, int duration) {
		Runnable toast = () -> Toast.makeText(AndroidKit.getContext(), msg, duration).show();
		if (Looper.myLooper() == Looper.getMainLooper()) {
			toast.run();
		} else {
			new Handler(Looper.getMainLooper()).post(toast);
		}
	}
}
