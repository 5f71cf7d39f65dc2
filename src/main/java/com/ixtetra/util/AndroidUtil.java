/*
 * Restarts the app by relaunching the current Unity activity's class in a new task, then killing
 * this process.
 */
package com.ixtetra.util;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;

public class AndroidUtil {
	public static void RestartApp() {
		Intent i = new Intent(UnityPlayer.currentActivity,
				UnityPlayer.currentActivity.getClass());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		UnityPlayer.currentActivity.startActivity(i);
		// Runs after startActivity so the relaunch is requested before the process ends.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
