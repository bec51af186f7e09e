/*
 * Shows one item of a list with left and right arrows, and lets the user step through the items by
 * tapping an arrow, by a horizontal gesture on an attached overlay, or by picking from a popup
 * list opened by tapping the view. setItems stores the list, listener and starting index and then
 * builds the controls. setAlwaysVisible therefore has to be called before setItems, and
 * setGestureOverlayView after it, since both depend on that state. Every way of choosing reports
 * the new index and item to the listener. The view itself changes its shown text and index only
 * through setItems or setSelection.
 */
package com.norbetra.android.elixir.gui;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbetra.android.elixir.util.GesturesUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.activity.UIActivity;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.popup.QuickAction;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class SelectorView<T> extends LinearLayout implements GestureOverlayView.OnGesturePerformedListener {

	/**
	 * Index of the item whose text is shown; -1 means none, and initGui then leaves the inflated
	 * text untouched.
	 */
	protected List<T> items;
	protected SelectorViewListener<T> listener;
	protected int selectedIndex = -1;
	/**
	 * Read only inside initGui, where it keeps the view on screen when there are fewer than two
	 * items.
	 */
	protected boolean alwaysVisible = false;

	public SelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.view_selector, this, true);
	}

	public void setItems(UIActivity activity, SelectorViewListener<T> listener, List<T> items, int selectedIndex) {
		this.listener = listener;
		this.items = items;
		this.selectedIndex = selectedIndex;
		initGui(activity);
	}

	/**
	 * Null arguments are dropped, so selectedIndex counts positions in the filtered list, not in
	 * the argument array.
	 */
	public void setItems(UIActivity activity, SelectorViewListener<T> listener, int selectedIndex, T... items) {
		this.listener = listener;
		this.items = new LinkedList<T>();
		this.selectedIndex = selectedIndex;
		for (T item : items)
			if (item != null)
				this.items.add(item);
		initGui(activity);
	}

	/**
	 * Unlike initGui, this does no range check, so the index must lie within items.
	 */
	public void setSelection(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		TextView textView = (TextView) findViewById(R.id.text);
		textView.setText(Utils.toString(getContext(), items.get(selectedIndex)));
	}

	public void setAlwaysVisible() {
		this.alwaysVisible = true;
	}

	/**
	 * Clears every existing gesture listener on the overlay so only this view reacts; with fewer
	 * than two items nothing is added and the overlay stays inert.
	 */
	public void setGestureOverlayView(GestureOverlayView gesturesView) {
		gesturesView.removeAllOnGesturePerformedListeners();
		gesturesView.setGestureVisible(false);
		if (items.size() > 1) 
			gesturesView.addOnGesturePerformedListener(this);	
	}
	
	private void initGui(final UIActivity activity) {
		// Navigation needs at least two items; with one or none the arrows are hidden and no popup
		// is offered.
		final boolean visible = items.size() > 1;
		if (!visible && !alwaysVisible)
			setVisibility(GONE);

		if (selectedIndex >= 0 && selectedIndex < items.size()) {
			T item = items.get(selectedIndex);
			TextView textView = (TextView) findViewById(R.id.text);
			textView.setText(Utils.toString(getContext(), item));
		}

		// The popup lists every item with the current one marked; picking one calls the listener
		// with a null gesture name, as arrow taps do.
		if (visible) {
			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					QuickAction quickAction = new QuickAction(activity);
					for (int i = 0; i < items.size(); i++) {
						final T item = items.get(i);
						TextItem textItem = new TextItem(Utils.toString(getContext(), item));
						final int index = i;
						boolean selected = index == selectedIndex;
						quickAction.addItem(textItem.setSelected(selected).setOnClickAction(new OnClickListener() {
							@Override
							public void onClick(View v) {
								listener.selectorItemSelected(index, item, null);
							}
						}));
					}
					quickAction.show(v);
				}
			});
		}

		View leftIcon = findViewById(R.id.icon_left);
		leftIcon.setVisibility(visible ? VISIBLE : GONE);
		leftIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goLeft(null);
			}
		});
		
		View rightIcon = findViewById(R.id.icon_right);
		rightIcon.setVisibility(visible ? VISIBLE : GONE);
		rightIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				goRight(null);
			}
		});
	}

	public void onGesturePerformed(GestureOverlayView overlay, final Gesture gesture) {
		String name = GesturesUtil.recognize(SelectorView.this.getContext(), gesture);
		if (name != null) {
			// Directions are crossed: a left gesture advances to the next item and a right gesture
			// goes back.
			if (name.equals(GesturesUtil.GESTURE_LEFT))
				goRight(name);
			else if (name.equals(GesturesUtil.GESTURE_RIGHT))
				goLeft(name);
		}
	}

	public void goLeft(String gestureName) {
		int size = items.size();
		if (size > 1) {
			// Adding size before subtracting keeps the result non-negative and wraps from the
			// first item to the last, e.g. size 3 and index 0 give (0+3-1)%3 = 2.
			int index = ((selectedIndex + size) - 1) % size;
			T item = items.get(index);
			listener.selectorItemSelected(index, item, gestureName);
		}
	}

	public void goRight(String gestureName) {
		int size = items.size();
		if (size > 1) {
			// Wraps from the last item to the first, e.g. size 3 and index 2 give 3%3 = 0;
			// selectedIndex itself is not changed here.
			int index = (selectedIndex + 1) % size;
			T item = items.get(index);
			listener.selectorItemSelected(index, item, gestureName);
		}
	}

	public static interface SelectorViewListener<T> {
		public void selectorItemSelected(int index, T item, String gestureName);
	}

}
