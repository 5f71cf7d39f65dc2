/*
 * Holds one activity from the push JSON: its comment and notification time.
 */
package com.ixtetra.util;

class ActivityDesc {
	public String comment;
	private NotifyMsg notify_time;

	public NotifyMsg getNotify_time() {
		return notify_time;
	}
}
