// Stands in for the project's picker/preview module around uCrop (not served): asks the system's.
// Answers carry "selected_photos" (ArrayList<String> of paths) to requests 11 (pick), 13 (preview).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class UCropCenterUtil {

	public static void photoPicker(Activity activity, int maxCount) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxCount > 1);
		activity.startActivityForResult(intent, 11);
	}

	/** From startIndex on; an editable preview may hand back a changed list. */
	public static void photoPreView(Context context, List<String> paths, boolean editable, int startIndex) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(paths.get(startIndex)), "image/*");
		intent.putStringArrayListExtra("selected_photos", new ArrayList<>(paths));
		intent.putExtra("editable", editable);
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, 13);
		} else {
			context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
