/*
 * Defines the slot type that launches a chosen application and shows its icon and label. The
 * listener form of getValue checks whether the package is installed, picks an icon, and records
 * whether the slot must be refreshed. It packs these into an AppLauncherSlotValue, and the
 * rendering getValue unpacks that into a SlotValue with a PendingIntent. The intent opens a market
 * page when the package is missing, or the application menu in disabler mode. Package add, remove
 * and change broadcasts trigger refreshes while the desktop is visible. createFromBitmap scales
 * icons to 72x72 and greys them out for disabled apps.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.ActivityData;
import com.norbetra.android.elixir.version.data.ApplicationData;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.MyWidgetActions;
import com.norbetra.android.elixir.widgets.action.StartApplicationWidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.menu.ApplicationMenuActivity;
import com.norbetra.android.elixir.widgets.params.ApplicationParameter;
import com.norbetra.android.elixir.widgets.params.BooleanParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.Utils;

public class AppLauncherType extends SlotType<AppLauncherType.AppLauncherSlotValue> {

	public static String ID = "APP_LAUNCHER";

	/**
	 * ID is declared before INSTANCE so that it is already set when the constructor passes it to
	 * super.
	 */
	public static AppLauncherType INSTANCE = new AppLauncherType();

	private AppLauncherType() {
		super(ID, R.string.slottype_application, new IconData(null,
				android.R.drawable.sym_def_app_icon));
	}

	@Override
	public int getLabelType(WidgetSettings widgetSettings) {
		// A single widget setting controls whether every application slot hides its label.
		return widgetSettings.hideAppLabels ? LABEL_HIDDEN : LABEL_NEEDED;
	}

	@Override
	protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
		parameters.addParameter(new ApplicationParameter("application",
				R.string.param_application, Parameter.TYPE_MANDATORY));
		parameters.addParameter(new BooleanParameter("disabler_mode",
				R.string.param_application_disabler_mode,
				Parameter.TYPE_OPTIONAL, slotData, false));
		addImageParameter(parameters);
		addLabelParameter(parameters, slotData);
	}

	/**
	 * Carries the result of the listener form of getValue to the rendering form. exists selects
	 * the market intent, refreshNeeded marks the slot for another refresh, and label and image are
	 * the defaults that slot parameters may replace.
	 */
	protected static class AppLauncherSlotValue {
		
		protected boolean exists;
		protected boolean refreshNeeded;
		protected CharSequence label;
		protected IconData image;
		
		public AppLauncherSlotValue(boolean exists, boolean refreshNeeded, CharSequence label,
				IconData image) {
			this.exists = exists;
			this.refreshNeeded = refreshNeeded;
			this.label = label;
			this.image = image;
		}
	}

	@Override
	public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
		if (desktopIsVisible) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.PACKAGE_CHANGED");
			filter.addAction("android.intent.action.PACKAGE_REMOVED");
			filter.addAction("android.intent.action.PACKAGE_ADDED");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			// Package broadcasts carry a package: data URI, and an IntentFilter with no data
			// scheme does not match intents that have data, so without this line none of the three
			// actions would arrive.
			filter.addDataScheme("package");
			return filter;
		} else
			return null;
	}	
	
	@Override
	public RefreshData getRefreshRate(Context context, SlotData slotData) {
		return new RefreshData(true);
	}
	
	@Override
	public String getKey(Context context, SlotData slotData, WidgetId widgetId, int cell) {
		ParameterValues parameterValues = slotData.getParameterValues();
		StartApplicationWidgetAction application = (StartApplicationWidgetAction) parameterValues.getParameter("application");
		// For a set application the key is the component's short form, such as
		// "{com.example/.Main}". An unset parameter gives an empty key.
		if (application != null)
			return application.getComponentName().toShortString();		
		else
			return "";
	}	
	
	@Override
	public AppLauncherSlotValue getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {		
		ParameterValues parameterValues = slotData.getParameterValues();
		StartApplicationWidgetAction application = (StartApplicationWidgetAction) parameterValues
				.getParameter("application");

		// The application parameter is mandatory and is dereferenced here without a check, so a
		// slot without it throws.
		String packageName = application.getComponentName().getPackageName();
		boolean exists = PackageUtils.isPackageExists(context, packageName);
		
		CharSequence label= application.getLabel().getText(context);
		
		// These defaults survive when the package is missing, so a missing app always shows the
		// stock icon and asks for a refresh.
		IconData image = new IconData(null, android.R.drawable.sym_def_app_icon);
		boolean refreshNeeded = true;
		if (exists) {
			ApplicationData applicationData = ApiHandler.getPackage(context).getApplication(packageName);
			ActivityData activityData = ApiHandler.getPackage(context).getActivity(application.getComponentName());					
			
			// A package whose ApplicationData cannot be read is treated as enabled.
			boolean enabled = ( applicationData == null || applicationData.isEnabled() );

			Uri uri = null;
			// Icon URIs are used only for enabled apps, with the activity's icon preferred over
			// the application's. A disabled app falls through to the drawable path so its icon can
			// be greyed.
			if (enabled) {
				if (activityData != null)
					uri = activityData.getIconUri();
				else if (applicationData != null)
					uri = applicationData.getIconUri();
			}
			
			if (uri != null) 
				image = new IconData(uri);
			else {					
				Drawable drawable = null;
				if (activityData != null)
					drawable = activityData.getInfo().loadIcon(context.getPackageManager());
				else if (applicationData != null)
					drawable = applicationData.getInfo().loadIcon(context.getPackageManager());
				
				// Only bitmap drawables are converted; any other drawable leaves the stock icon in
				// place.
				if (drawable != null && drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
					// The bitmap is reused as is only when it is ARGB_8888, at most 72 pixels each
					// way, and the app is enabled. A 96x96 icon, or any icon of a disabled app, is
					// redrawn by createFromBitmap.
					if (bitmap.getConfig() == Bitmap.Config.ARGB_8888 && bitmap.getWidth() <= 72 && bitmap.getHeight() <= 72 && enabled)
						image = new IconData(bitmap);
					else
						image = createFromBitmap(bitmap, enabled);
				}
			}
					
			// A refresh is requested only when the slot has no image parameter of its own and the
			// icon is still null or the stock icon.
			refreshNeeded = !parameterValues.hasParameter("image")
					&& ( image == null || image.hasImageRes(android.R.drawable.sym_def_app_icon) ) ;

		}

		Utils.logI("Image for " + packageName + " is: " + image + ", (exists: " + exists + ", refreshNeeded: " + refreshNeeded + ")");
		
		return new AppLauncherSlotValue(exists, refreshNeeded, label, image);
	}

	@Override
	public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData,
			Object value, WidgetId widgetId, int cell) {
	
		AppLauncherSlotValue appLauncherSlotValue = (AppLauncherSlotValue) value;
		
		ParameterValues parameterValues = slotData.getParameterValues();
		StartApplicationWidgetAction application = (StartApplicationWidgetAction) parameterValues
				.getParameter("application");

		// Intent
		String packageName = application.getComponentName().getPackageName();

		PendingIntent action = application.generatePendingIntent(context, widgetId, cell);
		// For a missing package the launch intent is replaced by a market intent. Its request code
		// is widgetId.hashCode(), and FLAG_UPDATE_CURRENT updates an existing matching
		// PendingIntent instead of creating another.
		if (!appLauncherSlotValue.exists)
			action = PendingIntent.getActivity(context, widgetId.hashCode(),
					IntentUtils.generateMarketIntent(packageName), PendingIntent.FLAG_UPDATE_CURRENT);

		// Disabler mode overrides both earlier choices, so even a missing app opens the
		// application menu.
		if (parameterValues.getBooleanParameter("disabler_mode", Boolean.FALSE)) {
			action = MyWidgetActions.getWidgetMenu(context, ApplicationMenuActivity.class, slotData)
					.generatePendingIntent(context, widgetId, cell);
		}	

		// Icon & Label
		SlotValue slotValue = new SlotValue(getLabelParameter(parameterValues, appLauncherSlotValue.label), 
				Utils.coalesce(new IconData[] {getImageParameter(context, widgetId, parameterValues), appLauncherSlotValue.image }),
				action, "", getLabelColorParameter(parameterValues));

		// The flag is only ever raised here, never cleared, so the SlotValue constructor's default
		// stands otherwise.
		if (appLauncherSlotValue.refreshNeeded) {
			Utils.logD("Refresh needed for: " + packageName);		
			slotValue.refreshNeeded = true;			
		}
		
		return slotValue;
	}

	/**
	 * Gives the label parameter if it is not empty, otherwise the application's label. A null
	 * application label becomes "" first, so the fallback is never null.
	 */
	public static String getLabel(Context context, SlotData slotData) {
		ParameterValues parameterValues = slotData.getParameterValues();
		StartApplicationWidgetAction application = (StartApplicationWidgetAction) parameterValues
				.getParameter("application");
		
		String label = Utils.toString(application.getLabel().getText(context), "");
		return Utils.coalesceNotEmpty(new String[] { (String) parameterValues.getParameter("label"), label });
	}

	/**
	 * Redraws the icon onto a new 72x72 ARGB_8888 bitmap. When colored is false the icon is
	 * desaturated and drawn at reduced alpha.
	 */
	public static IconData createFromBitmap(Bitmap original, boolean colored) {
		Bitmap target = null;
		try {
			target = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(target);
			Paint paint = new Paint();
			paint.setAlpha(255);
			paint.setAntiAlias(true);

			if (!colored) {
				ColorMatrix matrix = new ColorMatrix();
				// Saturation 0 turns the icon grey, and alpha 126 of 255 draws it at just under
				// half opacity.
				matrix.setSaturation(0);
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
				paint.setColorFilter(filter);
				paint.setAlpha(126);
			}
			
			// The whole source is stretched into 72x72 without keeping its aspect ratio, so a
			// 96x48 icon is scaled 0.75 across and 1.5 down.
			canvas.drawBitmap(original, new Rect(0, 0, original.getWidth(), original.getHeight()), new Rect(0, 0, 72, 72), paint);

		} catch (OutOfMemoryError e) {
			target = null;
		}

		return target != null ? new IconData(target) : new IconData(null, android.R.drawable.sym_def_app_icon);
	}	
	
}
