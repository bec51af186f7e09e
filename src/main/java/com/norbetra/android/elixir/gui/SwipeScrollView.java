/*
 * ScrollView that takes over a touch stream only for gestures that move more vertically than
 * horizontally, leaving sideways swipes to its children.
 */
package com.norbetra.android.elixir.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class SwipeScrollView extends ScrollView {


	private GestureDetector gestureDetector;

	public SwipeScrollView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		gestureDetector = new GestureDetector(new YScrollDetector());
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// super runs first on every event so the ScrollView keeps its own drag state, but its
		// result is used only when the detector has just seen a mostly vertical scroll.
		boolean ret = super.onInterceptTouchEvent(ev);
		if (gestureDetector.onTouchEvent(ev))
			return ret;
		return false;
	}

	// Only intercepts mostly vertical scrolls
	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			try {
				// Distances are per-event deltas; e.g. distanceX 10 and distanceY 4 return false,
				// so the event is not intercepted.
				if (Math.abs(distanceY) > Math.abs(distanceX)) {
					return true;
				}
			} catch (Exception e) {
				;
			}
			return false;
		}

	}
	
}
