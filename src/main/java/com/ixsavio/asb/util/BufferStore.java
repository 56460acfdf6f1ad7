/*
 * Caches one object on disk with Java serialization. read and write each open the file again, and
 * any failure is logged and swallowed, so callers see null or nothing happen.
 */
package com.ixsavio.asb.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Keeps one Serializable object in dirPath/fileName with Java serialization.
 */
public class BufferStore<T> {
	private File file;

	public BufferStore(String dirPath, String fileName) {
		file = new File(dirPath, fileName);
	}

	/** the stored object, or null when missing or unreadable */
	@SuppressWarnings("unchecked")
	public T read() {
		if (!file.exists()) {
			return null;
		}
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
			// The cast is unchecked: an object of another type fails only later, where the caller
			// uses it as T.
			return (T) in.readObject();
		} catch (Exception e) {
			LogUtils.e("BufferStore", "read failed: " + e);
			return null;
		}
	}

	public void write(T obj) {
		// Creates dirPath if it is missing. The result is ignored, so a failure only shows up as
		// the logged write error.
		file.getParentFile().mkdirs();
		// The whole file is overwritten on each write.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(obj);
		} catch (Exception e) {
			LogUtils.e("BufferStore", "write failed: " + e);
		}
	}
}
