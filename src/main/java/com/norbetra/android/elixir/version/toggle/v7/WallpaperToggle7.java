/*
 * Sets the device wallpaper from an image the user picks as the action's "image" parameter, rather
 * than tracking any on/off state. getActionParameters declares that image as mandatory, setState
 * reads it back as a Uri and streams its content into the wallpaper, and getActionStateText labels
 * the action with the image's file name. With no image set, setState throws OpenSettingsException,
 * and getSettings supplies the wallpaper action to open instead.
 */
package com.norbetra.android.elixir.version.toggle.v7;

import android.app.WallpaperManager;
import android.content.Context;
import android.net.Uri;
import android.service.wallpaper.WallpaperService;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.version.toggle.OpenSettingsException;
import com.norbetra.android.elixir.version.toggle.StateData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.params.ImageParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.ui.data.TextData;

import java.io.InputStream;

public class WallpaperToggle7 extends Toggle {

	public static String ID = "WALLPAPER";

	public WallpaperToggle7() {
		super(ID, R.drawable.wallpaper, R.string.toggle_wallpaper);
	}

	public int getState(ParameterValues parameterValues) {
		// Wallpaper has no readable state, so it is always reported as unknown.
		return STATE_UNKNOWN;
	}

	public StateData getStateData(int state, ParameterValues parameterValues) {
		return new StateData(state, new IconData("wallpaper", R.drawable.wallpaper), "");
	}

	public boolean canChangeState() {
		return true;
	}

	public int getNextState(ParameterValues parameterValues) {
		return -1;
	}

	public String setState(Integer nextState, ParameterValues parameterValues) throws Exception {
		// A null parameterValues and a missing image both lead to the same settings fallback
		// below.
		Uri imageUri = parameterValues != null ? (Uri) parameterValues.getParameter("image") : null;
		if (imageUri == null) {
			throw new OpenSettingsException();
		} else {
			// openInputStream may return null; then nothing is set and the call still returns
			// null.
			InputStream is = context.getContentResolver().openInputStream(imageUri);
			if (is != null) {
				try {
					final Object wallpaperObject = context.getSystemService(Context.WALLPAPER_SERVICE);
					if (wallpaperObject instanceof WallpaperService) {
						((WallpaperService) wallpaperObject).setWallpaper(is);
					} else {
						((WallpaperManager) wallpaperObject).setStream(is);
					}
				} finally {
					// Closing in finally releases the stream even when setting the wallpaper
					// throws.
					is.close();
				}
			}
		}
		return null;
	}

	public StartActivityWidgetAction getSettings() {
		return StartActivityWidgetAction.createFrom(MyActions.getWallpaper(context));
	}

	public CharSequence getStateChangeMessage(int nextState) {
		return null;
	}

	public Parameters getActionParameters(ParameterValues parameterValues) {
		return new Parameters(new ImageParameter("image", R.string.param_image, Parameter.TYPE_MANDATORY, 0, 0));
	}

	public TextData getActionStateText(ParameterValues parameterValues) {
		Uri imageUri = (Uri) parameterValues.getParameter("image");
		// For a Uri ending in "/pictures/beach.jpg" the text is "beach.jpg", and with no image it
		// is empty; unlike setState, this needs parameterValues to be non-null.
		String fileName = imageUri != null ? imageUri.getLastPathSegment() : "";
		return new TextData(fileName);
	}
}
