/*
 * Posts and removes status-bar notifications through the system NotificationManager, building each
 * one from an AbsMessageNotify. showNotify takes one of two paths: a custom layout when
 * getRemoteView returns one, otherwise the standard layout filled with title, message, ticker,
 * defaults, sound, vibration and count.
 */
package com.dramero.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.RemoteViews;

public class NotifyManager {

	private Context context;
	private NotificationManager nm;
	@SuppressWarnings("unused")
	private NotifyManager(Context context){
		this.context=context;
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	private static NotifyManager notifyManager;
	/**
	 * The context passed on the first call is kept for the life of the process; contexts passed on
	 * later calls are ignored.
	 */
	public static synchronized NotifyManager getInstance(Context context){
		if(notifyManager==null)
			notifyManager=new NotifyManager(context);
		return notifyManager;
	}

	/**
	 * 发通知
	 * @param messageNotify
	 */
	public void showNotify(AbsMessageNotify messageNotify) {
		RemoteViews remoteView = messageNotify.getRemoteView();
		if (remoteView != null) {
			Notification myNoti = new Notification(messageNotify.getIcon(),
					messageNotify.getTitle(), messageNotify.getWhen());
			// Auto-cancel removes the notification when the user taps it. This path sets only
			// icon, ticker text (the title), time, view and intent.
			myNoti.flags = Notification.FLAG_AUTO_CANCEL;
			myNoti.contentView = remoteView;
			myNoti.contentIntent = messageNotify.getPendingIntent();
			// Posting under an id already shown replaces that notification, and cancleCurMessage
			// removes it by the same id.
			nm.notify(messageNotify.getId(), myNoti);
		} else {
			String msg = messageNotify.getNotifyMsg();
			// With no custom view and a null or empty message, nothing is posted.
			if(msg!=null  && !"".equals(msg) ){
				Notification myNoti = new Notification();
				myNoti.flags = Notification.FLAG_AUTO_CANCEL;
				myNoti.icon = messageNotify.getIcon();
				myNoti.tickerText = messageNotify.getTickerText();
				myNoti.defaults = messageNotify.getType();
				myNoti.sound=messageNotify.getSound();
				myNoti.when=messageNotify.getWhen();
				myNoti.number = messageNotify.getNumber();
				myNoti.vibrate = messageNotify.getVibrate();
				myNoti.setLatestEventInfo(context, messageNotify.getTitle(),
						msg, messageNotify.getPendingIntent());
				nm.notify(messageNotify.getId(), myNoti);
			}
		}
	}
	
	/**
	 * 取消当前的通知
	 * @param id
	 */
	public void cancleCurMessage(int id){
		if(nm!=null)
			nm.cancel(id);
	}
	
	/**
	 * 取消当前所有通知
	 */
	public void cancleAllMessage(){
		if(nm!=null)
			nm.cancelAll();
	}
	
}
