/*
 * Process-wide handler for uncaught exceptions. init stores the previous default handler and
 * installs this singleton in its place. On a crash, handleException starts a thread that calls
 * AppHelper.appExit, and uncaughtException then logs the throwable, waits three seconds, clears
 * ActivityHolder and kills the process. collectDeviceInfo separately fills a map with the model,
 * the version and a caller-given time under the KEY_ constants.
 */
package com.dramero;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.dramero.util.AppHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	public static final String TAG = "CrashHandler";

	public static final String KEY_VERSIONNAME = "versionname";
	public static final String KEY_VERSIONCODE = "versioncode";
	public static final String KEY_MODEL = "model";
	public static final String KEY_TIME = "time";

	public static final String RESULT_FROM_NET_OK = "OK";

	// 崩溃日志文件名
	public static final String NAME_FILE_LOG = "dramero.log";

	// 系统默认的UncaughtException处理类
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	// CrashHandler实例
	private static CrashHandler INSTANCE = new CrashHandler();

	// 用来存储设备信息
	private final Map<String, String> infos = new HashMap<String, String>();

	// 用于格式化日期
	private final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/** 保证只有一个CrashHandler实例 */
	private CrashHandler() {
	}

	/** 获取CrashHandler实例 ,单例模式 */
	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	/**
	 * 初始化
	 */
	public void init() {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (!handleException(ex) && mDefaultHandler != null) {
			// 如果用户没有处理则让系统默认的异常处理器来处理
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			if (ex != null) {
				Log.e(TAG, "", ex);
			}
			try {
				// The three-second pause gives the appExit thread started by handleException time
				// to run before the process is killed.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// 退出程序
			MyLog.e("kill process 1");
			// Clears ActivityHolder's record of open screens, then ends the process;
			// System.exit(1) is a second way out with a nonzero status.
			ActivityHolder.popAllActivity();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	/**
	 * 自定义错误处理,有异常时在新线程中退出应用.
	 * 
	 * @param ex
	 * @return 始终返回true
	 */
	private boolean handleException(final Throwable ex) {
		if (ex != null) {
			// Exit runs on a new thread so that the crashing thread can go on to its log, pause
			// and kill steps.
			new Thread() {
				public void run() {
					AppHelper.appExit(null);
				}
			}.start();
		}

		return true;
	}

	/**
	 * 收集设备参数信息
	 * 
	 * @param time
	 */
	public void collectDeviceInfo(final String time) {

		try {

			infos.put(KEY_MODEL, android.os.Build.MODEL);

			// Needs MyApplication.mContext, which MyApplication.onCreate sets first. If
			// getPackageInfo throws NameNotFoundException, the model is already stored, but the
			// version keys and the time are skipped because their puts come later.
			PackageManager pm = MyApplication.mContext.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(MyApplication.mContext.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				String versionName = pi.versionName == null ? "null" : pi.versionName;
				String versionCode = pi.versionCode + "";
				infos.put(KEY_VERSIONNAME, versionName);
				infos.put(KEY_VERSIONCODE, versionCode);
			}

			infos.put(KEY_TIME, time);

		} catch (PackageManager.NameNotFoundException e) {
			MyLog.w(TAG, e.getMessage());
		}
	}

	/**
	 * 保存错误信息到文件中
	 * 
	 * @param ex
	 */
	private void saveCrashInfo2File(Throwable ex) {
	}

}
