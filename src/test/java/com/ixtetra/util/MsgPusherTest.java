package com.ixtetra.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MsgPusherTest {
	@Before
	public void clearList() {
		MsgPusher.notifyList.clear();
	}

	// 本分钟和下一分钟都加, 跨分钟时也能推送
	static void addNowAndNext(String msg) {
		Calendar cal = Calendar.getInstance();
		for (int i = 0; i < 2; i++) {
			MsgPusher.addPushMsg(1 << (cal.get(Calendar.DAY_OF_WEEK) - 1),
					cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), msg);
			cal.add(Calendar.MINUTE, 1);
		}
	}

	@Test
	public void canPushNowMatchesWeekdayMaskHourAndMinute() {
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
		MsgPusher pusher = new MsgPusher(0);
		assertEquals("first", pusher.getPushMsg());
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
		for (int i = 0; i < 100 && shown.isEmpty(); i++) {
			Thread.sleep(50);
			shown = shadowOf(ZwwxNotifyService.notifyManager).getAllNotifications();
		}
		Notification n = shown.get(0);
		assertEquals("三国武神", shadowOf(n).getContentTitle());
		assertEquals("due", shadowOf(n).getContentText());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		assertSame(ZwwxNotifyService.msgPendingIntent, n.contentIntent);
		assertEquals(game.getComponentName(), shadowOf(n.contentIntent).getSavedIntent().getComponent());

		MsgPusher.stopService(game);
		assertEquals(ZwwxNotifyService.class.getName(),
				shadowOf(game).getNextStoppedService().getComponent().getClassName());
		Thread pusher = Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t instanceof MsgPusher).findFirst().get();
		service.destroy();
		pusher.join(5000);
		assertFalse(pusher.isAlive());
	}
}
