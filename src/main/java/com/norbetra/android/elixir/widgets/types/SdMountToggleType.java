/*
 * Turns a mount toggle for one storage path into a widget slot that shows either the on/off state
 * or the free space of that path. The first getValue resolves the path from the "path" parameter,
 * falling back to the OS external path, reads the toggle state, and queries available space only
 * when the state is on. The second getValue then builds the shown SlotValue from that pair,
 * starting from the base toggle rendering. Mount and unmount broadcasts are subscribed only while
 * the desktop is visible, and the same resolved path also serves as the slot's key.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.OsApi;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.elixir.widgets.params.StringParameter;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;

public class SdMountToggleType extends AbstractToggleType<SdMountToggleType.SdMountToggleSlotValue> {

	public static String ID = "SD_MOUNT_TOGGLE";
	public static SdMountToggleType INSTANCE = new SdMountToggleType();

	/**
	 * Values of the "label" list parameter: LABEL_STATE keeps the base toggle label, and
	 * LABEL_SPACE replaces it with the free-space text.
	 */
	protected static String LABEL_STATE = "state";
	protected static String LABEL_SPACE = "space";

	private SdMountToggleType() {
		super(ID, R.string.toggle_sdmount, new IconData("sd_mounted", R.drawable.sd_mounted));
	}

	@Override
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData data) {
		// The default external path is used only when a widget id is given; with a null widgetId
		// and an empty "path" parameter, the toggle gets a File built from the empty string.
		return Toggles.getSdMountToggle(context, getPath(context, data, (widgetId != null)));
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		OsApi os = ApiHandler.getOs(context);
		File externalPath = os.getExternalPath();
		// The default is offered only when IOUtils.hasDirectory accepts the external path;
		// otherwise the mandatory path parameter starts empty.
		String defaultPath = (IOUtils.hasDirectory(externalPath) ? externalPath.getAbsolutePath() : "");
		parameters.addParameter(new StringParameter("path", R.string.param_path, Parameter.TYPE_MANDATORY, slotData, defaultPath));
		// The default of 5 matches the fallback used when the value is read in the second
		// getValue, so unset and default values format the same way.
		parameters.addParameter(new NumberParameter("max_characters", R.string.param_max_characters, Parameter.TYPE_OPTIONAL, slotData, 5));
		parameters.addParameter(new ListParameter("label", R.string.param_label, Parameter.TYPE_MANDATORY, slotData, new ListItem(LABEL_STATE,
				context.getString(R.string.sdmount_label_state)), new ListItem(LABEL_SPACE, context.getString(R.string.sdmount_label_space))));

		addImageParameter(parameters, "image_on", R.string.param_image_on);
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		// Returns null while the desktop is hidden, so no mount events are registered then. The
		// "file" data scheme is added because media mount broadcasts carry the mount point as a
		// file URI, and a filter without a scheme would not match them.
		if (desktopIsVisible) {
			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
			iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
			iFilter.addDataScheme("file");
			return iFilter;
		} else
			return null;
	}

	@Override
	public RefreshData getRefreshRate(Context context, SlotData data) {
		return new RefreshData(true);
	}

	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int slotId) {
		// Keyed by the resolved absolute path, so slots pointing at the same path share one key,
		// and an empty path parameter maps to the external path's key.
		return getPath(context, slotData, true).getAbsolutePath();
	}

	@Override
	public SdMountToggleSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		OsApi os = ApiHandler.getOs(context);
		File path = getPath(context, slotData, true);
		Toggle toggle = Toggles.getSdMountToggle(context, path);
		// Parameter values are passed as null here; the toggle already holds the path it was built
		// with.
		StateData stateData = toggle.getStateData(null);
		Long space = null;
		// Space stays null while the toggle is off, which makes the second getValue keep the state
		// label.
		if (stateData.isOn()) {
			space = os.getStorageData(path).getAvailableSpace();
		}
		return new SdMountToggleSlotValue(stateData, space);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object value, WidgetId widgetId, int slotId) {
		SdMountToggleSlotValue slotValue = (SdMountToggleSlotValue) value;

		ParameterValues parameterValues = slotData.getParameterValues();
		// The base class renders the StateData part; this method then only overrides label,
		// content and icon.
		SlotValue result = super.getValue(context, widgetSettings, slotData, slotValue.stateData, widgetId, slotId);
		// The label parameter defaults to LABEL_SPACE, so the free-space text is shown unless
		// "state" is chosen or no space was read. Appending "|" and the label to content makes a
		// change in free space also change the content string.
		if (parameterValues.getStringParameter("label", LABEL_SPACE).equals(LABEL_SPACE) && slotValue.availableSpace != null) {
			result.label = StringUtil.getWidgetSpaceString(slotValue.availableSpace, parameterValues.getIntParameter("max_characters", 5));
			result.content += "|" + result.label;
		}
		if (slotValue.stateData.isOn()) {
			IconData imageOn = getImageParameter(context, widgetId, parameterValues, "image_on");
			// An "image_on" icon chosen by the user wins over the base icon while on; when it is
			// unset the base icon is kept.
			result.icon = Utils.coalesce(imageOn, result.icon);
		}

		return result;
	}

	/**
	 * Resolves the storage path in this order: the "path" parameter if non-empty; else the OS
	 * external path when useDefault is true; else a File of the empty path. A null slotData counts
	 * as an empty path.
	 */
	protected File getPath(Context context, SlotData slotData, boolean useDefault) {
		String path = "";
		if (slotData != null)
			path = slotData.getParameterValues().getStringParameter("path", "");
		if (Utils.isEmpty(path) && useDefault) {
			OsApi os = ApiHandler.getOs(context);
			return os.getExternalPath();
		}
		return new File(path);
	}

	/**
	 * Intermediate value passed from the first getValue to the second: the toggle state plus the
	 * available space, which is null when the toggle is off.
	 */
	protected static class SdMountToggleSlotValue {
		protected StateData stateData;
		protected Long availableSpace;

		public SdMountToggleSlotValue(StateData stateData, Long availableSpace) {
			this.stateData = stateData;
			this.availableSpace = availableSpace;
		}
	}

}
