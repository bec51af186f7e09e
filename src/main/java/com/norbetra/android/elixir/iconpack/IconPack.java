/*
 * Stores the chosen icon pack for each widget type in shared preferences and maps packs and icon
 * keys to files under an iconpack directory on external storage. getCustomizedImage swaps an icon
 * for the pack's PNG when the pack name, the icon key and a readable file are all present, and
 * otherwise returns the icon it was given.
 */
package com.norbetra.android.elixir.iconpack;

import android.content.Context;
import android.net.Uri;

import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.util.PackageUtil;
import com.norbetra.android.elixir.util.PreferencesUtil;
import com.norbetra.android.elixir.util.Utils;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widgets.data.WidgetType;

import java.io.File;

public class IconPack {

	/**
	 * Builds one preference key per widget type from the enum constant name.
	 */
	protected static String getPropertyName(WidgetType widgetType) {
		return "_icon_pack_" + widgetType.name();
	}

	public static String getSelectedPack(Context context, WidgetType widgetType) {
		// Defaults to an empty string, which getCustomizedImage treats as no pack.
		return PreferencesUtil.getString(context, getPropertyName(widgetType), "");
	}

	public static void setSelectedPack(Context context, WidgetType widgetType, String pack) {
		PreferencesUtil.putString(context, getPropertyName(widgetType), pack);
	}

	public static File getPacksDirectory(boolean create) {
		return IOUtil.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "iconpack", create, true);
	}

	public static File getPackDirectory(String pack, boolean create) {
		// The pack name becomes a path segment under iconpack.
		return IOUtil.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "iconpack/" + pack, create, true);
	}

	public static File getIconFile(String pack, String key, boolean create) {
		File packDir = IOUtil.getExternalDirectory(PackageUtil.PACKAGE_ELIXIR, "iconpack/" + pack, create, true);
		// For pack p and key k this gives iconpack/p/k.png inside the external directory.
		return new File(packDir, key + ".png");
	}

	public static IconData getCustomizedImage(IconData image, String pack) {
		// All three checks and the file checks below must pass; otherwise the original icon comes
		// back unchanged.
		if (Utils.notEmpty(pack) && Utils.notEmpty(image.iconPackKey) && IOUtil.canReadExternalFile()) {
			File file = getIconFile(pack, image.iconPackKey, false);
			if (file.exists() && file.canRead()) {
				// Builds a file URI on API level 8 or higher, and on older levels parses the bare
				// absolute path as a URI.
				if (com.norbetra.android.util.Utils.hasApi(8))
					return new IconData(Uri.fromFile(file));
                else
					return new IconData(Uri.parse(file.getAbsolutePath()));
            }
		}
		return image;
	}
	
}
