/*
 * Describes one notification for NotifyManager.showNotify. Subclasses supply text, icon, id, count
 * and intent, and may return a custom RemoteViews. The defaults here cover lights, time, sound and
 * vibration.
 */
package com.dramero.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.dramero.util.AppHelper;

public abstract class AbsMessageNotify {

	/**
	 * 获取显示的标题
	 */
	public abstract String getTitle();

	/**
	 * 获取显示的内容
	 */
	public abstract String getNotifyMsg();

	/**
	 * 自定义的notification的layout，为空则使用系统的
	 */
	public abstract RemoteViews getRemoteView();

	/**
	 * 获取通知id
	 */
	public abstract int getId();

	/**
	 * 获取默认通知效果
	 */
	public int getType(){
		// Only the lights default is requested, so sound and vibration come solely from getSound
		// and getVibrate.
		return Notification.DEFAULT_LIGHTS;
	}

	/**
	 * 本条通知开时的时间值
	 */
	public long getWhen(){
		return System.currentTimeMillis();
	}

	/**
	 * 获取icon
	 */
	public abstract int getIcon();

	/**
	 * 获取个数
	 */
	public abstract int getNumber();

	/**
	 * 获取自定义音乐
	 */
	public Uri getSound() {
		return null;
	}

	/**
	 * 获取显示的tickerText
	 */
	public abstract String getTickerText();

	/**
	 * 自定义Notification的Vibrate
	 */
	public long[] getVibrate(){
		return AppHelper.getVibratorPattern();
	}

	/**
	 * 获取Intent
	 */
	public abstract PendingIntent getPendingIntent();
}
