/*
 * Background thread that posts scheduled local notifications. Entries go into the shared static
 * notifyList. Each run seeds four of them, then every 50 seconds asks getPushMsg for the text due
 * now. When ZwwxNotifyService has a pending intent, it posts that text through the service's
 * notification manager. Clearing isRunning or interrupting the thread stops the loop.
 * addPushMsgJson parses JSON and readPushMsg reads a file, but both only log or print what they
 * read.
 */
package com.ixtetra.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class MsgPusher extends Thread {
	/**
	 * volatile so a false written by another thread is seen by run, which exits after its current
	 * sleep.
	 */
	public volatile boolean isRunning = true;
	private static String jsonObj;
	private static SgzsNotifyMsg jsonMsgs = null;
	/**
	 * Static, so each new MsgPusher sets the icon for all.
	 */
	private static int pushIconId = 0;

	/**
	 * Raised after each post so no notification replaces an earlier one.
	 */
	private int notiId = 1000;

	/**
	 * -1 never equals a Calendar minute (0 to 59), so the first getPushMsg call always scans the
	 * list.
	 */
	private int lastPushedMinutes = -1;// 通知时间是一分钟,上次已经推过的分钟

	public MsgPusher(int iconId) {
		pushIconId = iconId;
	}

	static File dataPath = null;

	public static PendingIntent msgPendingIntent = null;

	// 推送的基础信息列表
	public static final List<NotifyMsg> notifyList = new LinkedList<NotifyMsg>();

	/**
	 * Synchronised so adds from several threads don't clash; NotifyMsg.canPushNow decides how
	 * week, hour and minutes match.
	 */
	public static void addPushMsg(int week, int hour, int minutes, String msg) {
		synchronized (notifyList) {
			notifyList.add(new NotifyMsg(week, hour, minutes, msg));
		}
	}

	public static void addPushMsgJson(String jsonStr) {
		// A trailing space is harmless to Gson.
		jsonObj = jsonStr + " ";
		jsonMsgs = new Gson().fromJson(jsonObj, SgzsNotifyMsg.class);
		Iterator<ActivityDesc> it = jsonMsgs.getActivity_list().iterator();
		while (it.hasNext()) {
			ActivityDesc act = it.next();
			Log.e("ZWWX", act.comment);
			Log.e("ZWWX", act.getNotify_time().hour + "时" + act.getNotify_time().minutes + "分");
		}
	}

	public static void startService(Context ct) {
		ct.startService(new Intent(ct, ZwwxNotifyService.class));
	}
    /**
     * Reads <data dir>/sgzs/sgzs_notify_case.txt as GBK and prints each line; errors are printed
     * and swallowed.
     */
    public static void readPushMsg(){//读取本地推送文件
    	jsonMsgs=null;

    	try {
    		
    	String encoding="GBK";
    	String path = Environment.getDataDirectory().toString();
    	path +=  "/sgzs";
			   File file=new File(path, "sgzs_notify_case.txt");

			   if(file.isFile() && file.exists()){ //判断文件是否存在
			    InputStreamReader read = new InputStreamReader(
			    new FileInputStream(file),encoding);//考虑到编码格式	
			    BufferedReader bufferedReader = new BufferedReader(read);
			    String lineTxt = null;
			    while((lineTxt = bufferedReader.readLine()) != null){
			     System.out.println(lineTxt);
			    }
			    // Closing the reader also closes the FileInputStream under it.
			    read.close();
			   } else {
			      System.out.println("找不到指定的文件");
			   }
	} catch (Exception e) {
		System.out.println("读取文件内容出错");
  		e.printStackTrace();
  	} 
	}
	public static void stopService(Context ct) {
		ct.stopService(new Intent(ct, ZwwxNotifyService.class));
	}

	@Override
	public void run() {

		addPushMsg(
				127,
				12,
				25,
				"\u9b54\u5316BOSS\u5373\u5c07\u73fe\u8eab\u908a\u5883\uff0c\u64ca\u6bba\u7372\u53d6\u8c50\u539a\u734e\u52f5");
		addPushMsg(
				127,
				19,
				25,
				"\u883b\u65cf\u5373\u5c07\u5165\u4fb5\u4e2d\u539f\uff0c\u4e5d\u5dde\u82f1\u5091\u901f\u5f80\u8a0e\u4f10");
		addPushMsg(
				1,
				20,
				25,
				"\u6fc0\u60c5\u9818\u5730\u6230\u5373\u5c07\u5f15\u7206\uff0c\u554f\u9f0e\u4e5d\u5dde\uff0c\u89d2\u9010\u6700\u5f37\u5e6b\u6703");
		addPushMsg(
				127,
				12,
				0,
				"\u8ecd\u4ee4\u5df2\u6eff\uff0c\u6574\u88dd\u5f85\u767c\uff0c\u901f\u901f\u958b\u59cb\u65b0\u7684\u5f81\u7a0b");

		while (isRunning) {
			try {
				String msg = getPushMsg();

				// The minute is still consumed by getPushMsg, so text due while the intent is null
				// is dropped.
				if (ZwwxNotifyService.msgPendingIntent == null) {
					Log.i("sgzsnotify", "msgPendingIntent == null");
				}

				if (msg != null && !msg.equals("")
						&& ZwwxNotifyService.msgPendingIntent != null) {
					Notification n = new Notification.Builder(
							ZwwxNotifyService.instance)
							.setContentTitle("三国武神").setContentText(msg)
							.setSmallIcon(pushIconId).setDefaults(Notification.DEFAULT_SOUND)
							.setContentIntent(ZwwxNotifyService.msgPendingIntent).build();

					// FLAG_AUTO_CANCEL removes the notification once the user taps it.
					n.flags |= Notification.FLAG_AUTO_CANCEL;
					ZwwxNotifyService.notifyManager.notify(notiId++, n);
				}

				// 50 s is under a minute, so every minute gets sampled; at 12:25:05 and again at
				// 12:25:55 the second call returns null.
				sleep(50 * 1000);

			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}

		}
	}

	public String getPushMsg() {
		String content = null;

		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		int hourOfDay = cal.get(Calendar.HOUR_OF_DAY);
		int minuteOfHour = cal.get(Calendar.MINUTE);

		if (lastPushedMinutes == minuteOfHour) {
			return content;
		}
		lastPushedMinutes = minuteOfHour;

		// The first matching entry wins; another due at the same minute is skipped.
		Iterator<NotifyMsg> it = notifyList.iterator();
		NotifyMsg notifyMsg;
		while (it.hasNext()) {
			notifyMsg = it.next();
			if (notifyMsg.canPushNow(dayOfWeek, hourOfDay, minuteOfHour)) {
				content = notifyMsg.msg;
				break;
			}
		}
		return content;
	}
}
