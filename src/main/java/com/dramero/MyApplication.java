/*
 * Sets up the whole process before any screen opens. It stores the application as a static
 * context, copies display metrics into Constants and reads the hall host and port from text
 * assets. AppInit then installs the crash handler, configures the image loader, loads emotion text
 * files on a background thread, creates the thread pool and cache folders, and starts the hall
 * connection.
 */
package com.dramero;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dramero.communication.Communication;
import com.dramero.emotion.FaceConversionUtil;
import com.dramero.emotion.GiveConversionUtil;
import com.dramero.util.AppHelper;
import com.dramero.util.Constants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class MyApplication extends Application {

	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();

		mContext = this;

		Constants.screen_density = mContext.getResources().getDisplayMetrics().density;
		Constants.screen_width = mContext.getResources().getDisplayMetrics().widthPixels;
		Constants.screen_height = mContext.getResources().getDisplayMetrics().heightPixels;

		// Read before AppInit because startHall reads HALL_IP and HALL_PORT. The port is the
		// asset's number plus four: a "serverPort" asset of 9000 gives 9004. A missing asset
		// yields null, and Integer.valueOf throws.
		Constants.HALL_IP = getTxtSet(mContext, "serverHost");
		Constants.HALL_PORT = Integer.valueOf(getTxtSet(mContext, "serverPort")) + 4;

		AppInit();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		destory();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	/**
	 * Returns only the first line of the named asset, decoded as UTF-8, or null when the asset
	 * can't be opened or is empty; the reader is closed in the finally block.
	 */
	public String getTxtSet(Context context, String name) {
		try {
			InputStream in = context.getResources().getAssets().open(name);
			BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			try {
				return br.readLine();
			} finally {
				br.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void AppInit() {

		// 崩溃报告
		CrashHandler.getInstance().init();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MyApplication.this)
				.memoryCache(new WeakMemoryCache()).threadPoolSize(3).build();
		ImageLoader.getInstance().init(config);

		new Thread(new Runnable() {
			@Override
			public void run() {
				FaceConversionUtil.getInstace().getFileText(mContext);
				GiveConversionUtil.getInstace().getFileText(mContext);
			}
		}).start();

		ThreadManager.instance();

		AppHelper.initDir();

		Communication.getInstance().startHall(Constants.HALL_IP, Constants.HALL_PORT);
	}

	public void destory() {

	}

}
