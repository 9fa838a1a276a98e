/*
 * Puts a string on the system clipboard as a plain-text clip labelled text, replacing whatever
 * clip was there.
 */
package com.bratatia.car.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class CopyBoardManager {

	public static void copyDataToClipboard(String text, Context context) {
		ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		manager.setPrimaryClip(ClipData.newPlainText("text", text));
	}
}
