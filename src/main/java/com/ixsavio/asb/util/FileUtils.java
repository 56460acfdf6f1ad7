/*
 * Resolves app storage directories and creates them on demand. Everything depends on
 * MyApplication.baseContext: while it is null, isStorageUsable is false and every path call throws
 * FileNotFoundException.
 */
package com.ixsavio.asb.util;

import android.content.Context;

import com.ixsavio.asb.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * App files live under the external files dir, or the internal files dir when there is none.
 */
public class FileUtils {

	private static File getAppDir() {
		Context context = MyApplication.baseContext;
		if (context == null) {
			return null;
		}
		// getExternalFilesDir returns null when shared storage is unavailable; the internal files
		// dir is used then.
		File dir = context.getExternalFilesDir(null);
		return dir != null ? dir : context.getFilesDir();
	}

	public static boolean isStorageUsable() {
		return getAppDir() != null;
	}

	/** Makes base/name if needed and returns it; throws when storage can't be used. */
	private static File getDir(String name) throws FileNotFoundException {
		File base = getAppDir();
		if (base == null) {
			throw new FileNotFoundException("storage not usable");
		}
		File dir = new File(base, name);
		// An existing directory is reused. If a plain file already has that name, mkdirs fails and
		// the method throws with that path.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new FileNotFoundException(dir.getAbsolutePath());
		}
		return dir;
	}

	/** photo dir, ends with '/' */
	public static String getUserImageDirPath() throws FileNotFoundException {
		// Callers can append a name directly, e.g. getUserImageDirPath() + getTempFileName() +
		// ".jpg".
		return getDir("image").getAbsolutePath() + "/";
	}

	/** download cache dir, no trailing '/' */
	public static String getCacheFileDirPath() throws FileNotFoundException {
		return getDir("cache").getAbsolutePath();
	}

	/** unique name without extension, e.g. "IMG_1700000000000" */
	public static String getTempFileName() {
		// Two calls in the same millisecond get the same name.
		return "IMG_" + System.currentTimeMillis();
	}
}
