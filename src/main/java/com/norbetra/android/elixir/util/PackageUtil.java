/*
 * Checks for the add-on packages and their versions, works out donation or license status, and
 * shows the donation dialog. The is...Exists helpers pass fixed package names to PackageUtils.
 * isDonator combines three sources: a stored preference, a content-provider flag from the
 * PACKAGE_ELIXIR app, and a stored license result from the key package.
 */
package com.norbetra.android.elixir.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.PackageUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.ProviderUtils;
import com.norbetra.android.util.Utils;

public class PackageUtil {

	public static String PACKAGE_ELIXIR = "com.norbetra.android.elixir";
	public static String PACKAGE_ADMIN = "com.norbetra.android.elixir.admin";
	public static String PACKAGE_WIDGET = "com.norbetra.android.elixir.widget";
	public static String PACKAGE_SYSTEM = "com.norbetra.android.elixir.system";
	public static String PACKAGE_PERSONAL = "com.norbetra.android.elixir.personal";
	public static String PACKAGE_KEY = "com.norbetra.android.elixir.key";

	public static boolean isElixirExists(Context ctx) {
		return PackageUtils.isPackageExists(ctx, PACKAGE_ELIXIR);
	}

	public static boolean isElixirExists(Context ctx, boolean systemOnly) {
		return PackageUtils.isPackageExists(ctx, PACKAGE_ELIXIR, systemOnly, 0);
	}

	public static boolean isAdminExists(Context ctx) {
		return PackageUtils.isPackageExists(ctx, PACKAGE_ADMIN);
	}

	public static boolean isKeyExists(Context ctx) {
		return PackageUtils.isPackageExists(ctx, PACKAGE_KEY);
	}

	public static boolean isPersonalExists(Context ctx) {
		return PackageUtils.isPackageExists(ctx, PACKAGE_PERSONAL);
	}

	public static boolean isSystemExists(Context ctx) {
		return PackageUtils.isPackageExists(ctx, PACKAGE_SYSTEM);
	}

	public static boolean isSystemExists(Context ctx, boolean systemOnly, int minVersion) {
		return PackageUtils.isPackageExists(ctx, PACKAGE_SYSTEM, systemOnly, minVersion);
	}

	public static boolean isWidgetExists(Context ctx) {
		return PackageUtils.isPackageExists(ctx, PACKAGE_WIDGET);
	}

	public static boolean isWidgetExists(Context ctx, boolean systemOnly) {
		return PackageUtils.isPackageExists(ctx, PACKAGE_WIDGET, systemOnly, 0);
	}

	/**
	 * Returns null when the package is not installed.
	 */
	public static String getVersionName(Context ctx, String pkgName) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		if (info == null)
			return null;
		return info.versionName;
	}

	public enum EXIST {
		ALL, ONE, NONE
	};

	/**
	 * A missing package makes ALL fail and is skipped in the other modes. Any installed package
	 * below minVersion fails every mode. ONE needs at least one installed match, while NONE is
	 * true unless an installed package is too old. Example with minVersion 10, one package missing
	 * and one at version 12: ALL gives false, while ONE and NONE give true.
	 */
	public static boolean hasVersion(Context ctx, EXIST mode, int minVersion, String... pkgNames) {
		PackageManager pm = ctx.getPackageManager();
		boolean found = false;
		for (String pkgName : pkgNames) {
			PackageInfo info = null;
			try {
				info = pm.getPackageInfo(pkgName, 0);
			} catch (PackageManager.NameNotFoundException e) {
			}
			if (info == null) {
				if (mode == EXIST.ALL)
					return false;
			} else {
				if (info.versionCode < minVersion)
					return false;
				found = true;
			}
		}
		if (mode == EXIST.ONE)
			return found;
		else
			return true;
	}

	/**
	 * Returns null, after reporting the error, when PACKAGE_ELIXIR is not installed.
	 */
	public static Context getElixirContext(Context ctx) {
		try {
			return ctx.createPackageContext(PACKAGE_ELIXIR, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Utils.handleError(ctx, e, true, false);
			return null;
		}
	}

	/**
	 * Tries three sources in order and returns true on the first that grants access: the _hide_ads
	 * preference, the is_donated provider value, then the key package's license.
	 */
	public static boolean isDonator(final Context ctx) {
		Boolean hideAds = PreferencesUtil.getBoolean(ctx, "_hide_ads", null);
		if (hideAds != null && hideAds)
			return true;
		else
			Utils.logI("Hide ads: " + hideAds);

		if (isElixirExists(ctx)) {
			Boolean bHideAds = ProviderUtils.getProviderBoolean(ctx, "com.norbetra.android.elixir.provider", "is_donated", null);
			if (bHideAds != null && bHideAds)
				return true;
			else
				Utils.logI("Hide ads from elixir: " + bHideAds);
		}

		if (isKeyExists(ctx)) {
			// The provider query runs on a background thread and only stores its result in
			// _has_license. This call therefore reads the value saved by an earlier run. Any
			// check_access result except 0 counts as licensed, including the -1 default.
			new Thread() {
				@Override
				public void run() {
					try {
						boolean hasLicense = ProviderUtils.getProviderInteger(ctx, "com.norbetra.android.elixir.key.provider", "check_access", -1) != 0;
						PreferencesUtil.putBoolean(ctx, "_has_license", hasLicense);
						Utils.logI("Received has license: " + hasLicense);
					} catch (Throwable t) {
						Utils.log(t);
					}
				}
			}.start();

			Boolean hasLicence = PreferencesUtil.getBoolean(ctx, "_has_license", null);
			Utils.logI("Has license: " + hasLicence);
			// A result that has not been stored yet counts as licensed.
			if (hasLicence == null || hasLicence)
				return true;
		}

		return false;
	}

	public static final String DONATION_URL = "https://www.paypal.com/cgi-bin/webscr?cmd=_donations&business=donor%40example%2ecom&lc=US&item_name=Elixir%20Donation&item_number=elixir&currency_code=USD&amount=5&bn=PP%2dDonationsBF%3abtn_donateCC_LG%2egif%3aNonHosted";

	public static void showDonationDialog(final Context ctx) {
		showDonationDialog(ctx, R.string.msg_for_donators_text);
	}

	/**
	 * Builds a dialog with a padded 14sp text body and three buttons: donate opens the donation
	 * page, buy opens the market listing of PACKAGE_KEY, and cancel only closes. Any failure is
	 * logged, and no dialog is shown.
	 */
	public static void showDonationDialog(final Context ctx, int messageStringId) {
		try {
			TextView textView = new TextView(ctx);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setText(messageStringId);
			textView.setPadding(10, 10, 10, 10);

			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(ctx, R.style.DialogTheme));
			builder.setTitle(R.string.information);
			builder.setView(textView);
			builder.setNeutralButton(R.string.button_donate, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					IntentUtils.openViewUrl(ctx, DONATION_URL);
				}
			});
			builder.setPositiveButton(R.string.button_buy, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					IntentUtils.openMarket(ctx, PACKAGE_KEY);
				}
			});
			builder.setNegativeButton(R.string.button_cancel, null);
			builder.show();
		} catch (Throwable e) {
			Utils.log(e);
		}
	}

	/**
	 * True if PackageUtils.grantPermission succeeds. Otherwise, when minSystemVersion is given,
	 * true if isSystemExists with systemOnly set reports that minimum version.
	 */
	public static boolean isRootedFeatureAvailable(Context ctx, String permissionToCheck, Integer minSystemVersion) {
		if (PackageUtils.grantPermission(ctx, permissionToCheck))
			return true;

		if (minSystemVersion != null) {
			if (isSystemExists(ctx, true, minSystemVersion))
				return true;
		}

		return false;
	}

	/**
	 * Returns false whenever Utils.hasApi(19) is true. Otherwise isSystemExists with systemOnly
	 * set decides.
	 */
	public static boolean canUseSystemAddon(Context ctx, int minSystemVersion) {
		if (Utils.hasApi(19))
			return false;
		return isSystemExists(ctx, true, minSystemVersion);
	}

}
