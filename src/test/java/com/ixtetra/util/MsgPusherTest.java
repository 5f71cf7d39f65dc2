/*
 * Tests MsgPusher and NotifyMsg: weekday-mask matching, one message per minute from the shared
 * static list, the notify service turning a due message into a notification and stopping its
 * thread, logging of the JSON activities, and printing of the GBK file in the sgzs data folder.
 */
package com.ixtetra.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MsgPusherTest {
	@Before
	public void clearList() {
		// notifyList is static, so messages added by one test would otherwise still be there in
		// the next.
		MsgPusher.notifyList.clear();
	}

	// 本分钟和下一分钟都加, 跨分钟时也能推送
	static void addNowAndNext(String msg) {
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < 2; i++) {
			MsgPusher.addPushMsg(1 << (cal.get(Calendar.DAY_OF_WEEK) - 1),
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), msg);
			// Calendar.add carries over, so 23:59 on Saturday becomes 00:00 with the weekday moved
			// to Sunday.
			cal.add(Calendar.MINUTE, 1);
		}
	}

	@Test
	public void canPushNowMatchesWeekdayMaskHourAndMinute() {
		// Mask 1 is bit 0, which is Sunday (DAY_OF_WEEK 1) only.
		NotifyMsg sunday = new NotifyMsg(1, 20, 25, "x");
		assertTrue(sunday.canPushNow(Calendar.SUNDAY, 20, 25));
		assertFalse(sunday.canPushNow(Calendar.MONDAY, 20, 25));
		assertFalse(sunday.canPushNow(Calendar.SUNDAY, 21, 25));
		assertFalse(sunday.canPushNow(Calendar.SUNDAY, 20, 26));
		assertTrue(new NotifyMsg(127, 20, 25, "x").canPushNow(Calendar.SATURDAY, 20, 25));
	}

	@Test
	public void getPushMsgGivesTheFirstMatchOncePerMinute() {
		addNowAndNext("first");
		addNowAndNext("second");
		// The thread is never started here; getPushMsg is called directly.
		MsgPusher pusher = new MsgPusher(0);
		assertEquals("first", pusher.getPushMsg());
		// Both messages match this minute, yet only the first is returned, and a second call in
		// the same minute gives null.
		assertNull(pusher.getPushMsg());
	}

	@Test
	public void serviceShowsTheDueMessageAsNotification() throws Exception {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(game.getPackageName());
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = game.getPackageManager().getActivityInfo(game.getComponentName(), 0);
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(main, info);
		MsgPusher.startService(game);
		assertEquals(ZwwxNotifyService.class.getName(),
				shadowOf(game).getNextStartedService().getComponent().getClassName());

		addNowAndNext("due");
		ServiceController<ZwwxNotifyService> service = Robolectric.buildService(ZwwxNotifyService.class).create();
		List<Notification> shown = shadowOf(ZwwxNotifyService.notifyManager).getAllNotifications();
		// Waits up to 5 s because the notification comes from the pusher thread.
		for (int i = 0; i < 100 && shown.isEmpty(); i++) {
			Thread.sleep(50);
			shown = shadowOf(ZwwxNotifyService.notifyManager).getAllNotifications();
		}
		Notification n = shown.get(0);
		assertEquals("三国武神", shadowOf(n).getContentTitle());
		assertEquals("due", shadowOf(n).getContentText());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The notification reuses the service's shared PendingIntent, whose intent opens the game
		// activity registered above.
		assertSame(ZwwxNotifyService.msgPendingIntent, n.contentIntent);
		assertEquals(game.getComponentName(), shadowOf(n.contentIntent).getSavedIntent().getComponent());

		MsgPusher.stopService(game);
		assertEquals(ZwwxNotifyService.class.getName(),
				shadowOf(game).getNextStoppedService().getComponent().getClassName());
		// Finds the running pusher by type, since the service keeps it in a private field.
		Thread pusher = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof MsgPusher).findFirst().get();
		// onDestroy clears the running flag and interrupts the sleep; join then gives the thread 5
		// s to end.
		service.destroy();
		pusher.join(5000);
		assertFalse(pusher.isAlive());
	}

	@Test
	public void addPushMsgJsonLogsEachActivityAndItsTime() {
		MsgPusher.addPushMsgJson("{\"activity_list\":[{\"comment\":\"boss\",\"notify_time\":{\"hour\":12,\"minutes\":25}},"
				+ "{\"comment\":\"war\",\"notify_time\":{\"hour\":20,\"minutes\":5}}]}");
		// One log per activity under the ZWWX tag: the comment, then its time as hour时minute分 with
		// minutes not zero-padded, e.g. 5 stays 5.
		assertEquals(Arrays.asList("boss", "12时25分", "war", "20时5分"), ShadowLog.getLogsForTag("ZWWX")
				.stream().map(log -> log.msg).collect(Collectors.toList()));
	}

	/**
	 * Captures everything the runnable prints to System.out as UTF-8 text, and puts the old stream
	 * back even if it throws.
	 */
	static String printed(Runnable run) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(bytes, true, "UTF-8"));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return bytes.toString("UTF-8");
	}

	@Test
	public void readPushMsgPrintsTheGbkFileOfTheSgzsFolder() throws Exception {
		File file = new File(Environment.getDataDirectory(), "sgzs/sgzs_notify_case.txt");
		// Deleted first so the missing-file message is printed.
		file.delete();
		assertEquals("找不到指定的文件\n", printed(MsgPusher::readPushMsg));
		file.getParentFile().mkdirs();
		// Written as GBK bytes; readPushMsg must decode them as GBK to print the same text.
		Files.write(file.toPath(), "三国武神\nboss\n".getBytes("GBK"));
		assertEquals("三国武神\nboss\n", printed(MsgPusher::readPushMsg));
	}
}
