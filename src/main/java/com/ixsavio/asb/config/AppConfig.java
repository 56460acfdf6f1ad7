/*
 * Holds app-wide constants: the system number, the page size, the names of a broadcast action and
 * a push type, image type names, and storage paths. Every path is built from FILE_SAVEPATH under
 * the external storage root, and it is worked out once when the class loads.
 */
package com.ixsavio.asb.config;

import android.os.Environment;

public class AppConfig {

	/**
	 * Kept as a string rather than a number.
	 */
	public final static String SYSNO = "2";
	/** 每页显示大小 */
	public final static int SIZE = 40;
	/** 清除缓存广播 */
	public final static String ACTION_CLEAR_CACHE_BROADCAST = "action_clear_cache_broadcast";
	/** 推送的类型 */
	public final static String PUSH_TYPE = "gzdt";
	/** 图片缩小的最大尺寸 */
	public final static int IMAGE_SCALE_MAX_WIDTH = 1600;

	/** 图片类型 */
	public static final String TYPE_MEMBER = "member";
	public static final String TYPE_COMMENT = "comment";
	public static final String TYPE_PRODUCT = "product";
	public static final String TYPE_ADVERTISEPLACE = "advertiseplace";

	/** 文件存放路径 */
	public static final String FILE_SAVEPATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/gzdt/";
	
	/** 图片存放路径 */
	public static final String USER_IMAGE_PATH = FILE_SAVEPATH + "images/";
	
	/**
	 * Both this and USER_IMAGE_PATH sit directly under FILE_SAVEPATH and end with a slash, so a
	 * file name can be appended straight on.
	 */
	public static final String USER_IMAGE_SAVE_PATH = FILE_SAVEPATH + "果子地图/";

	/** 图片缓存路径 */
	public static final String IMAGE_CACHE_PATH = FILE_SAVEPATH + "cache/";
	
	/** 日志路径 */
	public static final String USER_LOG_PATH = FILE_SAVEPATH + "logs/";
	
	public static final String USER_FILE_PATH = FILE_SAVEPATH + "files/";
}
