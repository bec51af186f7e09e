package com.norbetra.android.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.activity.MessageActivity;
import com.norbetra.android.ui.data.TextData;
import com.norbetra.android.ui.list.ItemAdapter;
import com.norbetra.android.ui.list.item.Item;
import com.norbetra.android.ui.list.item.TextItem;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.Utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class CommonUIUtils {

    public static int MATCH_PARENT = -1;

    /**
     * Converts density-independent pixels to rounded pixels, e.g. 16 dip at density 1.5 gives 24.
     */
    public static int getPixel(Context context, int dip) {
	return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
		dip, context.getResources().getDisplayMetrics()));
    }

    /*
     * Replaces the progress drawable while keeping the bounds of the previous one
     */
    public static void setProgressDrawable(ProgressBar pb, Drawable d) {
	// A newly set drawable has empty bounds; copying the old ones keeps it drawn at the same size.
	Rect bounds = pb.getProgressDrawable().getBounds();
	pb.setProgressDrawable(d);
	pb.getProgressDrawable().setBounds(bounds);
    }

    public static void linkListViewActions(ListView listView) {
	linkListViewActions(listView, null, null);
    }

    public static void linkListViewActions(ListView listView,
	    final OnItemClickListener orgOnItemClickListener,
	    final OnItemLongClickListener orgOnItemLongClickListener) {
	listView.setOnItemClickListener(new OnItemClickListener() {
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position,
		    long id) {
		// Every adapter entry must be an Item, or this cast throws.
		Item item = (Item) parent.getItemAtPosition(position);
		if (item.onClickAction != null)
		    item.onClickAction.onClick(view);
		// original call in the end
		if (orgOnItemClickListener != null)
		    orgOnItemClickListener.onItemClick(parent, view, position, id);
	    }
	});
	listView.setOnItemLongClickListener(new OnItemLongClickListener() {
	    @Override
	    public boolean onItemLongClick(AdapterView<?> parent, View view,
		    int position, long id) {
		// Long press falls back to the click action. Returning false when neither action exists
		// leaves the press unconsumed.
		Item item = (Item) parent.getItemAtPosition(position);
		if (item.onLongClickAction != null)
		    item.onLongClickAction.onLongClick(view);
		else if (item.onClickAction != null)
		    item.onClickAction.onClick(view);
		else
		    return false;
		// original call in the end
		if (orgOnItemLongClickListener != null)
		    orgOnItemLongClickListener.onItemLongClick(parent, view, position,
			    id);
		return true;
	    }
	});
    }

    /**
     * Walks from the end so removals never shift an index still to be visited. An item that cannot
     * be last is dropped unless the item now after it can be last. Example: [A(can), B(cannot),
     * C(cannot)] gives i=2 removes C, i=1 removes B (now last), i=0 keeps A.
     */
    public static void removeListLastItems(List<Item> list) {
	for (int i = list.size() - 1; i >= 0; i--) {
	    Item item = list.get(i);
	    boolean nextItemCanBeLast = (i != list.size() - 1)
		    && list.get(i + 1).canBeLastItem();
	    if (!item.canBeLastItem() && !nextItemCanBeLast)
		list.remove(i);
	}
    }

    /**
     * Same rule as the list version, applied to the adapter; getCount() is read again each step,
     * so it sees earlier removals.
     */
    public static void removeListLastItems(ItemAdapter adapter) {
	for (int i = adapter.getCount() - 1; i >= 0; i--) {
	    Item item = adapter.getItem(i);
	    boolean nextItemCanBeLast = (i != adapter.getCount() - 1)
		    && adapter.getItem(i + 1).canBeLastItem();
	    if (!item.canBeLastItem() && !nextItemCanBeLast)
		adapter.remove(item);
	}
    }

    public static Intent getMessageIntent(Context context, int titleResId, int textResId) {
	return getMessageIntent(context, new TextData(titleResId), new TextData(
		textResId));
    }

    public static Intent getMessageIntent(Context context, TextData title, TextData text) {
	Intent intent = IntentUtils.generateIntent(context, MessageActivity.class, 0);
	if (title != null)
	    intent.putExtra(MessageActivity.EXTRA_TITLE, title);
	if (text != null)
	    intent.putExtra(MessageActivity.EXTRA_TEXT, text);
	// Starting an activity from a non-Activity context requires a new task.
	if (!(context instanceof Activity))
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	return intent;
    }

    public static void showMessage(Context context, int titleResId, int textResId) {
	showMessage(context, new TextData(titleResId), new TextData(textResId));
    }

    public static void showMessage(Context context, TextData title, TextData text) {
	IntentUtils.startActivity(context, getMessageIntent(context, title, text));
    }

    public static AlertDialog confirmDialog(Context context, int titleResId,
	    int textResId, DialogInterface.OnClickListener confirmClickListener) {
	return confirmDialog(context, new TextData(titleResId), new TextData(textResId),
		confirmClickListener);
    }

    public static AlertDialog confirmDialog(Context context, TextData title,
	    TextData text, DialogInterface.OnClickListener confirmClickListener) {
	return confirmDialog(context, title, text, confirmClickListener,
		new DialogInterface.OnClickListener() {
		    @Override
		    public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		    }
		});
    }

    public static AlertDialog confirmDialog(Context context, TextData title,
	    TextData text, DialogInterface.OnClickListener confirmClickListener,
	    DialogInterface.OnClickListener cancelClickListener) {
	AlertDialog.Builder builder = new AlertDialog.Builder(context);
	if (title != null)
	    builder.setTitle(title.getText(context));
	if (text != null)
	    builder.setMessage(text.getText(context));
	builder.setPositiveButton(android.R.string.ok, confirmClickListener);
	builder.setNegativeButton(android.R.string.cancel, cancelClickListener);
	return builder.show();
    }

    public static void notifyDialog(Context context, int titleResId, int textResId,
	    DialogInterface.OnClickListener onClickListener,
	    DialogInterface.OnCancelListener onCancelListener) {
	notifyDialog(context, new TextData(titleResId), new TextData(textResId),
		onClickListener, onCancelListener);
    }

    public static void notifyDialog(Context context, TextData title, TextData text,
	    DialogInterface.OnClickListener onClickListener,
	    DialogInterface.OnCancelListener onCancelListener) {
	try {
	    // Dialogs need an Activity window; other contexts show the message through
	    // MessageActivity.
	    if (context instanceof Activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(
			context, R.style.DialogTheme));
		// Unlike confirmDialog, title and text are dereferenced here and must not be null.
		builder.setTitle(title.getText(context));
		builder.setMessage(text.getText(context));
		builder.setPositiveButton(android.R.string.ok, onClickListener);
		builder.setOnCancelListener(onCancelListener);
		builder.show();
	    } else
		showMessage(context, title, text);
	} catch (Throwable t) {
	    Utils.log(t);
	}
    }

    public static void notifyInstallDialog(Context context, int titleResId, int textResId,
	    final String packageName) {
	notifyInstallDialog(context, new TextData(titleResId), new TextData(textResId),
		packageName);
    }

    public static void notifyInstallDialog(final Context context, TextData title,
	    TextData text, final String packageName) {
	// Without an Activity, the install button is lost and only the message is shown.
	if (context instanceof Activity) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle(title.getText(context));
	    builder.setMessage(text.getText(context));
	    builder.setNeutralButton(R.string.button_install,
		    new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			    IntentUtils.openMarket(context, packageName);
			}
		    });
	    builder.setPositiveButton(android.R.string.ok, null);
	    builder.show();
	} else
	    showMessage(context, title, text);
    }

    public static void dismissDialog(Dialog dialog) {
	if (dialog != null) {
	    try {
		// Dismissing can throw once the dialog's window is already gone; that is ignored.
		dialog.dismiss();
	    } catch (Throwable t) {
		// do nothing
	    }
	}
    }

    public static Toast createToast(Context context, CharSequence text, boolean longTime) {
	return Toast.makeText(context, text,
		longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static Toast createToast(Context context, int textResId, boolean longTime) {
	return Toast.makeText(context, textResId,
		longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void notifyToast(Context context, CharSequence text, boolean longTime) {
	notifyToast(context, text, longTime, null);
    }

    public static void notifyToast(final Context context, final CharSequence text,
	    final boolean longTime, Handler handler) {
	// Empty text shows nothing.
	boolean valid = Utils.notEmpty(text);
	try {
	    if (valid)
		if (handler != null)
		    handler.post(new Runnable() {
			@Override
			public void run() {
			    createToast(context, text, longTime).show();
			}
		    });
		else
		    createToast(context, text, longTime).show();
	} catch (Exception e) {
	    // do nothing
	}
    }

    public static void notifyToast(Context context, int textResId, boolean longTime) {
	notifyToast(context, textResId, longTime, null);
    }

    public static void notifyToast(Context context, int textResId, boolean longTime,
	    Handler handler) {
	notifyToast(context, context.getText(textResId), longTime, handler);
    }

    public static <Progress, Result> View.OnClickListener toOnClick(
	    final AsyncTaskExt<Progress, Result> task) {
	return new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		try {
		    // The task runs only when canStarted() allows it; errors go to the shared error
		    // handler.
		    if (task.canStarted())
			task.execute();
		} catch (Throwable t) {
		    Utils.handleError(v.getContext(), t, false, true);
		}
	    }
	};
    }

    public static <Progress, Result> Item toItem(AsyncTaskExt<Progress, Result> task) {
	return new TextItem(task.getName(), toOnClick(task));
    }

    /**
     * The task runs only when all permissions are granted; otherwise they are requested and a
     * later click runs it.
     */
    public static <Progress, Result> Item toItem(final Activity activity,
	    final AsyncTaskExt<Progress, Result> task, final String... permissions) {
	final View.OnClickListener onClick = toOnClick(task);
	return new TextItem(task.getName(), new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (Utils.requestPermissionsIfNeeded(activity, 0, permissions))
		    onClick.onClick(v);
	    }
	});
    }

    @SuppressLint("NewApi")
    public static void setFinishOnTouchOutside(Activity activity) {
	// setFinishOnTouchOutside exists from API 11; older devices skip it.
	if (Utils.hasApi(11))
	    activity.setFinishOnTouchOutside(true);
    }

    public static Drawable loadDrawable(Context context, Uri uri)
	    throws FileNotFoundException {
	Drawable result = null;
	try {
	    if (uri != null) {
		String scheme = uri.getScheme();
		if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
		    PackageManager pm = context.getPackageManager();
		    Resources res = pm.getResourcesForApplication(uri.getAuthority());
		    List<String> path = uri.getPathSegments();
		    int len = path.size();
		    int id;
		    // android.resource URIs use the authority as the package. One segment is a numeric id
		    // or a drawable name; two segments are type and name.
		    if (len == 1) {
			try {
			    id = Integer.parseInt(path.get(0));
			} catch (NumberFormatException e) {
			    // path.get(0) might be name of resource
			    id = res.getIdentifier(path.get(0), "drawable",
				    uri.getAuthority());
			}
		    } else if (len == 2) {
			id = res.getIdentifier(path.get(1), path.get(0), uri.getAuthority());
		    } else {
			throw new FileNotFoundException("More than two path segments: "
				+ uri);
		    }
		    // getIdentifier returns 0 when nothing matches, which leaves the result null.
		    if (id != 0) {
			result = res.getDrawable(id);
		    }
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)
			|| ContentResolver.SCHEME_FILE.equals(scheme)) {
		    InputStream is = null;
		    try {
			// Stream failures are swallowed here, so a missing content or file URI yields null
			// plus a warning, not an exception.
			is = context.getContentResolver().openInputStream(uri);
			result = Drawable.createFromStream(is, null);
		    } catch (Exception e) {
			// do nothing
		    } finally {
			if (is != null) {
			    try {
				is.close();
			    } catch (IOException e) {
				// do nothing
			    }
			}
		    }
		} else {
		    // Any other scheme, including none, is treated as a plain file path.
		    result = Drawable.createFromPath(uri.toString());
		}
		if (result == null)
		    Utils.logW("Can't load drawable: " + uri);
	    }

	} catch (FileNotFoundException e) {
	    throw e;
	} catch (PackageManager.NameNotFoundException e) {
	    throw new FileNotFoundException("Package not found: " + uri);
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
	return result;
    }

    public static Bitmap drawableToBitmap(Drawable d) {
	Bitmap result = null;
	if (d == null)
	    return result;
	// The drawable's own bitmap is returned, not a copy.
	if (d instanceof BitmapDrawable)
	    result = ((BitmapDrawable) d).getBitmap();
	else {
	    // Non-bitmap drawables are rendered at their intrinsic size; createBitmap rejects a width
	    // or height below 1.
	    result = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(),
		    Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(result);
	    d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
	    d.draw(canvas);
	}
	return result;
    }

    public static IconData createIconData(Context context, Uri uri, boolean loadBitmap) {
	if (uri == null)
	    return null;

	// A resource URI with a single non-numeric segment is always converted to a bitmap, even when
	// loadBitmap is false.
	boolean badUri = false;
	String scheme = uri.getScheme();
	if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
	    List<String> path = uri.getPathSegments();
	    if (path.size() == 1) {
		try {
		    Integer.parseInt(path.get(0));
		} catch (NumberFormatException e) {
		    // path.get(0) might be name of resource
		    badUri = true;
		}

	    }
	}
	if (badUri || loadBitmap) {
	    try {
		Drawable d = loadDrawable(context, uri);
		Bitmap b = CommonUIUtils.drawableToBitmap(d);
		return new IconData(b);
	    } catch (FileNotFoundException e) {
		Utils.logW("File not found for: " + uri);
	    }
	}
	return new IconData(uri);
    }

}
