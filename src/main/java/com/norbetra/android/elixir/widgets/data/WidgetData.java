/*
 * Holds one widget's identity, its settings, the text last shown in each slot, and its refresh
 * state. Settings are loaded from a per-widget file resolved through the widget type, or fall back
 * to defaults. The refresh time and refresh flag live in a SharedPreferences file named after the
 * id and are cached lazily in boxed fields. Instances pass between components as Parcelables and
 * sort by display name, ignoring case.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.util.Utils;

import java.io.File;

public class WidgetData implements Comparable<WidgetData>, Parcelable {

	public WidgetId id;
	public WidgetSettings settings;
	public String[] slotContents;

	/**
	 * Boxed so that null means the value has not been read from preferences yet; the getters fill
	 * it on first use and setRefreshed overwrites it.
	 */
	private Long refreshed;
	private Boolean refreshNeeded;

	/**
	 * Prefers the JSON settings file and falls back to the properties one. With neither file,
	 * default settings are used.
	 */
	public WidgetData(Context context, WidgetId id) throws Exception {
		this.id = id;
		File widgetFile = getWidgetFile(context, true);
		File oldWidgetFile = getWidgetFile(context, false);
		if (widgetFile.exists())
			this.settings = WidgetSettings.load(context, widgetFile, true);
		else if (oldWidgetFile.exists())
			this.settings = WidgetSettings.load(context, oldWidgetFile, false);
		else
			this.settings = new WidgetSettings();
	}

	public WidgetData(WidgetId id, WidgetSize widgetSize) {
		this.id = id;

		this.settings = new WidgetSettings(id.type, widgetSize);
	}

	/**
	 * The read order must match writeToParcel exactly: id, settings, refreshed, refreshNeeded,
	 * then slotContents.
	 */
	protected WidgetData(Parcel in) {
		this.id = in.readParcelable(WidgetId.class.getClassLoader());
		this.settings = in.readParcelable(WidgetSettings.class.getClassLoader());
		this.refreshed = (Long) in.readValue(Long.class.getClassLoader());
		this.refreshNeeded = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.slotContents = in.createStringArray();
	}

	public boolean isValid() {
		return settings.isValid();
	}

	public String getName() {
		return getName(settings);
	}

	public String getName(WidgetSettings settings) {
		return settings.size + " " + settings.name + " [ID=" + id.id + "]";
	}

	public long getRefreshed(Context context) {
		// The first call reads preferences, returning 0 when nothing was stored; later calls use
		// the cached value.
		if (refreshed == null)
			refreshed = getPreferences(context).getLong("refreshed", 0);
		return refreshed;
	}

	public void setRefreshed(Context context, long refreshed, boolean refreshNeeded) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putLong("refreshed", refreshed);
		editor.putBoolean("refreshNeeded", refreshNeeded);
		// commit writes synchronously, so the preferences are stored before the cached fields
		// change.
		editor.commit();
		this.refreshed = refreshed;
		this.refreshNeeded = refreshNeeded;
	}

	public void setRefreshed(Context context, SlotValue[] slotValues, long refreshed, boolean refreshNeeded) {
		// The array is sized only when it is still null, so later calls must not pass more values
		// than the first one did.
		if (slotContents == null)
			slotContents = new String[slotValues.length];

		for (int i = 0; i < slotValues.length; i++) {
			SlotValue slotValue = slotValues[i];
			try {
				slotContents[i] = slotValue != null ? slotValue.content : null;
			} catch (ArrayStoreException e) {
				Utils.handleError(
						context,
						new Exception("Array store exception: set "
								+ (slotValue != null ? slotValue.content.getClass().getName() : "null")
								+ " into "
								+ slotContents.getClass().getName()),
						true, false);
			}
		}
		setRefreshed(context, refreshed, refreshNeeded);
	}

	public boolean getRefreshNeeded(Context context) {
		if (refreshNeeded == null)
			refreshNeeded = getPreferences(context).getBoolean("refreshNeeded", false);
		return refreshNeeded;
	}

	public void log(String msg) {
		Utils.logD("WIDGET[" + id + ", " + settings.size + "]: " + msg);
	}

	private SharedPreferences getPreferences(Context context) {
		// The file name uses WidgetId.toString, so a widget of type T with id 7 uses "prefs_T:7"
		// and each widget keeps separate refresh state.
		return context.getSharedPreferences("prefs_" + id, Context.MODE_PRIVATE);
	}

	public File getWidgetFile(Context context, boolean jsonFormat) {
		return id.type.getWidgetFile(context, id.id, jsonFormat);
	}

	@Override
	public int compareTo(WidgetData another) {
		return getName().compareToIgnoreCase(another.getName());
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue keeps nulls, so refresh state that was never loaded stays unloaded after
		// unparcelling instead of turning into 0 or false.
		dest.writeParcelable(this.id, flags);
		dest.writeParcelable(this.settings, flags);
		dest.writeValue(this.refreshed);
		dest.writeValue(this.refreshNeeded);
		dest.writeStringArray(this.slotContents);
	}

	public static final Parcelable.Creator<WidgetData> CREATOR = new Parcelable.Creator<WidgetData>() {
		public WidgetData createFromParcel(Parcel source) {
			return new WidgetData(source);
		}

		public WidgetData[] newArray(int size) {
			return new WidgetData[size];
		}
	};

}
