/*
 * Reports the pixel size of a Display by delegating to its getHeight and getWidth. No values are
 * cached, so each call reads the display's current size.
 */
package com.norbetra.android.elixir.version.data.v7;

import android.content.Context;
import android.view.Display;

import com.norbetra.android.elixir.version.data.DisplayData;

public class DisplayData7 implements DisplayData {

    protected Context context;

    protected Display display;

    public DisplayData7(Context context, Display display) {
        super();
        this.context = context;
        this.display = display;
    }

    @Override
    public int getHeightPixels() {
        return display.getHeight();
    }

    @Override
    public int getWidthPixels() {
        return display.getWidth();
    }
}
