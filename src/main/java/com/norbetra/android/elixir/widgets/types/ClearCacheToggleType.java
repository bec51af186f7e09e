/*
 * Defines a clear-cache toggle slot whose label shows a storage figure instead of a fixed name.
 * The first getValue collects three things into a ClearCacheToggleSlotValue: the toggle state, the
 * package cache sizes and the free internal space. The rendering getValue then lets
 * AbstractToggleType build the slot from the state. It replaces the label with the figure selected
 * by the label parameter, formatted to at most max_characters. Refresh defaults to every 1800.
 */
package com.norbetra.android.elixir.widgets.types;

import android.content.Context;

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

public class ClearCacheToggleType extends AbstractToggleType<ClearCacheToggleType.ClearCacheToggleSlotValue> {

	public static String ID = "CLEAR_CACHE_TOGGLE";

	public static ClearCacheToggleType INSTANCE = new ClearCacheToggleType();
	
	/**
	 * The three keys stored by the label list parameter and compared in the rendering getValue.
	 */
	protected static String LABEL_CACHE_SIZE = "cache";
	protected static String LABEL_TOTAL_CACHE_SIZE = "total_cache";
	protected static String LABEL_INTERNAL_FREE = "internal";
	
	private ClearCacheToggleType() {
		super(ID, R.string.toggle_clear_cache, new IconData("clear_cache", R.drawable.clear_cache));
	}

	@Override
	protected void addParameters(Context context, Parameters parameterList, SlotData slotData) {
		// 5 is the same default used when max_characters is read back in the rendering getValue.
		parameterList.addParameter(new NumberParameter("max_characters", R.string.param_max_characters, Parameter.TYPE_OPTIONAL, slotData, 5));
		parameterList.addParameter(new ListParameter("label", R.string.param_label, Parameter.TYPE_MANDATORY, slotData,
				new ListItem(LABEL_CACHE_SIZE, context.getString(R.string.toggle_clear_cache_label_cache)),
				new ListItem(LABEL_TOTAL_CACHE_SIZE, context.getString(R.string.toggle_clear_cache_label_total_cache)),
				new ListItem(LABEL_INTERNAL_FREE, context.getString(R.string.toggle_clear_cache_label_internal))));
	}
	
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		// 1800 is both the fallback for the refresh-rate lookup and the second RefreshData
		// argument.
		return new RefreshData(getRefreshRateParam(context, slotData, 1800), 1800);
	}
	
	public Toggle getToggle(Context context, WidgetId widgetId, SlotData slotData) {
		return Toggles.getClearCacheToggle(context);
	}

	public ClearCacheToggleSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
		// Passes null instead of the slot's parameter values when reading this toggle's state.
		StateData stateData = Toggles.getClearCacheToggle(context).getStateData(null);
		// Only the first two entries of this array are read. The total-cache branch needs at least
		// two, or indexing [1] throws.
		long[] cacheSize = ApiHandler.getPackage(context).getCacheSize();
		
		OsApi osApi = ApiHandler.getOs(context);
		
		Long internalSpace = osApi.getStorageData(osApi.getInternalMemoryPath()).getAvailableSpace();
			
		return new ClearCacheToggleSlotValue(stateData, cacheSize, internalSpace);
	}

	@Override
	public SlotValue getValue(Context context,
			WidgetSettings widgetSettings, SlotData slotData, Object rawValue, WidgetId widgetId, int slotNumber) {
		
		// rawValue must be the object built by the getValue above. Any other type throws
		// ClassCastException.
		ClearCacheToggleSlotValue clearCacheToggleSlotValue = (ClearCacheToggleSlotValue)rawValue;
		
		ParameterValues parameterValues = slotData.getParameterValues();
		int maxCharacters = parameterValues.getIntParameter("max_characters", 5);
		String label = parameterValues.getStringParameter("label", LABEL_CACHE_SIZE);
		
		// Base rendering uses only the wrapped state data. The label it produces is overwritten
		// just below.
		SlotValue slotValue = super.getValue(context, widgetSettings, slotData, clearCacheToggleSlotValue.stateData, widgetId, slotNumber);
		
		// internal shows free internal space, total_cache shows the first two cache entries added
		// together, and any other value, including an unknown one, falls back to the first cache
		// entry.
		if (label.equals(LABEL_INTERNAL_FREE))
			slotValue.label = StringUtil.getWidgetSpaceString(clearCacheToggleSlotValue.internalSpace, maxCharacters);
		else if (label.equals(LABEL_TOTAL_CACHE_SIZE))
			slotValue.label = StringUtil.getWidgetSpaceString(clearCacheToggleSlotValue.cacheSize[0] + clearCacheToggleSlotValue.cacheSize[1], maxCharacters);
		else
			slotValue.label = StringUtil.getWidgetSpaceString(clearCacheToggleSlotValue.cacheSize[0], maxCharacters);
		// The label is appended to content after a "|" separator. For example, content "a" and
		// label "b" become "a|b".
		slotValue.content = slotValue.content + "|" + slotValue.label;
		
		return slotValue;
	}

	/**
	 * Carries the three readings from the data-gathering getValue to the rendering one as the raw
	 * value.
	 */
	protected static class ClearCacheToggleSlotValue {

		protected StateData stateData;
		protected long[] cacheSize;
		protected Long internalSpace;

		protected ClearCacheToggleSlotValue(StateData stateData, long[] cacheSize, Long internalSpace) {
			this.stateData = stateData;
			this.cacheSize = cacheSize;
			this.internalSpace = internalSpace;
		}

	}
	
	
}
