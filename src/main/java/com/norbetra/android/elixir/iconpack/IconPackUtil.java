/*
 * Keeps the built-in catalogue of downloadable icon packs and resolves icons from installed packs.
 * The pack chosen for each widget type is stored in preferences. Each installed pack lives in its
 * own folder under an external iconpack directory, and each icon is a PNG named by its icon key.
 * getCustomizedImage joins these: given a pack name and an IconData carrying a key, it returns an
 * IconData for the pack file when that file can be read, and otherwise the original object.
 */
package com.norbetra.android.elixir.iconpack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.norbetra.android.elixir.widgets.data.WidgetType;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class IconPackUtil {

	/**
	 * Filled once by the static initializer in display order; designer fields may be null.
	 */
	public static List<IconPackData> ICON_PACKS;

	static {
		ICON_PACKS = new LinkedList<IconPackData>();

		ICON_PACKS.add(new IconPackData("Default - BW Dark", "https://packs.example/android/elixir/iconpack/default-dark.png",
				"https://packs.example/android/elixir/iconpack/default-dark.zip", null, null, null));
		
		ICON_PACKS.add(new IconPackData("Default - Colored Dark", "https://packs.example/android/elixir/iconpack/default-dark-colored.png",
				"https://packs.example/android/elixir/iconpack/default-dark-colored.zip", "Designer One", null, null));

		ICON_PACKS.add(new IconPackData("Holo Blue Blank", "https://packs.example/android/elixir/iconpack/holo-blue-blank.png",
				"https://packs.example/android/elixir/iconpack/holo-blue-blank.zip", "Designer Two", null, null));

		ICON_PACKS.add(new IconPackData("Holo Blue Bordered", "https://packs.example/android/elixir/iconpack/holo-blue-bordered.png",
				"https://packs.example/android/elixir/iconpack/holo-blue-bordered.zip", "Designer Two", null, null));

		ICON_PACKS.add(new IconPackData("Holo Green Blank", "https://packs.example/android/elixir/iconpack/holo-green-blank.png",
				"https://packs.example/android/elixir/iconpack/holo-green-blank.zip", "Designer Two", null, null));

		ICON_PACKS.add(new IconPackData("Holo Green Bordered", "https://packs.example/android/elixir/iconpack/holo-green-bordered.png",
				"https://packs.example/android/elixir/iconpack/holo-green-bordered.zip", "Designer Two", null, null));

		ICON_PACKS.add(new IconPackData("Simple White", "https://packs.example/android/elixir/iconpack/simplewhite.png",
				"https://packs.example/android/elixir/iconpack/simplewhite.zip", "Designer Three", null, null));
		
		ICON_PACKS.add(new IconPackData("SonyEricsson Style", "https://packs.example/android/elixir/iconpack/sonyericsson.png",
				"https://packs.example/android/elixir/iconpack/sonyericsson.zip", "Designer Four", null, null));

		ICON_PACKS.add(new IconPackData("CHBS GlassPack 2.0", "https://packs.example/android/elixir/iconpack/chbs-glasspack-2.png",
				"https://packs.example/android/elixir/iconpack/chbs-glasspack-2.zip", "Designer Four", null, null));
	
		ICON_PACKS.add(new IconPackData("CHBS GlassPack", "https://packs.example/android/elixir/iconpack/chbs-glasspack.png",
				"https://packs.example/android/elixir/iconpack/chbs-glasspack.zip", "Designer Four", null, null));
	
		ICON_PACKS.add(new IconPackData("MetroDroid", "https://packs.example/android/elixir/iconpack/metrodroid.png",
				"https://packs.example/android/elixir/iconpack/metrodroid.zip", "Designer Five", null, "designer.five@mail.example"));
	
		ICON_PACKS.add(new IconPackData("Elixir 2 - Old style", "https://packs.example/android/elixir/iconpack/elixir2-old.png",
				"https://packs.example/android/elixir/iconpack/elixir2-old.zip", null, null, null));
	
		ICON_PACKS.add(new IconPackData("Snap Gradient", "https://packs.example/android/elixir/iconpack/snap-gradient.png",
				"https://packs.example/android/elixir/iconpack/snap-gradient.zip", "Designer Six", "http://www.designer-six.example", null));

	}

	/**
	 * The system property iconpack.url, when set, replaces the folder the previews and zips above
	 * are fetched from; the file name stays.
	 */
	public static String getUrl(String url) {
		String base = System.getProperty("iconpack.url");
		// The file name is the text after the last slash, or the whole url when there is none;
		// base is prepended without adding a separator, so it must end with one.
		return base == null ? url : base + url.substring(url.lastIndexOf('/') + 1);
	}

	protected static String getPropertyName(WidgetType widgetType) {
		// One preference key per widget type, built from the enum constant's name.
		return "_icon_pack_" + widgetType.name();
	}
	
	public static String getSelectedPack(Context context, WidgetType widgetType) {
		// An empty string means no pack is selected, which makes getCustomizedImage fall back to
		// the original icon.
		return PreferencesUtil.getString(context, getPropertyName(widgetType), "");
	}

	public static void setSelectedPack(Context context, WidgetType widgetType, String pack) {
		PreferencesUtil.putString(context, getPropertyName(widgetType), pack);
	}
	
	public static File getPacksDirectory(Context context, boolean create) {
		return IOUtils.getExternalDirectory(context, "iconpack", create);
	}

	public static File getPackDirectory(Context context, String key, boolean create) {
		return IOUtils.getExternalDirectory(context, "iconpack/" + key, create);
	}
	
	public static File getIconFile(Context context, String key, String iconKey, boolean create) {
		File packDirectory = getPackDirectory(context, key, create);
		// Icons sit as iconKey.png directly inside the pack folder; whether the file exists is
		// checked by the caller, as createIconData does.
		return new File(packDirectory, iconKey + ".png");
	}
	
	public static IconData getCustomizedImage(Context context, IconData iconData, String iconPack, boolean createBitmap) {
		// Both the pack name and the icon's pack key must be non-empty; the folder is not created
		// here, so a pack that is not installed simply yields no file.
		if (Utils.notEmpty(iconPack) && Utils.notEmpty(iconData.iconPackKey)) {
			File iconFile = IconPackUtil.getIconFile(context, iconPack, iconData.iconPackKey, false);
			IconData newIconData = createIconData(iconFile, createBitmap);
			if (newIconData != null)
				return newIconData;
		}
		return iconData;		
	}
	
	protected static IconData createIconData(File iconFile, boolean createBitmap) {
		// A missing or unreadable file returns null, so getCustomizedImage keeps the original
		// icon.
		if (!iconFile.exists() || !iconFile.canRead())
			return null;
		// With createBitmap the file is decoded now; otherwise only a Uri is returned and the
		// target view loads it, and below API 8 the absolute path itself is parsed as the Uri
		// instead of a file Uri.
		if (createBitmap) {
			Bitmap bitmap = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
			return new IconData(bitmap);
		}
		else if (Utils.hasApi(8))
			return new IconData(Uri.fromFile(iconFile));
		else
			return new IconData(Uri.parse(iconFile.getAbsolutePath()));
	}
	
}
