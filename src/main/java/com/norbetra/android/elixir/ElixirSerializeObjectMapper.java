/*
 * Maps serialize type names to the classes the serializer builds for them. The constructor fills a
 * name-to-class table once, keyed by each class's SERIALIZABLE_TYPE constant. createObject looks a
 * name up and makes a fresh instance through the class's no-argument constructor. One shared
 * INSTANCE serves all callers, while the protected constructor and map leave room for a subclass
 * to register more types.
 */
package com.norbetra.android.elixir;

import com.norbetra.android.elixir.widgets.action.ClearApplicationDataAction;
import com.norbetra.android.elixir.widgets.action.ConfigureWidgetAction;
import com.norbetra.android.elixir.widgets.action.DisableApplicationAction;
import com.norbetra.android.elixir.widgets.action.DoNothingAction;
import com.norbetra.android.elixir.widgets.action.EnableApplicationAction;
import com.norbetra.android.elixir.widgets.action.ExecuteShellCommandAction;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.StartApplicationAction;
import com.norbetra.android.elixir.widgets.action.StartApplicationWidgetAction;
import com.norbetra.android.elixir.widgets.action.StartShortcutAction;
import com.norbetra.android.elixir.widgets.action.StopApplicationAction;
import com.norbetra.android.elixir.widgets.action.ToggleAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetsAction;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ContactValue;
import com.norbetra.android.elixir.widgets.params.EmailAccountValue;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.ShortcutValue;
import com.norbetra.android.serializer.SerializableObject;
import com.norbetra.android.serializer.SerializeObjectMapper;
import com.norbetra.android.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's serialize type names, each with the class created for it.
 */
public class ElixirSerializeObjectMapper implements SerializeObjectMapper {

	/**
	 * Shared mapper whose table this class writes only in its constructor; every later call just
	 * reads it.
	 */
	public static final ElixirSerializeObjectMapper INSTANCE = new ElixirSerializeObjectMapper();

	/**
	 * put replaces an existing entry, so if two classes ever shared a type name, the one put later
	 * would be the one created.
	 */
	protected Map<String, Class<? extends SerializableObject>> types = new HashMap<String, Class<? extends SerializableObject>>();

	protected ElixirSerializeObjectMapper() {
		// Each class registered here needs a no-argument constructor reachable by
		// Class.newInstance, or createObject fails for its name at call time, not here.
		types.put(WidgetSettings.SERIALIZABLE_TYPE, WidgetSettings.class);
		types.put(SlotData.SERIALIZABLE_TYPE, SlotData.class);
		types.put(ParameterValues.SERIALIZABLE_TYPE, ParameterValues.class);
		types.put(ShortcutValue.SERIALIZABLE_TYPE, ShortcutValue.class);
		types.put(EmailAccountValue.SERIALIZABLE_TYPE, EmailAccountValue.class);
		types.put(ContactValue.SERIALIZABLE_TYPE, ContactValue.class);
		types.put(StartApplicationAction.SERIALIZABLE_TYPE, StartApplicationAction.class);
		types.put(ClearApplicationDataAction.SERIALIZABLE_TYPE, ClearApplicationDataAction.class);
		types.put(ConfigureWidgetAction.SERIALIZABLE_TYPE, ConfigureWidgetAction.class);
		types.put(EnableApplicationAction.SERIALIZABLE_TYPE, EnableApplicationAction.class);
		types.put(UpdateWidgetsAction.SERIALIZABLE_TYPE, UpdateWidgetsAction.class);
		types.put(ExecuteShellCommandAction.SERIALIZABLE_TYPE, ExecuteShellCommandAction.class);
		types.put(DisableApplicationAction.SERIALIZABLE_TYPE, DisableApplicationAction.class);
		types.put(UpdateWidgetAction.SERIALIZABLE_TYPE, UpdateWidgetAction.class);
		types.put(StartActivityWidgetAction.SERIALIZABLE_TYPE, StartActivityWidgetAction.class);
		types.put(StartShortcutAction.SERIALIZABLE_TYPE, StartShortcutAction.class);
		types.put(ToggleAction.SERIALIZABLE_TYPE, ToggleAction.class);
		types.put(StopApplicationAction.SERIALIZABLE_TYPE, StopApplicationAction.class);
		types.put(DoNothingAction.SERIALIZABLE_TYPE, DoNothingAction.class);
		types.put(StartApplicationWidgetAction.SERIALIZABLE_TYPE, StartApplicationWidgetAction.class);
	}

	/**
	 * Null for an unknown type.
	 */
	@Override
	public SerializableObject createObject(String type) {
		// A null type name simply misses, since HashMap accepts null keys, and also yields null.
		Class<? extends SerializableObject> c = types.get(type);
		if (c == null)
			return null;
		try {
			// Every call builds a new object; nothing is cached or shared between callers.
			return c.newInstance();
		} catch (Exception e) {
			// Reflection failures such as InstantiationException or IllegalAccessException are
			// rethrown unchecked, so an unknown name gives null but a known class that cannot be
			// built throws.
			throw Utils.getRuntimeException(e);
		}
	}

}
