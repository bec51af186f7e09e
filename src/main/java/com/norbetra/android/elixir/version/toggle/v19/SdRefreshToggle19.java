package com.norbetra.android.elixir.version.toggle.v19;

import android.media.MediaScannerConnection;

import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.toggle.v7.SdRefreshToggle7;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * From API 19 only the system may send ACTION_MEDIA_MOUNTED, so the files of the external storage
 * are handed to the media scanner instead.
 */
public class SdRefreshToggle19 extends SdRefreshToggle7 {

	@Override
	public String setState(boolean state) {
		if (state) {
			List<String> paths = new LinkedList<String>();
			addFiles(ApiHandler.getOs(context).getExternalPath(), paths);
			MediaScannerConnection.scanFile(context, paths.toArray(new String[paths.size()]), null, null);
		}
		return null;
	}

	protected void addFiles(File directory, List<String> paths) {
		File[] files = directory.listFiles();
		if (files != null)
			for (File file : files) {
				if (file.isDirectory())
					addFiles(file, paths);
				else
					paths.add(file.getAbsolutePath());
			}
	}

}
