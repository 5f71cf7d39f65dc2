/*
 * Drives the library end to end under Robolectric as the Unity game would. It fills and reads a
 * SQLite table through DataBaseHelper, then feeds MsgPusher its JSON, a GBK text file and a
 * message due this minute. It starts the notify service, waits for its notification and then
 * restarts the app. Results are printed, not asserted, and MsgPusher is reached by reflection, so
 * a renamed method is silently skipped.
 */
package com.ixtetra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.ixtetra.sqlite_helper.DataBaseHelper;
import com.ixtetra.util.AndroidUtil;
import com.ixtetra.util.ZwwxNotifyService;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Plays the Unity game's part on Robolectric: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	// MsgPusher is not public: the game reaches it by name, as Unity's AndroidJavaClass does.
	static void callMsgPusher(String method, Object... args) throws Exception {
		// getMethods lists public methods only, and the first one with a matching name is called
		// whatever its parameters, so overloads are not told apart.
		for (Method m : Class.forName("com.ixtetra.util.MsgPusher").getMethods()) {
			if (m.getName().equals(method)) {
				// Needed because the declaring class is not public; invoking from this package
				// would otherwise throw IllegalAccessException.
				m.setAccessible(true);
				// The null target means only static methods can be called this way.
				m.invoke(null, args);
				return;
			}
		}
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		UnityPlayer.currentActivity = game;
		// Registering a launcher entry lets getLaunchIntentForPackage in the service find this
		// activity.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = game.getPackageManager().getActivityInfo(game.getComponentName(), 0);
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
				.addCategory(Intent.CATEGORY_LAUNCHER).setPackage(game.getPackageName()), launcher);

		SQLiteDatabase db = DataBaseHelper.openDB(game.getFilesDir() + "/game.db",
				SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.CREATE_IF_NECESSARY);
		DataBaseHelper.execSQL(db, "CREATE TABLE hero (id INTEGER, name TEXT, power REAL)");
		DataBaseHelper.execSQL(db, "INSERT INTO hero VALUES (1, 'Guan Yu', 97.5)");
		DataBaseHelper.execSQL(db, "INSERT INTO hero VALUES (2, 'Zhang Fei', 96)");
		Cursor rows = DataBaseHelper.query(db, "SELECT * FROM hero");
		// Steps row by row until moveToNext reports no further row; an empty table prints nothing.
		for (boolean more = DataBaseHelper.moveToFirst(rows); more; more = DataBaseHelper.moveToNext(rows)) {
			String row = "row:";
			for (int col = 0; col < DataBaseHelper.getColumnCount(rows); col++) {
				row += " " + DataBaseHelper.getColumnName(rows, col) + " = " + DataBaseHelper.getColumnValue(rows, col);
			}
			System.out.println(row);
		}
		DataBaseHelper.queryOff(rows);
		DataBaseHelper.closeDB(db);

		callMsgPusher("addPushMsgJson", "{\"activity_list\":[{\"comment\":\"boss\",\"notify_time\":{\"hour\":12,\"minutes\":25}},"
				+ "{\"comment\":\"war\",\"notify_time\":{\"hour\":20,\"minutes\":5}}]}");

		File file = new File(Environment.getDataDirectory(), "sgzs/sgzs_notify_case.txt");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "今日活动 12:25\n帮会战 20:05\n".getBytes("GBK"));
		callMsgPusher("readPushMsg");

		Calendar now = Calendar.getInstance();
		// The weekday bit for today, e.g. Wednesday (4) gives 1 << 3 = 8, with the current hour
		// and minute, so the message is due at once.
		callMsgPusher("addPushMsg", 1 << (now.get(Calendar.DAY_OF_WEEK) - 1),
				now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), "帮会战即将开始");
		callMsgPusher("startService", game);
		// Builds the service from the intent startService just sent, so it runs with that exact
		// intent.
		ServiceController<ZwwxNotifyService> service = Robolectric.buildService(ZwwxNotifyService.class,
				shadowOf(game).getNextStartedService()).create();
		List<Notification> shown = shadowOf(ZwwxNotifyService.notifyManager).getAllNotifications();
		// The pusher posts from its own thread, so this waits up to 100 × 50 ms = 5 s for a
		// notification.
		for (int i = 0; i < 100 && shown.isEmpty(); i++) {
			Thread.sleep(50);
			shown = shadowOf(ZwwxNotifyService.notifyManager).getAllNotifications();
		}
		for (Notification n : shown) {
			System.out.println("notification: " + shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText());
		}
		callMsgPusher("stopService", game);
		service.destroy();

		// Under Robolectric the process is only marked as killed, so the run goes on and can print
		// the result.
		AndroidUtil.RestartApp();
		System.out.println("restart: " + shadowOf(game).getNextStartedActivity()
				+ ", process killed: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
