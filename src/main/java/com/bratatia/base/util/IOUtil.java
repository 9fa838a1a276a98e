/*
 * Returns true when the directory already exists or was just created along with any missing
 * parents.
 */
package com.bratatia.base.util;

import java.io.File;

public class IOUtil {

	public static boolean createDir(String path) {
		File dir = new File(path);
		return dir.isDirectory() || dir.mkdirs();
	}
}
