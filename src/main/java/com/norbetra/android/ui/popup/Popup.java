/*
 * Wraps a PopupWindow shown over a UIActivity and keeps the activity informed of which window is
 * currently up. show builds a transparent, touchable, focusable window that closes itself on an
 * outside touch, places it at absolute coordinates, and registers it with the activity. dismiss
 * closes the window and clears that registration. Subclasses supply the content view and the
 * position.
 */
package com.norbetra.android.ui.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.activity.UIActivity;

public class Popup {

	protected UIActivity activity;
	protected PopupWindow window;

	protected Popup(UIActivity activity) {
		this.activity = activity;
	}

	/**
	 * Because window is nulled, a second call skips the window and only clears the activity's
	 * shown popup again.
	 */
	protected void dismiss() {
		if (window != null) {
			window.dismiss();
			window = null;
		}
		activity.setShownPopup(null);
	}

	protected void show(View parent, View view, int x, int y) {
		window = new PopupWindow(view);
		window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
					return true;
				}
				return false;
			}
		});
		window.setWidth(LayoutParams.WRAP_CONTENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);

		window.setAnimationStyle(R.style.UI_Popup);
		window.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);

		activity.setShownPopup(window);
	}

}
