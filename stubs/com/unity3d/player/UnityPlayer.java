// Stand-in for the Unity engine's player class, which the game brings; only the member called here.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
	public static Activity currentActivity;
}
