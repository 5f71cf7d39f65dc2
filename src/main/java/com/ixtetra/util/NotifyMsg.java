/*
 * Describes a push message that repeats weekly; canPushNow is true only when the weekday bit, the
 * hour and the minute all match the given time.
 */
package com.ixtetra.util;

/**
 * One push message, or the notify_time of an activity in the push JSON (hour and minutes only).
 */
class NotifyMsg {
	public int week;// 星期的掩码, 第 (DAY_OF_WEEK - 1) 位, 127 为每天
	public int hour;
	public int minutes;
	public String msg;

	public NotifyMsg(int week, int hour, int minutes, String msg) {
		this.week = week;
		this.hour = hour;
		this.minutes = minutes;
		this.msg = msg;
	}

	public boolean canPushNow(int dayOfWeek, int hourOfDay, int minuteOfHour) {
		// Calendar.SATURDAY is 7, so this tests bit 6 (value 64), which the mask 127 has set.
		return (week & (1 << (dayOfWeek - 1))) != 0 && hour == hourOfDay
				&& minutes == minuteOfHour;
	}
}
