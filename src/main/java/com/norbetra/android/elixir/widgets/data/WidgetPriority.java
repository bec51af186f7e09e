package com.norbetra.android.elixir.widgets.data;

import com.norbetra.android.elixir.widget.R;

public enum WidgetPriority {

	/**
	 * The numbers match Android's Notification.PRIORITY_MAX through PRIORITY_MIN, which run from 2
	 * to -2.
	 */
	MAX(R.string.widgeteditor_priority_max, 2),
	HIGH(R.string.widgeteditor_priority_high, 1),
	DEFAULT(R.string.widgeteditor_priority_default, 0),
	LOW(R.string.widgeteditor_priority_low, -1),
	MIN(R.string.widgeteditor_priority_min, -2);

	private int textRes;
	private int notificationPriority;

	WidgetPriority(int textRes, int notificationPriority) {
		this.textRes = textRes;
		this.notificationPriority = notificationPriority;
	}

	public int getTextRes() {
		return textRes;
	}

	public int getNotificationPriority() {
		return notificationPriority;
	}

}
