/*
 * Lists the icons a widget can show and maps each one, given an optional percentage, to a drawable
 * resource. The two static icons ignore the percentage. The others build a drawable name from a
 * two-letter prefix and the value, and use the transparent background when the percentage is null.
 * getTextRes supplies the label shown in the editor.
 */
package com.norbetra.android.elixir.widgets.data;

import com.norbetra.android.elixir.util.ResourceUtil;
import com.norbetra.android.elixir.widget.R;

public enum WidgetIcon {

	ICON_ELIXIR(R.string.widgeteditor_icon_elixir, true) {
		@Override
		public int getIconRes(Integer percent) {
			return R.drawable.icon;
		}
	},
	ICON_TRANSPARENT(R.string.widgeteditor_icon_transparent, true) {
		@Override
		public int getIconRes(Integer percent) {
			return R.drawable.background_transparent;
		}
	},
	ICON_RED_CIRCLE(R.string.widgeteditor_icon_red_circle, false) {
		@Override
		public int getIconRes(Integer percent) {
			// Circle and bar icons use the value rounded to the nearest ten, so 47 looks up
			// "rc_50" and the names always end in a multiple of ten.
			return percent == null ? R.drawable.background_transparent : ResourceUtil
					.getDrawableByName("rc_" + getPercent10(percent));
		}
	},
	ICON_GREEN_CIRCLE(R.string.widgeteditor_icon_green_circle, false) {
		@Override
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent : ResourceUtil
					.getDrawableByName("gc_" + getPercent10(percent));
		}
	},
	ICON_BLUE_CIRCLE(R.string.widgeteditor_icon_blue_circle, false) {
		@Override
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent : ResourceUtil
					.getDrawableByName("bc_" + getPercent10(percent));
		}
	},
	ICON_RED_BAR(R.string.widgeteditor_icon_red_bar, false) {
		@Override
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent : ResourceUtil
					.getDrawableByName("rb_" + getPercent10(percent));
		}
	},
	ICON_GREEN_BAR(R.string.widgeteditor_icon_green_bar, false) {
		@Override
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent : ResourceUtil
					.getDrawableByName("gb_" + getPercent10(percent));
		}
	},
	ICON_BLUE_BAR(R.string.widgeteditor_icon_blue_bar, false) {
		@Override
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent : ResourceUtil
					.getDrawableByName("bb_" + getPercent10(percent));
		}
	},
	ICON_RED_PERCENT(R.string.widgeteditor_icon_red_percent, false) {
		@Override
		public int getIconRes(Integer percent) {
			// Percent icons use the exact value, so 47 looks up "rp_47".
			return percent == null ? R.drawable.background_transparent : ResourceUtil.getDrawableByName("rp_"
					+ percent);
		}
	},
	ICON_GREEN_PERCENT(R.string.widgeteditor_icon_green_percent, false) {
		@Override
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent : ResourceUtil.getDrawableByName("gp_"
					+ percent);
		}
	},
	ICON_BLUE_PERCENT(R.string.widgeteditor_icon_blue_percent, false) {
		@Override
		public int getIconRes(Integer percent) {
			return percent == null ? R.drawable.background_transparent : ResourceUtil.getDrawableByName("bp_"
					+ percent);
		}
	};

	protected int textRes;
	/**
	 * True only for ICON_ELIXIR and ICON_TRANSPARENT, whose getIconRes never reads the percentage.
	 */
	protected boolean isStatic;

	WidgetIcon(int textRes, boolean isStatic) {
		this.textRes = textRes;
		this.isStatic = isStatic;
	}

	public int getTextRes() {
		return textRes;
	}

	public boolean isStatic() {
		return isStatic;
	}

	public abstract int getIconRes(Integer percent);

	protected int getPercent10(int percent) {
		// The float division lets Math.round work on the fraction: 45 becomes 4.5, which rounds to
		// 5 and gives 50, while 44 becomes 4.4, which rounds to 4 and gives 40. Integer division
		// would truncate both to 40.
		return Math.round(percent / 10f) * 10;
	}

}
