/*
 * Draws a widget's background and its grid of slots into a WidgetContext, using WidgetSettings and
 * one SlotValue per slot, and finishes with a single commit. render sets the layout and the
 * default click target first. It then picks the background from a named drawable, a numeric color,
 * an image URI or a transparent fallback. Next it walks each row and column, calling the label,
 * image and spacing helpers for every slot whose view exists and choosing a click intent for it.
 * Rows whose slots are all hidden are collapsed, and commit runs only after every setter.
 */
package com.norbetra.android.elixir.widgets.data;

import android.app.PendingIntent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.ResourceUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.types.EmptyType;
import com.norbetra.android.util.Utils;

public class WidgetRenderer {

	/**
	 * Called once for each slot whose container view was found, with the click-target view id, the
	 * array index and the 1-based row and column.
	 */
	public static interface WidgetRendererListener {
		public void slotRendered(Integer viewId, int index, int row, int column);
    }
	
	protected WidgetContext widgetContext;
	protected WidgetId widgetId;
	protected WidgetSettings widgetSettings;
	protected WidgetSize widgetSize;
	protected SlotData[] slotData;
	protected SlotValue[] slotValues;
	
	protected WidgetRendererListener listener;
	
	/**
	 * Size and slots are cached from the settings, so slotValues must be indexable by the same
	 * widgetSize.getIndex positions as widgetSettings.slots.
	 */
	public WidgetRenderer(WidgetContext widgetContext, WidgetId widgetId, WidgetSettings widgetSettings, SlotValue[] slotValues, WidgetRendererListener listener) {
		this.widgetContext = widgetContext;
		this.widgetId = widgetId;
		this.widgetSettings = widgetSettings;
		this.widgetSize = widgetSettings.size;
		this.slotData = widgetSettings.slots;
		this.slotValues = slotValues;
		this.listener = listener;
    }

	public void render(PendingIntent defaultIntent, boolean editMode) {
		widgetContext.setLayout(widgetSettings.getLayoutRes());
		widgetContext.setOnClickPendingIntent(R.id.widget, defaultIntent);

		String bg = widgetSettings.background;
		WidgetBackground backgroundBg = WidgetBackground.getByName(bg);
		// On API 8 and up the transparency is clamped to 0..255 (300 becomes 255, -5 becomes 0)
		// and used as alpha; the older branch applies no alpha at all.
		if (Utils.hasApi(8)) {
			int bgAlpha = widgetSettings.backgroundTransparency;
			if (bgAlpha < 0)
				bgAlpha = 0;
			if (bgAlpha > 255)
				bgAlpha = 255;
			
			// The image is cleared with an empty IconData so only the transparent color shows.
			if (backgroundBg == WidgetBackground.BG_DRAWABLE_TRANSPARENT) {
				widgetContext.setImage(R.id.widget_background, new IconData());
				widgetContext.setBackgroundColor(R.id.widget_background,
						Color.TRANSPARENT);
			} else if (backgroundBg != null) {
				widgetContext.setBackgroundColor(R.id.widget_background, Color.TRANSPARENT);
				widgetContext.setImage(R.id.widget_background,
						new IconData(null, backgroundBg.backgroundRes));
				widgetContext.setImageAlpha(R.id.widget_background, bgAlpha);
			} else if (WidgetBackground.isBackgroundColor(bg)) {
				// The setting is stored as a decimal color integer; its own alpha is dropped and
				// replaced by bgAlpha, so red with bgAlpha 128 becomes argb(128, 255, 0, 0).
				int color = Integer.parseInt(bg);
				widgetContext.setImage(R.id.widget_background, new IconData());
				widgetContext.setBackgroundColor(R.id.widget_background,
						Color.argb(bgAlpha, Color.red(color), Color
								.green(color), Color.blue(color)));
			} else {
				widgetContext.setBackgroundColor(R.id.widget_background, Color.TRANSPARENT);
				// Any other non-empty value is treated as an image URI; an empty value falls back
				// to the transparent drawable.
				if (Utils.notEmpty(bg)) {
					Uri uri = Uri.parse(bg);
					widgetContext.setImage(R.id.widget_background, new IconData(uri));
					widgetContext.setImageAlpha(R.id.widget_background, bgAlpha);
				} else {
					widgetContext.setImage(R.id.widget_background, new IconData(null, R.drawable.background_transparent));
				}
			}
		} else {
			if (backgroundBg != null) {
				widgetContext.setImage(R.id.widget_background,
						new IconData(null, backgroundBg.backgroundRes));
			} else if (WidgetBackground.isBackgroundColor(bg)) {
				// This branch never sets a background color, so a color setting is shown as the
				// transparent drawable instead.
				widgetContext.setImage(R.id.widget_background, new IconData(null, R.drawable.background_transparent));
			} else {
				if (Utils.notEmpty(bg)) {
					Uri uri = Uri.parse(bg);
					widgetContext.setImage(R.id.widget_background, new IconData(uri));
				} else {
					widgetContext.setImage(R.id.widget_background, new IconData(null, R.drawable.background_transparent));
				}
			}
		}

		// Rows and columns are 1-based; getIndex maps each pair to the shared index into
		// slotValues and slotData.
		for (int row = 1; row <= widgetSize.getSlotRows(); row++) {
			int rowLabelType = getLabelTypeForRow(row);
			int hiddenCount = 0;
			for (int col = 1; col <= widgetSize.getSlotColumns(); col++) {
				int index = widgetSize.getIndex(col, row);
				SlotValue value = slotValues[index];
				SlotData data = slotData[index];
				SlotType<?> type = null;
				if (data != null)
					type = data.getType();
				// A missing SlotData, type or value becomes an empty slot with the empty drawable,
				// so the calls below never see null.
				if (data == null || type == null || value == null) {
					data = new SlotData(null, EmptyType.INSTANCE);
					type = EmptyType.INSTANCE;
					value = new SlotValue("", new IconData(null, R.drawable.empty), null, "", null);
				}
				// Views are found by name, for example slot_2_1 and slot_2_1_button for column 2,
				// row 1; without a button view the container itself takes clicks.
				Integer viewClick = ResourceUtil.getIdByName("slot_" + col + "_" + row);
				Integer viewClickImage = ResourceUtil.getIdByName("slot_" + col + "_" + row + "_button");
				if (viewClick == null)
					Utils.logW("Missing slot: " + col + ", " + row);
				else {
					if (viewClickImage == null)
						viewClickImage = viewClick;
					widgetContext.setViewVisibility(viewClick, View.VISIBLE);
					
					setSlotLabel(col, row, type, value, rowLabelType, widgetSettings.maximizeIconsWithoutLabel);
					// This runs after setSlotLabel but before setSlotImage, so in edit mode an
					// empty slot with no "image" parameter shows the edit placeholder icon.
					if (editMode && type.id.equals(EmptyType.ID) && !data.getParameterValues().hasParameter("image"))
						value.icon = new IconData(null, R.drawable.empty_edit);
					setSlotImage(col, row, value);
					setSlotSpacing(col, row, data, editMode);
					
					// Click priority is no click in edit mode, then the slot's own intent, then
					// the widget's default intent.
					PendingIntent intent;
					if (editMode) // disable clicks in edit mode
						intent = null;
					else if (value != null && value.intent != null)
						intent = value.intent;
					else
						intent = defaultIntent;
					widgetContext.setOnClickPendingIntent(viewClickImage, intent);
					
					// A hidden slot is still filled in, then its container is set to GONE and
					// counted so that the row can collapse.
					if (!editMode && data.isHidden()) {
						widgetContext.setViewVisibility(viewClick, View.GONE);
						hiddenCount++;
					}
					
					if (listener != null)
						listener.slotRendered(viewClickImage, index, row, col);
				}
			}
			// The row is hidden only when hiddenCount equals the column count, for example 4 of 4
			// hidden; a slot whose view is missing is never counted, so its row stays visible.
			Integer viewRow = ResourceUtil.getIdByName("row_" + row);
			widgetContext.setViewVisibility(viewRow, hiddenCount == widgetSize.getSlotColumns() ? View.GONE : View.VISIBLE);
		}

		widgetContext.commit();
	}

	/**
	 * Returns LABEL_OPTIONAL only when no slot in the row needs a label and at least one hides it;
	 * otherwise, including a row with no typed slots, it returns LABEL_NEEDED.
	 */
	public int getLabelTypeForRow(int row) {
		// check if there's a widget for which label is needed or if label can't be hidden by substituting some other
		int index = widgetSize.getIndex(1, row);
		boolean labelNeeded = false;
		boolean labelHidden = false;
		for (int i = 0; i < widgetSize.getSlotColumns(); i++) {
			if (index + i >= slotData.length)
				continue;
			SlotData data = slotData[index + i];
			if (data != null) {
				SlotType<?> type = data.getType();
    			if (type != null) {
    				int labelType = type.getLabelType(widgetSettings);
        			if (labelType == SlotType.LABEL_NEEDED) {
        				labelNeeded = true;
        			} else if (labelType == SlotType.LABEL_HIDDEN) {
        				labelHidden = true;
        			}
    			}
			}
		}
		// For example, types [NEEDED, HIDDEN] give LABEL_NEEDED, while [HIDDEN, OPTIONAL] give
		// LABEL_OPTIONAL.
		return (!labelNeeded) && labelHidden ? SlotType.LABEL_OPTIONAL : SlotType.LABEL_NEEDED;
	}

	/**
	 * Four label views exist per slot (top or bottom, each with or without shadow); one is chosen
	 * from labelPos and labelShadow and the other three are hidden.
	 */
	protected void setSlotLabel(int col, int row, SlotType<?> type, SlotValue value, int rowLabelType, boolean noLabelShow) {
		Integer viewLabelTop = ResourceUtil.getIdByName("slot_" + col + "_" + row + "_text_top");
		Integer viewLabelTopNo = ResourceUtil.getIdByName("slot_" + col + "_" + row + "_text_top_noshadow");
		Integer viewLabelBottom = ResourceUtil.getIdByName("slot_" + col + "_" + row + "_text_bottom");
		Integer viewLabelBottomNo = ResourceUtil.getIdByName("slot_" + col + "_" + row + "_text_bottom_noshadow");
		int viewLabel;
		if (WidgetSettings.LABELPOS_TOP.equals(widgetSettings.labelPos))
			viewLabel = widgetSettings.labelShadow ? viewLabelTop : viewLabelTopNo;
		else
			viewLabel = widgetSettings.labelShadow ? viewLabelBottom : viewLabelBottomNo;
		
		widgetContext.setViewVisibility(viewLabelTop, viewLabel == viewLabelTop ? View.VISIBLE : View.GONE);
		widgetContext.setViewVisibility(viewLabelTopNo, viewLabel == viewLabelTopNo ? View.VISIBLE : View.GONE);
		widgetContext.setViewVisibility(viewLabelBottom, viewLabel == viewLabelBottom ? View.VISIBLE : View.GONE);
		widgetContext.setViewVisibility(viewLabelBottomNo, viewLabel == viewLabelBottomNo ? View.VISIBLE : View.GONE);
		
		CharSequence label = "";
		
		int labelType = type.getLabelType(widgetSettings);
		// A slot whose own type is optional follows the row's decision.
		if (labelType == SlotType.LABEL_OPTIONAL)
			labelType = rowLabelType;
		
		// In a row that needs labels, the label view stays visible even without text unless
		// noLabelShow is set; a blank label becomes a single space so the line is kept.
		if (rowLabelType == SlotType.LABEL_NEEDED) {
			boolean showLabel = (labelType == SlotType.LABEL_NEEDED && value != null);
			widgetContext.setViewVisibility(viewLabel, showLabel || !noLabelShow ? View.VISIBLE : View.GONE);
			if (showLabel)
				label = Utils.coalesceNotEmpty(value.label, " ");
		} else {
			widgetContext.setViewVisibility(viewLabel, View.GONE);
		}

		// The text is colored with the value's label color or else the settings color and scaled
		// by labelSize; if building the span throws, the plain text is set instead.
		try
		{
			Spannable span = new SpannableString(label);
			span.setSpan(new ForegroundColorSpan(Utils.coalesce(value.labelColor, widgetSettings.labelColor)), 0, label.length(), 0);
			span.setSpan(new RelativeSizeSpan(widgetSettings.labelSize), 0, label.length(), 0);
			widgetContext.setText(viewLabel, span);
		}
		catch (Throwable t)
		{
			Utils.logW(t.getClass().getName() + ": " + t.getMessage());
			widgetContext.setText(viewLabel, label);				
		}
	}

	/**
	 * Sets the slot's icon and, on API 8 and up, the icon alpha clamped to 0..255; returns the
	 * view id, or null after logging a warning when the view is missing.
	 */
	public Integer setSlotImage(int col, int row, SlotValue value) {
		Integer viewImage = ResourceUtil.getIdByName("slot_" + col + "_" + row + "_image");
		if (viewImage != null) {
			if (value != null) {
				widgetContext.setImage(viewImage, value.icon);
				if (Utils.hasApi(8)) {
					int alpha = widgetSettings.iconTransparency;
					if (alpha < 0)
						alpha = 0;
					if (alpha > 255)
						alpha = 255;
					widgetContext.setImageAlpha(viewImage, alpha);
				}
			}
		} else {
			Utils.logW("No such image view id: slot_" + col + "_" + row + "_image");
		}
		return viewImage;
	}

	// Set spacing around image; shows only the dummy views on the left and right side of image that match the configured spacing
	public void setSlotSpacing(int col, int row, SlotData data, boolean editMode) {
		// Spacer views exist for 5, 10, 15, 20 and 25; only the pair equal to
		// widgetSettings.spacing is shown, so a value such as 7 shows none, and a hidden slot
		// outside edit mode shows none.
		for (int spacing = 5; spacing <= 25; spacing += 5) {
			Integer viewSpacingLeft = ResourceUtil.getIdByName("spacing_left_" + col + "_" + row + "_" + spacing);
			Integer viewSpacingRight = ResourceUtil.getIdByName("spacing_right_" + col + "_" + row + "_" + spacing);
			if (viewSpacingLeft != null) {
				if (editMode || !data.isHidden())
					widgetContext.setViewVisibility(viewSpacingLeft, spacing == widgetSettings.spacing ? View.VISIBLE : View.GONE);
				else
					widgetContext.setViewVisibility(viewSpacingLeft, View.GONE);
			}
			if (viewSpacingRight != null) {
				if (editMode || !data.isHidden())
					widgetContext.setViewVisibility(viewSpacingRight, spacing == widgetSettings.spacing ? View.VISIBLE : View.GONE);
				else
					widgetContext.setViewVisibility(viewSpacingRight, View.GONE);
			}
		}
	}
}
