/*
 * Top-level object of the push activity JSON; its activities are read only through the getter.
 */
package com.ixtetra.util;

import java.util.List;

// 推送活动的 JSON: {"activity_list":[{"comment":..,"notify_time":{"hour":..,"minutes":..}}]}
class SgzsNotifyMsg {
	private List<ActivityDesc> activity_list;

	public List<ActivityDesc> getActivity_list() {
		return activity_list;
	}
}
