/*
 * Appends every uncaught exception to crash.log, then forwards it to the handler that was the
 * process default when init ran. One lazily created instance holds the context and that earlier
 * handler, and getLogDir picks the directory.
 */
package com.ixsavio.asb;

import android.content.Context;

import com.ixsavio.asb.config.AppConfig;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：未捕获的异常（时间 + 堆栈）追加到 AppConfig.USER_LOG_PATH 下的 crash.log，
 * 再交给系统原来的默认处理器。
 */
public class MyUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static MyUncaughtExceptionHandler instance;
	private Context mContext;
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private MyUncaughtExceptionHandler() {
	}

	public static synchronized MyUncaughtExceptionHandler getInstance() {
		if (instance == null) {
			instance = new MyUncaughtExceptionHandler();
		}
		return instance;
	}

	/**
	 * Must run before this object is installed as the default handler. Otherwise the lookup
	 * returns this object, nothing is captured, and crashes are logged but not forwarded.
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// a second init (new Application in the same process) must not chain to itself
		if (handler != this) {
			mDefaultHandler = handler;
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Logging comes first because the forwarded handler may end the process.
		saveCrashLog(ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashLog(Throwable ex) {
		File dir = getLogDir();
		if (dir == null) {
			return;
		}
		StringWriter stack = new StringWriter();
		ex.printStackTrace(new PrintWriter(stack));
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		FileWriter writer = null;
		try {
			// The file is opened in append mode, so entries accumulate. A write failure is only
			// printed, and forwarding still happens.
			writer = new FileWriter(new File(dir, "crash.log"), true);
			writer.write(time + "\n" + stack + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** USER_LOG_PATH, else logs/ in the app's files dir (as FileUtils picks it) */
	private File getLogDir() {
		File dir = new File(AppConfig.USER_LOG_PATH);
		if ((dir.isDirectory() || dir.mkdirs()) && dir.canWrite()) {
			return dir;
		}
		// mContext stays null until init, so there is no fallback directory before it runs.
		if (mContext == null) {
			return null;
		}
		File base = mContext.getExternalFilesDir(null);
		// Uses the internal files dir when external storage is unavailable.
		dir = new File(base != null ? base : mContext.getFilesDir(), "logs");
		return dir.isDirectory() || dir.mkdirs() ? dir : null;
	}
}
