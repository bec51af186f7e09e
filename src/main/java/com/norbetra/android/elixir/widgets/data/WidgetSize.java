package com.norbetra.android.elixir.widgets.data;

import android.content.ComponentName;

import com.norbetra.android.elixir.util.ResourceUtil;
import com.norbetra.android.elixir.widget.provider.Widget1x1Provider;
import com.norbetra.android.elixir.widget.provider.Widget1x2Provider;
import com.norbetra.android.elixir.widget.provider.Widget1x3Provider;
import com.norbetra.android.elixir.widget.provider.Widget1x4Provider;
import com.norbetra.android.elixir.widget.provider.Widget1x5Provider;
import com.norbetra.android.elixir.widget.provider.Widget2x1Provider;
import com.norbetra.android.elixir.widget.provider.Widget2x2Provider;
import com.norbetra.android.elixir.widget.provider.Widget2x3Provider;
import com.norbetra.android.elixir.widget.provider.Widget2x4Provider;
import com.norbetra.android.elixir.widget.provider.Widget2x5Provider;
import com.norbetra.android.elixir.widget.provider.Widget3x1Provider;
import com.norbetra.android.elixir.widget.provider.Widget3x2Provider;
import com.norbetra.android.elixir.widget.provider.Widget3x3Provider;
import com.norbetra.android.elixir.widget.provider.Widget3x4Provider;
import com.norbetra.android.elixir.widget.provider.Widget3x5Provider;
import com.norbetra.android.elixir.widget.provider.Widget4x1Provider;
import com.norbetra.android.elixir.widget.provider.Widget4x2Provider;
import com.norbetra.android.elixir.widget.provider.Widget4x3Provider;
import com.norbetra.android.elixir.widget.provider.Widget4x4Provider;
import com.norbetra.android.elixir.widget.provider.Widget4x5Provider;
import com.norbetra.android.elixir.widget.provider.Widget5x1Provider;
import com.norbetra.android.elixir.widget.provider.Widget5x2Provider;
import com.norbetra.android.elixir.widget.provider.Widget5x3Provider;

import java.util.Iterator;

/**
 * Size definitions for widgets. Represents also the widget provider classes.
 * 
 */
public enum WidgetSize implements Iterable<SlotPosition>, Comparable<WidgetSize> {

    /**
     * Declaration order is rows first, then columns. values() follows this order, so both getSize
     * lookups scan in it, and compareTo follows it too.
     */
    SIZE_1x1(1, 1, Widget1x1Provider.class),
    SIZE_2x1(2, 1, Widget2x1Provider.class),
    SIZE_3x1(3, 1, Widget3x1Provider.class),
    SIZE_4x1(4, 1, Widget4x1Provider.class),
    SIZE_5x1(5, 1, Widget5x1Provider.class),
    SIZE_1x2(1, 2, Widget1x2Provider.class),
    SIZE_2x2(2, 2, Widget2x2Provider.class),
    SIZE_3x2(3, 2, Widget3x2Provider.class),
    SIZE_4x2(4, 2, Widget4x2Provider.class),
    SIZE_5x2(5, 2, Widget5x2Provider.class),
    SIZE_1x3(1, 3, Widget1x3Provider.class),
    SIZE_2x3(2, 3, Widget2x3Provider.class),
    SIZE_3x3(3, 3, Widget3x3Provider.class),
    SIZE_4x3(4, 3, Widget4x3Provider.class),
    SIZE_5x3(5, 3, Widget5x3Provider.class),
    SIZE_1x4(1, 4, Widget1x4Provider.class),
    SIZE_2x4(2, 4, Widget2x4Provider.class),
    SIZE_3x4(3, 4, Widget3x4Provider.class),
    SIZE_4x4(4, 4, Widget4x4Provider.class),
    /**
     * SIZE_5x4 and SIZE_5x5 have no provider class. getSize(ComponentName) never returns them, and
     * APPWIDGET skips them when it collects widget ids.
     */
    SIZE_5x4(5, 4, null),
    SIZE_1x5(1, 5, Widget1x5Provider.class),
    SIZE_2x5(2, 5, Widget2x5Provider.class),
    SIZE_3x5(3, 5, Widget3x5Provider.class),
    SIZE_4x5(4, 5, Widget4x5Provider.class),
    SIZE_5x5(5, 5, null);

    protected int columns;

    protected int rows;

    protected Class<?> providerClass;

    WidgetSize(int columns, int rows, Class<?> providerClass) {
        this.columns = columns;
        this.rows = rows;
        this.providerClass = providerClass;
    }

    /**
     * @return number of columns
     */
    public int getColumns() {
        return columns;
    }

    /**
     * @return number of rows
     */
    public int getRows() {
        return rows;
    }

    /**
     * @return widget provider class for this size, might be null
     */
    public Class<?> getProviderClass() {
        return providerClass;
    }

    /**
     * @return number of columns for slots (columns * 2 - 1)
     */
    public int getSlotColumns() {
        // For example, 3 columns give 5 slot columns and 1 column gives 1.
        return columns * 2 - 1;
    }

    /**
     * @return number of rows for slots (rows * 2 - 1)
     */
    public int getSlotRows() {
        // For example, 2 rows give 3 slot rows.
        return rows * 2 - 1;
    }

    /**
     * @return number of slots
     */
    public int getSlotsCount() {
        // For example, SIZE_4x2 has 7 * 3 = 21 slots.
        return getSlotColumns() * getSlotRows();
    }

    /**
     * Returns the slot index for column and row
     * 
     * @param column
     * @param row
     * @return
     */
    public int getIndex(int column, int row) {
        return SlotPosition.getIndex(column, row, getSlotColumns());
    }

    /**
     * For a given index represents the column index.
     * 
     * @param index
     * @return
     */
    public int getColumnIndex(int index) {
        // The result is 1-based, and slots run row after row, getSlotColumns() per row. For
        // example, with 5 slot columns, index 7 gives column 3.
        return (index % getSlotColumns()) + 1;
    }

    /**
     * For a given index represents the row index.
     * 
     * @param index
     * @return
     */
    public int getRowIndex(int index) {
        // The result is 1-based. For example, with 5 slot columns, index 7 gives row 2. A negative
        // index gives wrong results.
        return (index / getSlotColumns()) + 1;
    }

    /**
     * @return string resource id describing the size
     */
    public int getTextRes() {
        // The name is built from the size, for example "widget_size_3x2", so every size needs a
        // string resource with that name.
        return ResourceUtil.getStringByName("widget_size_" + this.columns + "x" + this.rows);
    }

    @Override
    public String toString() {
        return this.columns + "x" + this.rows;
    }

    /**
     * Returns the widget size for a given provider class.
     * 
     * @param providerClassName
     * @return widget size, never null
     */
    public static WidgetSize getSize(ComponentName providerClassName) {
        // Only the class name is compared; the package of the ComponentName is ignored. A null
        // argument falls through to the exception.
        if (providerClassName != null)
            for (WidgetSize size : WidgetSize.values())
                if (size.providerClass != null && size.providerClass.getName().equals(providerClassName.getClassName()))
                    return size;
        throw new IllegalArgumentException("No size for: " + providerClassName);
    }

    /**
     * Returns the widget size for columns and rows
     * 
     * @param columns
     * @param rows
     * @return widget size, never null
     */
    public static WidgetSize getSize(int columns, int rows) {
        // Any pair outside 1..5 columns and 1..5 rows throws.
        for (WidgetSize size : WidgetSize.values())
            if (size.columns == columns && size.rows == rows)
                return size;
        throw new IllegalArgumentException("No size for: " + columns + "x" + rows);
    }

    /**
     * Iterates over slot positions for this widget size.
     * 
     */
    @Override
    public Iterator<SlotPosition> iterator() {
        return new SlotPosition.SlotPositionIterator(this);
    }

}
