/*
 * Sorts a widget's stored background string into one of three kinds and maps the built-in kinds to
 * resources. A string that equals an enum constant's name is a drawable. A string that parses as
 * an int is a colour. Anything else, null included, counts as an image. Each constant pairs a
 * drawable resource with an optional text resource.
 */
package com.norbetra.android.elixir.widgets.data;

import com.norbetra.android.elixir.widget.R;

public enum WidgetBackground {
    /**
     * Only this constant has a text resource; every other constant passes null.
     */
    BG_DRAWABLE_TRANSPARENT(R.drawable.background_transparent, R.string.transparent),
    BG_DRAWABLE_METRO(R.drawable.background_metro, null),
    BG_DRAWABLE_POWER(R.drawable.background_power, null),
    BG_DRAWABLE_SGSBLUE(R.drawable.background_sgsblue, null),
    BG_DRAWABLE_SGSGREY(R.drawable.background_sgsgrey, null),
    BG_DRAWABLE_OLD(R.drawable.background_old_gray, null),
    BG_DRAWABLE_BLACK(R.drawable.background_black, null),
    BG_DRAWABLE_DARK_GRAY(R.drawable.background_dark_gray, null),
    BG_DRAWABLE_GRAY(R.drawable.background_gray, null),
    BG_DRAWABLE_LIGHT_GRAY(R.drawable.background_light_gray, null),
    BG_DRAWABLE_WHITE(R.drawable.background_white, null),
    BG_DRAWABLE_DARK_RED(R.drawable.background_dark_red, null),
    BG_DRAWABLE_RED(R.drawable.background_red, null),
    BG_DRAWABLE_LIGHT_RED(R.drawable.background_light_red, null),
    BG_DRAWABLE_DARK_ORANGE(R.drawable.background_dark_orange, null),
    BG_DRAWABLE_ORANGE(R.drawable.background_orange, null),
    BG_DRAWABLE_LIGHT_ORANGE(R.drawable.background_light_orange, null),
    BG_DRAWABLE_DARK_YELLOW(R.drawable.background_dark_yellow, null),
    BG_DRAWABLE_YELLOW(R.drawable.background_yellow, null),
    BG_DRAWABLE_LIGHT_YELLOW(R.drawable.background_light_yellow, null),
    BG_DRAWABLE_DARK_GREEN(R.drawable.background_dark_green, null),
    BG_DRAWABLE_GREEN(R.drawable.background_green, null),
    BG_DRAWABLE_LIGHT_GREEN(R.drawable.background_light_green, null),
    BG_DRAWABLE_DARK_BLUE(R.drawable.background_dark_blue, null),
    BG_DRAWABLE_BLUE(R.drawable.background_blue, null),
    BG_DRAWABLE_LIGHT_BLUE(R.drawable.background_light_blue, null),
    BG_DRAWABLE_DARK_PURPLE(R.drawable.background_dark_purple, null),
    BG_DRAWABLE_PURPLE(R.drawable.background_purple, null),
    BG_DRAWABLE_LIGHT_PURPLE(R.drawable.background_light_purple, null);

    protected int backgroundRes;

    /**
     * Nullable text resource id; null for every constant except BG_DRAWABLE_TRANSPARENT.
     */
    protected Integer textRes;

    private WidgetBackground(int backgroundRes, Integer textRes) {
        this.backgroundRes = backgroundRes;
        this.textRes = textRes;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public Integer getTextRes() {
        return textRes;
    }

    /**
     * Linear, case-sensitive match on the constant name; a null or unmatched name returns null.
     * For example, "BG_DRAWABLE_RED" matches, but "bg_drawable_red" does not.
     */
    public static WidgetBackground getByName(String name) {
        for (WidgetBackground widgetBackground : values()) {
            if (widgetBackground.name().equals(name))
                return widgetBackground;
        }
        return null;
    }

    public static boolean isBackgroundDrawable(String background) {
        return WidgetBackground.getByName(background) != null;
    }

    /**
     * Any string that Integer.parseInt accepts counts as a colour, including signed decimals such
     * as "-1". A null string, a hex form such as "#FF0000", or a value past the int range such as
     * "4294967295" throws. The exception is caught and the method returns false.
     */
    public static boolean isBackgroundColor(String background) {
        try {
            Integer.parseInt(background);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Image is the fallback case. "BG_DRAWABLE_RED" gives false because it is a drawable, "-1"
     * gives false because it is a colour, and "bg.png" or null gives true.
     */
    public static boolean isBackgroundImage(String background) {
        return !WidgetBackground.isBackgroundDrawable(background) && !WidgetBackground.isBackgroundColor(background);
    }

}
