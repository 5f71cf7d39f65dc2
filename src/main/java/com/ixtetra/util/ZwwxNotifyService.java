/*
 * Android service whose onCreate publishes itself, the notification manager and a PendingIntent
 * that opens the game's launch activity in static fields, then starts a MsgPusher thread with the
 * app icon; onDestroy stops that thread. The statics stay null until onCreate has run.
 */
package com.ixtetra.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ZwwxNotifyService extends Service {
	public static ZwwxNotifyService instance = null;
	public static NotificationManager notifyManager = null;
	// 点击通知时打开游戏
	public static PendingIntent msgPendingIntent = null;

	private MsgPusher pusher = null;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		notifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Null when the package has no launcher activity, which is why the tests register one
		// before creating the service.
		Intent launch = getPackageManager().getLaunchIntentForPackage(getPackageName());
		msgPendingIntent = PendingIntent.getActivity(this, 0, launch, PendingIntent.FLAG_IMMUTABLE);
		pusher = new MsgPusher(getApplicationInfo().icon);
		pusher.start();
	}

	@Override
	public void onDestroy() {
		pusher.isRunning = false;
		pusher.interrupt();// 结束 run() 中的 sleep
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
