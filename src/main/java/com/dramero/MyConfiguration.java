package com.dramero;

/**
 * Compile-time flags and paths. Cache paths are relative and all start with PATH_CACHE, e.g.
 * PATH_CACHE_IMAGE is "dramero//image//".
 */
public final class MyConfiguration {

	// 默认LOG输出的TAG标记
	public static final String DEFAULT_LOG_TAG = "dramero";

	// 应用名称
	public static final String APP_NAME = "dramero";

	// 默认的缓存路径
	public static final String PATH_CACHE = "dramero//";
	// 默认的图片缓存路径
	public static final String PATH_CACHE_IMAGE = PATH_CACHE + "image//";
	// 默认流的缓存路径
	public static final String PATH_CACHE_FILE = PATH_CACHE + "file//";
	// 默认的崩溃日志缓存路径
	public static final String PATH_CACHE_CRASHLOG = PATH_CACHE + "log//";

	// 是否显示注释信息
	public final static boolean ISSHOWCOMMENTS = true;

	// SD文件是否保存到服务器
	public final static boolean IS_SAVE_FILE_TO_SERVER = false;

	// 完整版调试模式
	public final static boolean ISDEBUG = true;
}
