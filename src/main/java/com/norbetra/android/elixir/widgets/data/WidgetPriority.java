/*
 * Maps each priority choice in the editor to a label string and to the matching Notification
 * priority constant. The constants are declared from highest to lowest, so ordinal order follows
 * priority order.
 */
package com.norbetra.android.elixir.widgets.data;

import android.app.Notification;

import com.norbetra.android.elixir.widget.R;

public enum WidgetPriority {

	MAX(R.string.widgeteditor_priority_max, Notification.PRIORITY_MAX),
	HIGH(R.string.widgeteditor_priority_high, Notification.PRIORITY_HIGH),
	DEFAULT(R.string.widgeteditor_priority_default, Notification.PRIORITY_DEFAULT),
	LOW(R.string.widgeteditor_priority_low, Notification.PRIORITY_LOW),
	MIN(R.string.widgeteditor_priority_min, Notification.PRIORITY_MIN);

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
