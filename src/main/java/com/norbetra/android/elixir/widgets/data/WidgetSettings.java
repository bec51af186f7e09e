/*
 * Holds the layout, label, icon and slot settings of one home-screen widget and moves them between
 * memory and three stored forms: a properties file, JSON through the serializer's
 * SerializableObject hooks, and an Android Parcel. A settings object is built from a widget type
 * and size, or produced by load or a Parcel. Its slots array has one entry per slot position of
 * its size, and swap, contains, containsToggle and calculateRefreshRate work over that array.
 * Saving also gathers each slot type's global parameter values. Loading writes those values back
 * into shared preferences, so a load changes app-wide state as well as returning an object.
 */
package com.norbetra.android.elixir.widgets.data;

import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.ElixirSerializeObjectMapper;
import com.norbetra.android.elixir.iconpack.IconPackUtil;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.util.ResourceUtil;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.types.AbstractToggleType;
import com.norbetra.android.elixir.widgets.types.EmptyType;
import com.norbetra.android.serializer.JsonSerializer;
import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializableValues;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

public class WidgetSettings implements Parcelable, SerializableObject {

	public static String ICON_ELIXIR = "elixir";
	public static String ICON_TRANSPARENT = "transparent";

	public static String LABELPOS_TOP = "top";
	public static String LABELPOS_BOTTOM = "bottom";

	public static String ICONVALUE_BATTERY = "battery";
	public static String ICONVALUE_CPU = "cpu";

	/**
	 * Null after the no-arg constructor and after a load that found no columns and rows, which is
	 * what isValid checks. Its slot count fixes the length of slots.
	 */
	public WidgetSize size;

	public String name = "";
	public String background = WidgetBackground.BG_DRAWABLE_OLD.name();
	/**
	 * The properties and serialized key for this field is "transparency", not
	 * "backgroundTransparency".
	 */
	public int backgroundTransparency = 255;
	public int iconTransparency = 255;
	public String labelPos = LABELPOS_BOTTOM;
	public int labelColor = Color.WHITE;
	public float labelSize = 1.0f;
	public boolean labelShadow = true;
	public int spacing = 10;
	public boolean maximizeIconsWithoutLabel = false;
	public boolean hideAppLabels = false;
	public boolean hideContactLabels = false;
	public boolean hideShortcutLabels = false;
	public boolean hideToggleLabels = false;
	public boolean showStateChangeMessage = true;
	public boolean toggleVibration = true;
	public boolean closeContainer = true;
	public String icon = WidgetIcon.ICON_ELIXIR.name();
	public String iconValue = WidgetIconValue.VALUE_BATTERY.name();
	public String priority = WidgetPriority.HIGH.name();
	public String iconPack = "";

	/**
	 * Indexed by SlotPosition.getIndex(). Entries can be null after a load whose stored data lacks
	 * a slot, which is why contains and calculateRefreshRate skip nulls.
	 */
	public SlotData[] slots;

	public WidgetSettings() {
	}

	/**
	 * Every position of the size starts out holding an EmptyType slot with no data. The
	 * background, transparency, label colour and shadow come from the widget type, and every other
	 * field keeps its declared default.
	 */
	public WidgetSettings(WidgetType widgetType, WidgetSize size) {
		this.size = size;
		this.slots = new SlotData[size.getSlotsCount()];

		for (SlotPosition position : size) {
			int index = position.getIndex();
			this.slots[index] = new SlotData(null, EmptyType.INSTANCE);
		}

		this.background = widgetType.getDefaultBackground().name();
		this.backgroundTransparency = widgetType.getDefaultBackgroundTransparency();
		this.labelColor = widgetType.getDefaultLabelColor();
		this.labelShadow = widgetType.getDefaultLabelShadow();
	}

	/**
	 * A settings object without a size cannot be laid out or written to a Parcel, since
	 * getLayoutRes and writeToParcel read size directly.
	 */
	public boolean isValid() {
		return (size != null);
	}

	/**
	 * The layout resource is looked up by name from the grid size. A 4-column, 2-row widget
	 * resolves "appwidget_layout_4x2". This requires size to be non-null.
	 */
	public int getLayoutRes() {
		return ResourceUtil.getLayoutByName("appwidget_layout_" + size.columns + "x" + size.rows);
	}

	/**
	 * A non-empty pack stored on the widget overrides the pack selected for the widget type. A
	 * null settings object or an empty iconPack falls back to IconPackUtil.
	 */
	public static String getIconPack(Context context, WidgetType widgetType, WidgetSettings widgetSettings) {
		String iconPack;
		if (widgetSettings != null && Utils.notEmpty(widgetSettings.iconPack))
			iconPack = widgetSettings.iconPack;
		else
			iconPack = IconPackUtil.getSelectedPack(context, widgetType);
		return iconPack;
	}

	/**
	 * Starts from a fresh RefreshData and folds each slot type's own rate into it through
	 * changeMin. Slots or types that are null add nothing, so an all-empty widget returns the
	 * fresh value unchanged.
	 */
	public RefreshData calculateRefreshRate(Context context) {
		RefreshData result = new RefreshData();

		for (SlotData slotData : slots) {
			if (slotData != null) {
				SlotType<?> slotType = slotData.getType();
				if (slotType != null) {
					RefreshData refreshRate = slotType.getRefreshRate(context, slotData);
					result.changeMin(refreshRate);
				}
			}
		}

		return result;
	}

	/**
	 * Exceptions from the JSON branch reach the caller. The properties branch catches every
	 * Throwable and only logs it, so a failed properties save returns normally.
	 */
	public void save(Context context, File file, boolean jsonFormat) throws Exception {
		if (jsonFormat) {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				JsonSerializer serializer = new JsonSerializer();
				serializer.writeToStream(context, ElixirSerializeObjectMapper.INSTANCE, this, fos);
			} finally {
				// Closing in finally releases the file even when the serializer throws part-way
				// through.
				fos.close();
			}
			Utils.logI("Widget settings saved: " + file.getAbsolutePath());
		} else {
			try {
				Properties props = new Properties();

				// Keys here must match the names that load reads back. Columns and rows are
				// stored, not the WidgetSize itself, and load resolves them again through
				// WidgetSize.getSize.
				props.put("columns", Integer.toString(size.columns));
				props.put("rows", Integer.toString(size.rows));
				props.put("name", name);
				props.put("background", background);
				props.put("transparency", Integer.toString(backgroundTransparency));
				props.put("iconTransparency", Integer.toString(iconTransparency));
				props.put("labelPos", labelPos);
				props.put("labelColor", Integer.toString(labelColor));
				props.put("labelSize", Float.toString(labelSize));
				props.put("labelShadow", Boolean.toString(labelShadow));
				props.put("spacing", Integer.toString(spacing));
				props.put("maximizeIconsWithoutLabel", Boolean.toString(maximizeIconsWithoutLabel));
				props.put("hideAppLabels", Boolean.toString(hideAppLabels));
				props.put("hideContactLabels", Boolean.toString(hideContactLabels));
				props.put("hideShortcutLabels", Boolean.toString(hideShortcutLabels));
				props.put("hideToggleLabels", Boolean.toString(hideToggleLabels));
				props.put("showStateChangeMessage", Boolean.toString(showStateChangeMessage));
				props.put("toggleVibration", Boolean.toString(toggleVibration));
				props.put("closeContainer", Boolean.toString(closeContainer));
				props.put("icon", icon);
				props.put("iconValue", iconValue);
				props.put("priority", priority);
				props.put("iconPack", iconPack);

				// Only indices produced by the size's positions are written, each as
				// "slot_<index>". A null slot at such an index is passed to StringizableWriter as
				// it is.
				for (SlotPosition position : size) {
					int index = position.getIndex();
					SlotData slotData = slots[index];

					String sSlot = StringizableWriter.toString(slotData);
					props.put("slot_" + index, sSlot);
				}

				// All slots' global parameters go into one ParameterValues. Load replays them into
				// preferences, not into the slots.
				ParameterValues globalParamValues = new ParameterValues();
				for (SlotData slotData : slots)
					globalParamValues.addAll(slotData.getType().getGlobalParameterValues(context, slotData));

				String sParams = StringizableWriter.toString(globalParamValues);
				props.put("globalParams", sParams);

				IOUtil.saveProps(props, file);
				Utils.logI("Widget settings saved: " + file.getAbsolutePath());
			} catch (Throwable t) {
				Utils.logW("Can't save widget props: " + t.getClass().getName() + ": " + t.getMessage());
			}
		}
	}

	/**
	 * Copies every scalar setting from the other object, but adopts its size and a new empty slots
	 * array only when this object has no size yet. An existing size and array length are kept.
	 */
	public void restore(WidgetSettings widgetSettings) {
		if (size == null) {
			this.size = widgetSettings.size;
			this.slots = new SlotData[this.size.getSlotsCount()];
		}

		this.name = widgetSettings.name;
		this.background = widgetSettings.background;
		this.backgroundTransparency = widgetSettings.backgroundTransparency;
		this.iconTransparency = widgetSettings.iconTransparency;
		this.labelPos = widgetSettings.labelPos;
		this.labelColor = widgetSettings.labelColor;
		this.labelSize = widgetSettings.labelSize;
		this.labelShadow = widgetSettings.labelShadow;
		this.spacing = widgetSettings.spacing;
		this.maximizeIconsWithoutLabel = widgetSettings.maximizeIconsWithoutLabel;
		this.hideAppLabels = widgetSettings.hideAppLabels;
		this.hideContactLabels = widgetSettings.hideContactLabels;
		this.hideShortcutLabels = widgetSettings.hideShortcutLabels;
		this.hideToggleLabels = widgetSettings.hideToggleLabels;
		this.showStateChangeMessage = widgetSettings.showStateChangeMessage;
		this.toggleVibration = widgetSettings.toggleVibration;
		this.closeContainer = widgetSettings.closeContainer;
		this.icon = widgetSettings.icon;
		this.iconValue = widgetSettings.iconValue;
		this.priority = widgetSettings.priority;
		this.iconPack = widgetSettings.iconPack;

		// Positions come from the source's size, but copying stops at the first index past this
		// array's end. When a larger layout is restored into a smaller one, the extra slots are
		// dropped. SlotData references are shared, not duplicated.
		for (SlotPosition position : widgetSettings.size) {
			int index = position.getIndex();
			if (index >= this.slots.length)
				break;
			this.slots[index] = widgetSettings.slots[index];
		}
	}

	/**
	 * A missing file gives null rather than an exception. The stream opened here is closed by the
	 * stream overload's finally block.
	 */
	public static WidgetSettings load(Context context, File file, boolean jsonFormat) throws Exception {
		if (file.exists()) {
			Utils.logI("Load widget settings: " + file.getAbsolutePath());
			return WidgetSettings.load(context, new FileInputStream(file), jsonFormat);
		} else {
			Utils.logI("Can't load widget settings, not found: " + file.getAbsolutePath());
			return null;
		}
	}

	/**
	 * The finally block closes the stream in both formats, including when parsing throws.
	 * NumberFormatException from bad numeric properties is not caught and reaches the caller.
	 */
	public static WidgetSettings load(Context context, InputStream is, boolean jsonFormat) throws Exception {
		try {
			WidgetSettings result;

			if (jsonFormat) {
				JsonSerializer jsonReader = new JsonSerializer();
				result = (WidgetSettings) jsonReader.parseFromStream(context, ElixirSerializeObjectMapper.INSTANCE, is);
				// An empty JSON document still yields an object, but it has no size, so isValid
				// returns false.
				if (result == null) {
					Utils.logW("Widget settings is empty");
					result = new WidgetSettings();
				}
				return result;
			} else {
				result = new WidgetSettings();

				Properties props = new Properties();
				props.load(is);

				String sColumns = props.getProperty("columns");
				String sRows = props.getProperty("rows");

				// If either key is absent, every field keeps its declared default and size stays
				// null, giving an invalid but non-null result.
				if (sColumns != null && sRows != null) {
					WidgetSize size = WidgetSize.getSize(Integer.parseInt(sColumns), Integer.parseInt(sRows));

					result.name = props.getProperty("name", "");
					result.background = props.getProperty("background", WidgetBackground.BG_DRAWABLE_OLD.name());
					result.backgroundTransparency = Integer.parseInt(props.getProperty("transparency", "255"));
					result.iconTransparency = Integer.parseInt(props.getProperty("iconTransparency", "255"));
					// Each fallback mirrors the field's declared initializer, so a file written
					// before a key existed loads with the same value a new object would have.
					result.labelPos = props.getProperty("labelPos", LABELPOS_BOTTOM);
					result.labelColor = Integer.parseInt(props.getProperty("labelColor", Integer.toString(Color.WHITE)));
					result.labelSize = Float.parseFloat(props.getProperty("labelSize", Float.toString(1.0f)));
					result.labelShadow = Boolean.parseBoolean(props.getProperty("labelShadow", "true"));
					result.spacing = Integer.parseInt(props.getProperty("spacing", "10"));
					result.maximizeIconsWithoutLabel = Boolean.parseBoolean(props.getProperty("maximizeIconsWithoutLabel", "false"));
					result.hideAppLabels = Boolean.parseBoolean(props.getProperty("hideAppLabels", "false"));
					result.hideContactLabels = Boolean.parseBoolean(props.getProperty("hideContactLabels", "false"));
					result.hideShortcutLabels = Boolean.parseBoolean(props.getProperty("hideShortcutLabels", "false"));
					result.hideToggleLabels = Boolean.parseBoolean(props.getProperty("hideToggleLabels", "false"));
					result.showStateChangeMessage = Boolean.parseBoolean(props.getProperty("showStateChangeMessage", "true"));
					result.toggleVibration = Boolean.parseBoolean(props.getProperty("toggleVibration", "true"));
					result.closeContainer = Boolean.parseBoolean(props.getProperty("closeContainer", "true"));
					result.icon = props.getProperty("icon", WidgetIcon.ICON_ELIXIR.name());
					result.iconValue = props.getProperty("iconValue", WidgetIconValue.VALUE_BATTERY.name());
					result.priority = props.getProperty("priority", WidgetPriority.HIGH.name());
					result.iconPack = props.getProperty("iconPack", "");

					// result was just created, so size is always null here. This sets the size and
					// an all-null slots array of its slot count.
					if (result.size == null) {
						result.size = size;
						result.slots = new SlotData[size.getSlotsCount()];
					}

					for (SlotPosition position : size) {
						int index = position.getIndex();
						if (index >= result.slots.length)
							break;
						// A missing "slot_<index>" entry leaves that slot null, not EmptyType.
						String sSlot = props.getProperty("slot_" + index);
						if (sSlot != null) {
							SlotData slotData = (SlotData) StringizableReader.readStringizable(sSlot, SlotData.class.getClassLoader());
							result.slots[index] = slotData;
						}
					}

					String sParams = props.getProperty("globalParams");
					// Only Boolean, Integer and String values reach preferences. Any other type,
					// for example a Float, is logged and skipped, and null values are ignored
					// without a log.
					if (Utils.notEmpty(sParams)) {
						ParameterValues globalParamValues = (ParameterValues) StringizableReader.readStringizable(sParams,
								ParameterValues.class.getClassLoader());
						for (String key : globalParamValues.getParameterValues().keySet()) {
							Object value = globalParamValues.getParameter(key);
							if (value != null) {
								if (value instanceof Boolean)
									PreferencesUtil.putBoolean(context, key, (Boolean) value);
								else if (value instanceof Integer)
									PreferencesUtil.putInt(context, key, (Integer) value);
								else if (value instanceof String)
									PreferencesUtil.putString(context, key, (String) value);
								else
									Utils.logW("Global parameter type isn't handled: " + value.getClass().getName());
							}

						}
					}
				}

				return result;
			}
		} finally {
			is.close();
		}
	}

	/**
	 * Both indices must lie inside slots, or an ArrayIndexOutOfBoundsException is thrown. Swapping
	 * an index with itself leaves the array unchanged.
	 */
	public void swap(int sourceIndex, int targetIndex) {
		SlotData s1 = this.slots[sourceIndex];
		this.slots[sourceIndex] = this.slots[targetIndex];
		this.slots[targetIndex] = s1;
	}

	/**
	 * Matching is delegated to SlotData.isType, and the method stops at the first hit. Null slots
	 * count as no match.
	 */
	public boolean contains(SlotType<?> type) {
		for (SlotData slotData : slots) {
			if (slotData == null)
				continue;
			if (slotData.isType(type))
				return true;
		}

		return false;
	}

	/**
	 * The instanceof test also matches every subclass of AbstractToggleType. Slots with no type
	 * are skipped.
	 */
	public boolean containsToggle() {
		for (SlotData slotData : slots) {
			if (slotData == null)
				continue;
			if (slotData.getType() == null)
				continue;
			if (slotData.getType() instanceof AbstractToggleType)
				return true;
		}

		return false;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Java evaluates arguments left
	 * to right, so the first readInt is columns and the second is rows. Booleans travel as ints,
	 * and any value other than 1 reads as false.
	 */
	protected WidgetSettings(Parcel source) {
		this.size = WidgetSize.getSize(source.readInt(), source.readInt());
		this.name = source.readString();
		this.background = source.readString();
		this.backgroundTransparency = source.readInt();
		this.iconTransparency = source.readInt();
		this.labelPos = source.readString();
		this.labelColor = source.readInt();
		this.labelSize = source.readFloat();
		this.labelShadow = (source.readInt() == 1);
		this.spacing = source.readInt();
		this.maximizeIconsWithoutLabel = (source.readInt() == 1);
		this.hideAppLabels = (source.readInt() == 1);
		this.hideContactLabels = (source.readInt() == 1);
		this.hideShortcutLabels = (source.readInt() == 1);
		this.hideToggleLabels = (source.readInt() == 1);
		this.showStateChangeMessage = (source.readInt() == 1);
		this.toggleVibration = (source.readInt() == 1);
		this.closeContainer = (source.readInt() == 1);
		this.icon = source.readString();
		this.iconValue = source.readString();
		this.priority = source.readString();
		this.iconPack = source.readString();
		this.slots = source.createTypedArray(SlotData.CREATOR);
	}

	/**
	 * Zero declares that the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Requires a non-null size, because columns and rows are written first. Adding, removing or
	 * reordering a write here needs the same change in the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(size.columns);
		dest.writeInt(size.rows);
		dest.writeString(name);
		dest.writeString(background);
		dest.writeInt(backgroundTransparency);
		dest.writeInt(iconTransparency);
		dest.writeString(labelPos);
		dest.writeInt(labelColor);
		dest.writeFloat(labelSize);
		dest.writeInt(labelShadow ? 1 : 0);
		dest.writeInt(spacing);
		dest.writeInt(maximizeIconsWithoutLabel ? 1 : 0);
		dest.writeInt(hideAppLabels ? 1 : 0);
		dest.writeInt(hideContactLabels ? 1 : 0);
		dest.writeInt(hideShortcutLabels ? 1 : 0);
		dest.writeInt(hideToggleLabels ? 1 : 0);
		dest.writeInt(showStateChangeMessage ? 1 : 0);
		dest.writeInt(toggleVibration ? 1 : 0);
		dest.writeInt(closeContainer ? 1 : 0);
		dest.writeString(icon);
		dest.writeString(iconValue);
		dest.writeString(priority);
		dest.writeString(iconPack);
		// Slots are written as a typed array, and the Parcel constructor rebuilds them with
		// SlotData.CREATOR.
		dest.writeTypedArray(this.slots, 0);
	}

	/**
	 * Android uses this creator to rebuild WidgetSettings objects and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<WidgetSettings> CREATOR = new Parcelable.Creator<WidgetSettings>() {
		@Override
		public WidgetSettings createFromParcel(Parcel source) {
			return new WidgetSettings(source);
		}

		@Override
		public WidgetSettings[] newArray(int size) {
			return new WidgetSettings[size];
		}
	};

	/**
	 * The serializer records this type name with the serialized values, and getSerializeType
	 * returns it.
	 */
	public static String SERIALIZABLE_TYPE = "widgetSettings";

	public String getSerializeType() {
		return SERIALIZABLE_TYPE;
	}

	/**
	 * This version number is what the serializer passes back to setSerializeValues as its version
	 * argument.
	 */
	public int getSerializeVersion() {
		return 1;
	}

	/**
	 * Uses the same keys as the properties format, with typed values in place of strings. Slot
	 * entries are nested serializable objects, and globalParams gathers every slot type's global
	 * parameters into one set.
	 */
	public SerializableValues getSerializeValues(Context context) {
		SerializableValues values = new SerializableValues();
		values.set("columns", this.size.columns);
		values.set("rows", this.size.rows);
		values.set("name", this.name);
		values.set("background", this.background);
		values.set("transparency", this.backgroundTransparency);
		values.set("iconTransparency", this.iconTransparency);
		values.set("labelPos", this.labelPos);
		values.set("labelColor", this.labelColor);
		values.set("labelSize", this.labelSize);
		values.set("labelShadow", this.labelShadow);
		values.set("spacing", this.spacing);
		values.set("maximizeIconsWithoutLabel", this.maximizeIconsWithoutLabel);
		values.set("hideAppLabels", this.hideAppLabels);
		values.set("hideContactLabels", this.hideContactLabels);
		values.set("hideShortcutLabels", this.hideShortcutLabels);
		values.set("hideToggleLabels", this.hideToggleLabels);
		values.set("showStateChangeMessage", this.showStateChangeMessage);
		values.set("toggleVibration", this.toggleVibration);
		values.set("closeContainer", this.closeContainer);
		values.set("icon", this.icon);
		values.set("iconValue", this.iconValue);
		values.set("priority", this.priority);
		values.set("iconPack", this.iconPack);

		for (SlotPosition position : this.size) {
			int index = position.getIndex();
			SlotData slotData = this.slots[index];
			values.set("slot_" + index, slotData);
		}

		ParameterValues paramValues = new ParameterValues();
		for (SlotData slotData : this.slots)
			paramValues.addAll(slotData.getType().getGlobalParameterValues(context, slotData));
		values.set("globalParams", paramValues);

		return values;
	}

	/**
	 * Settings fields take the stored value or their declared default. Columns and rows are read
	 * with no default, unlike every other key.
	 */
	public void setSerializeValues(Context context, int version, SerializableValues values) {
		WidgetSize size = WidgetSize.getSize(values.getInteger("columns"), values.getInteger("rows"));

		this.name = values.getString("name", "");
		this.background = values.getString("background", WidgetBackground.BG_DRAWABLE_OLD.name());
		this.backgroundTransparency = values.getInteger("transparency", 255);
		this.iconTransparency = values.getInteger("iconTransparency", 255);
		this.labelPos = values.getString("labelPos", LABELPOS_BOTTOM);
		this.labelColor = values.getInteger("labelColor", Color.WHITE);
		this.labelSize = values.getFloat("labelSize", 1.0f);
		this.labelShadow = values.getBoolean("labelShadow", true);
		this.spacing = values.getInteger("spacing", 10);
		this.maximizeIconsWithoutLabel = values.getBoolean("maximizeIconsWithoutLabel", false);
		this.hideAppLabels = values.getBoolean("hideAppLabels", false);
		this.hideContactLabels = values.getBoolean("hideContactLabels", false);
		this.hideShortcutLabels = values.getBoolean("hideShortcutLabels", false);
		this.hideToggleLabels = values.getBoolean("hideToggleLabels", false);
		this.showStateChangeMessage = values.getBoolean("showStateChangeMessage", true);
		this.toggleVibration = values.getBoolean("toggleVibration", true);
		this.closeContainer = values.getBoolean("closeContainer", true);
		this.icon = values.getString("icon", WidgetIcon.ICON_ELIXIR.name());
		this.iconValue = values.getString("iconValue", WidgetIconValue.VALUE_BATTERY.name());
		this.priority = values.getString("priority", WidgetPriority.HIGH.name());
		this.iconPack = values.getString("iconPack", "");

		// Like restore, an object that already has a size keeps it and its array. Stored slots
		// beyond its length are then dropped at the first index out of range.
		if (this.size == null) {
			this.size = size;
			this.slots = new SlotData[size.getSlotsCount()];
		}

		for (SlotPosition position : size) {
			int index = position.getIndex();
			if (index >= this.slots.length)
				break;
			// A slot absent from the values leaves the existing entry in place instead of clearing
			// it.
			SlotData slotData = (SlotData) values.getSerializedObject("slot_" + index);
			if (slotData != null) {
				this.slots[index] = slotData;
			}
		}

		// Stored global parameters are replayed into shared preferences with the same type rules
		// as the properties load: Boolean, Integer and String only, with other types logged.
		ParameterValues globalParamValues = (ParameterValues) values.getSerializedObject("globalParams");
		for (String key : globalParamValues.getParameterValues().keySet()) {
			Object value = globalParamValues.getParameter(key);
			if (value != null) {
				if (value instanceof Boolean)
					PreferencesUtil.putBoolean(context, key, (Boolean) value);
				else if (value instanceof Integer)
					PreferencesUtil.putInt(context, key, (Integer) value);
				else if (value instanceof String)
					PreferencesUtil.putString(context, key, (String) value);
				else
					Utils.logW("Global parameter type isn't handled: " + value.getClass().getName());
			}

		}
	}

}
