/*
 * Checks that RestartApp launches the game's activity with the new-task and clear-top flags and
 * kills the process.
 */
package com.ixtetra.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class AndroidUtilTest {
	@Test
	public void restartStartsTheGameActivityAndKillsTheProcess() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// Set first because the restart's started activity is read back from this same activity.
		UnityPlayer.currentActivity = game;
		AndroidUtil.RestartApp();
		Intent i = shadowOf(game).getNextStartedActivity();
		assertEquals(Activity.class.getName(), i.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, i.getFlags());
		// Robolectric's ShadowProcess records the kill instead of ending the JVM, so it can be
		// asserted.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
