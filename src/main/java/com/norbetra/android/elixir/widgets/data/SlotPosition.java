/*
 * Locates a slot in a widget grid by 1-based column and row, and maps it to a 0-based row-major
 * index. The nested iterator walks the slots of a WidgetSize in that index order.
 */
package com.norbetra.android.elixir.widgets.data;

import java.io.Serializable;
import java.util.Iterator;

public class SlotPosition
		implements Serializable {

	private static final long serialVersionUID = 8707220211430342156L;

	public int column, row;
	private int columns;

	public SlotPosition(int columns, int column, int row) {
		this.columns = columns;
		this.column = column;
		this.row = row;
	}

	public int getIndex() {
		return getIndex(column, row, columns);
	}

	// label

	@Override
	public String toString() {
		return (row + ". row") + " " + (column + ". column");
	}

	public static int getIndex(int column, int row, int columns) {
		// Example: with 4 columns, column 2 and row 3 give (3-1)*4 + (2-1) = 9.
		return (row - 1) * columns + (column - 1);
	}

	public static class SlotPositionIterator
			implements Iterator<SlotPosition> {

		protected int index = -1;
		protected int length;
		protected int columns;
		protected SlotPosition slotPosition;

		public SlotPositionIterator(WidgetSize widgetSize) {
			this.length = widgetSize.getSlotsCount();
			this.columns = widgetSize.getSlotColumns();
			// One SlotPosition is reused: next() changes and returns this same object, so callers
			// must copy any values they keep.
			slotPosition = new SlotPosition(columns, 1, 1);
		}

		@Override
		public boolean hasNext() {
			// index starts at -1, so a length of 0 yields no positions.
			return index < length - 1;
		}

		@Override
		public SlotPosition next() {
			index++;
			slotPosition.row = index / columns + 1;
			slotPosition.column = (index % columns) + 1;
			return slotPosition;
		}

		@Override
		public void remove() {
			throw new IllegalStateException("Remove not supported");
		}

	}

}
