/*
 * Renders widget content straight into a live ViewGroup owned by an Activity, so the WidgetContext
 * calls that drive a widget can also draw it on screen. setLayout clears the container and
 * inflates a layout into it, and the other setters then look up child views by id inside that
 * inflated tree. The ids passed to them must therefore exist in the current layout. Each setter
 * changes the view at once, which is why commit has nothing to do.
 */
package com.norbetra.android.elixir.widgets.data;

import android.app.Activity;
import android.app.PendingIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

public class WidgetContextViewImpl implements WidgetContext {

	protected Activity activity;
	protected ViewGroup view;
	protected WidgetType widgetType;
	protected WidgetSettings widgetSettings;

	public WidgetContextViewImpl(Activity activity, ViewGroup view, WidgetType widgetType, WidgetSettings widgetSettings) {
		super();
		this.activity = activity;
		this.view = view;
		this.widgetType = widgetType;
		this.widgetSettings = widgetSettings;
	}

	public void setLayout(int layout) {
		view.removeAllViews();
		// Passing true as attachToRoot adds the inflated views directly to the container that
		// removeAllViews just emptied.
		activity.getLayoutInflater().inflate(layout, view, true);

		// Only vertical padding is set and horizontal padding stays zero; getPixel turns the value
		// 10 into pixels for this context.
		int padding = CommonUIUtils.getPixel(view.getContext(), 10);
		view.setPadding(0, padding, 0, padding);
	}

	public void setBackgroundResource(int viewId, int res) {
		view.findViewById(viewId).setBackgroundResource(res);
	}

	public void setBackgroundColor(int viewId, int color) {
		view.findViewById(viewId).setBackgroundColor(color);
	}

	/**
	 * The boxed id lets callers pass null to skip the call. A missing view is only logged here,
	 * while the other setters call methods on the lookup result directly and would throw a
	 * NullPointerException.
	 */
	public void setViewVisibility(Integer viewId, int visibility) {
		if (viewId == null)
			return;
		View view = this.view.findViewById(viewId);
		if (view != null)
			view.setVisibility(visibility);
		else
			Utils.logW("View not found: " + viewId);
	}

	public void setText(int viewId, CharSequence text) {
		((TextView) view.findViewById(viewId)).setText(text);
	}

	public void setImage(int viewId, IconData icon) {
		if (icon != null) {
			// Only single-row widgets decode icon-pack icons to a bitmap.
			boolean createBitmap = widgetSettings.size.getRows() == 1;
			icon.fillImageView((ImageView) view.findViewById(viewId), widgetType, widgetSettings, createBitmap);
		}
	}

	public void setImageAlpha(int viewId, int alpha) {
		((ImageView) view.findViewById(viewId)).setAlpha(alpha);
	}

	public void setOnClickPendingIntent(int viewId, PendingIntent pendingIntent) {
		// The final copy is what the anonymous listener captures. A null intent removes any click
		// listener instead of installing one.
		final PendingIntent intent = pendingIntent;
		view.findViewById(viewId).setOnClickListener(intent == null ? null : new View.OnClickListener() {

			public void onClick(View view) {
				try {
					intent.send();
				} catch (Throwable e) {
					// Any failure from send is handed to Utils.handleError, so a cancelled or
					// broken intent does not propagate out of the click handler.
					Utils.handleError(view.getContext(), e, true, true);
				}
			}
		});
	}

	/**
	 * Left empty because every setter has already changed the views.
	 */
	public void commit() {
	}

}
