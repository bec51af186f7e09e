/*
 * Connects views to toasts, intents, Actions and Runnables through click, long-click and touch
 * listeners, and turns Actions and intents into list Items. Handlers that start an intent first
 * check IntentUtils.hasActivity, and send failures to Utils.handleError with the clicked view's
 * context. The view-listener Action handlers call execute only after isAvailable returns true.
 * Each long-click listener returns true, which consumes the gesture. The toItem methods return
 * null when there is nothing to show, so callers must handle null items.
 */
package com.norbetra.android.elixir.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norbetra.android.elixir.action.Action;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

public class UIUtil {

	/**
	 * The message id and toast length are captured here, and the toast uses the clicked view's
	 * context at click time.
	 */
	public static void notifyToastClick(View view, int messageId, boolean longToast) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view1) {
				Utils.notifyToast(view1.getContext(), messageId, longToast);
			}
		});
	}

	public static void notifyToastOnLongClick(View view, int messageId, boolean longToast) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view1) {
				Utils.notifyToast(view1.getContext(), messageId, longToast);
				return true;
			}
		});
	}

	/**
	 * An intent that no activity can handle is ignored without notice, and any exception from
	 * starting it goes to handleError.
	 */
	public static void startOnClick(View view, final Intent intent) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view1) {
				try {
					if (IntentUtils.hasActivity(view1.getContext(), intent)) {
						view1.getContext().startActivity(intent);
					}
				} catch (Throwable t) {
					Utils.handleError(view1.getContext(), t, true, true);
				}
			}
		});
	}

	/**
	 * Unlike the intent and Runnable variants, exceptions thrown by isAvailable or execute are not
	 * caught here.
	 */
	public static void startOnClick(View view, final Action action) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view1) {
				if (action != null && action.isAvailable(view1.getContext()))
					action.execute(view1.getContext());
			}
		});
	}

	public static void startOnLongClick(View view, final Intent intent) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view1) {
				try {
					if (IntentUtils.hasActivity(view1.getContext(), intent)) {
						view1.getContext().startActivity(intent);
					}
				} catch (Throwable t) {
					Utils.handleError(view1.getContext(), t, true, true);
				}
				// Logged after each long click, whether the activity started, was skipped or
				// failed.
				Utils.logI("STARTED");
				return true;
			}
		});
	}

	public static void startOnLongClick(View view, final Action action) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view1) {
				if (action != null && action.isAvailable(view1.getContext()))
					action.execute(view1.getContext());
				return true;
			}
		});
	}

	public static void startOnClick(View view, final Runnable runnable) {
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view1) {
				try {
					if (runnable != null) {
						runnable.run();
					}
				} catch (Throwable t) {
					Utils.handleError(view1.getContext(), t, true, true);
				}
			}
		});
	}

	public static void startOnLongClick(View view, final Runnable runnable) {
		view.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view1) {
				try {
					if (runnable != null) {
						runnable.run();
					}
				} catch (Throwable t) {
					Utils.handleError(view1.getContext(), t, true, true);
				}
				return true;
			}
		});
	}

	/**
	 * ACTION_DOWN sets the highlight color, and UP or CANCEL sets transparent rather than the
	 * earlier background. Returning false leaves the event for the view's own click handling.
	 */
	public static void setHover(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view1, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						view1.setBackgroundColor(Constants.TEXTCOLOR_BLUE);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						view1.setBackgroundColor(Color.TRANSPARENT);
						break;
				}
				return false;
			}
		});
	}

	/**
	 * Null or empty text hides the view with GONE, which frees its layout space. Setting "" keeps
	 * old text from staying in the view.
	 */
	public static void setTextOrHide(TextView textView, CharSequence value) {
		textView.setVisibility(Utils.isEmpty(value) ? View.GONE : View.VISIBLE);
		textView.setText(Utils.coalesce(value,""));
	}
	
	/**
	 * No isAvailable check is made here; toItem makes it when building items. Errors pass false as
	 * handleError's third argument, where the view listeners above pass true.
	 */
	public static View.OnClickListener toOnClick(final Action action) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				try {
					if (action != null)
						action.execute(view.getContext());
				} catch (Throwable t) {
					Utils.handleError(view.getContext(), t, false, true);
				}
			}
		};
	}
	
	/**
	 * Starting the activity, and any handling of a missing one, are left to
	 * IntentUtils.startActivity.
	 */
	public static View.OnClickListener toOnClick(final Intent intent) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				IntentUtils.startActivity(view.getContext(), intent);
			}
		};
	}

	/**
	 * The result comes back to the given activity under requestCode, not to the clicked view's
	 * context.
	 */
	public static View.OnClickListener toOnClick(final Activity activity, final Intent intent, final int requestCode) {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				IntentUtils.startActivityForResult(activity, intent, requestCode);
			}
		};
	}

	/**
	 * The label comes from action.getLabel() resolved against context, and a null or unavailable
	 * action yields null.
	 */
	public static Item toItem(Context context, Action action) {
		return action != null && action.isAvailable(context) ? new TextItem(action.getLabel().getText(context), toOnClick(action)) : null;
	}
	
	/**
	 * A null intent yields a null item instead of a dead entry.
	 */
	public static Item toItem(String title, Intent intent) {
		return intent != null ? new TextItem(title, toOnClick(intent)) : null;
	}

	public static Item toItem(Activity activity, String title, Intent intent, int requestCode) {
		return intent != null ? new TextItem(title, toOnClick(activity, intent, requestCode)) : null;
	}

	
}
