/*
 * Shows a small dialog-style menu for changing the wallpaper: it lists recently used image URIs
 * read from a "|"-joined preference, and has handlers for the system picker, the live wallpaper
 * chooser, clearing, and choosing a custom image. Tapping a recent item, or returning from the
 * image chooser, starts a SetWallpaperTask, which streams the image into the wallpaper service in
 * the background. onTaskPostExecute then moves that URI to the front of recentUris, saves at most
 * five, and finishes. A long press removes an item from both recentUris and the adapter's list and
 * saves what is left. recentUris is the state shared by the listeners and the task callback.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.IntentUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.StringUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

public class WallpaperMenuActivity extends ActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, Uri>
{

	/**
	 * Preference key for the recent URIs, written joined with "|" and read back by a
	 * StringTokenizer on the same separator.
	 */
	public static String PREF_RECENT_URIS = "_wallpaperRecentUris";

	/**
	 * In-memory list with the most recent URI first. It can grow past the five that are saved,
	 * since only the stored copy is trimmed.
	 */
	public LinkedList<String> recentUris = new LinkedList<String>();

	/**
	 * Request code that onActivityResult matches for the image chooser opened by onCustom.
	 */
	public static int REQ_PICK_IMAGE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		CommonUIUtils.setFinishOnTouchOutside(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_widget_menu_wallpaper);

		// Final so both listeners can capture it; the long-click handler removes from it and then
		// notifies the adapter.
		final List<ImageUri> items = new LinkedList<ImageUri>();

		// Recent URIs are stored as a single "|" separated preference
		String uris = PreferencesUtil.getString(this, PREF_RECENT_URIS);
		if (Utils.notEmpty(uris))
		{
			StringTokenizer st = new StringTokenizer(uris, "|");
			while (st.hasMoreTokens())
				recentUris.add(st.nextToken());
		}

		for (String uri : recentUris)
			items.add(new ImageUri(uri));

		final ArrayAdapterExt<ImageUri> adapter = new ArrayAdapterExt<ImageUri>(this, R.layout.item_list, items);

		ListView list = (ListView) findViewById(R.id.content);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				ImageUri imageUri = (ImageUri) parent.getItemAtPosition(position);
				new SetWallpaperTask(imageUri.uri).execute();
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				ImageUri imageUri = (ImageUri) parent.getItemAtPosition(position);
				// Removes the entry by its string, then rewrites the whole preference from the
				// remaining list.
				recentUris.remove(imageUri.uriString);
				PreferencesUtil.putString(WallpaperMenuActivity.this, PREF_RECENT_URIS,
						StringUtils.toString("|", recentUris));
				items.remove(imageUri);
				adapter.notifyDataSetChanged();
				return true;
			}
		});
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful result for REQ_PICK_IMAGE that carries a URI sets the wallpaper; a
		// cancelled or empty result leaves the menu open.
		if ((resultCode == RESULT_OK) && (requestCode == REQ_PICK_IMAGE) && (data.getData() != null))
			new SetWallpaperTask(data.getData()).execute();
	}

	public void onSystem(View v)
	{
		Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The menu closes only when IntentUtils.startActivity reports true; otherwise it stays
		// open.
		if (IntentUtils.startActivity(this, intent))
			finish();
	}

	public void onClear(View v)
	{
		try
		{
			// Clears through whichever type the service object turns out to be. Any failure goes
			// to Utils.handleError and the menu stays open.
			Object service = getSystemService(Context.WALLPAPER_SERVICE);
			if (service instanceof WallpaperService)
				((WallpaperService) service).clearWallpaper();
			else
				((WallpaperManager) service).clear();
			finish();
		}
		catch (Throwable e)
		{
			Utils.handleError(this, e, false, true);
		}
	}

	public void onLive(View v)
	{
		Intent intent = new Intent("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (IntentUtils.startActivity(this, intent))
			finish();
	}

	public void onCustom(View v)
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		// The chosen image comes back through onActivityResult under REQ_PICK_IMAGE.
		startActivityForResult(Intent.createChooser(intent, getText(R.string.param_image)), REQ_PICK_IMAGE);
	}

	@Override
	public void onTaskPreExecute(AsyncTaskExt<Void, Uri> task)
	{

	}

	@Override
	public void onTaskPostExecute(AsyncTaskExt<Void, Uri> task, Uri result, Throwable throwable)
	{
		if (throwable != null)
		{
			Utils.handleError(this, throwable, false, true);
		}
		else
		{
			File file = IOUtil.getRealPathFromMediaURI(this, result);
			Uri uri;
			if ((file != null) && file.exists())
				uri = Uri.fromFile(file);
			else
				uri = result;
			String uriString = uri.toString();
			// Removing before addFirst keeps each URI once and moves a reused one to the front.
			// For example, [a,b,c,d,e] plus a new f gives [f,a,b,c,d,e] in memory, but only f
			// through d are saved.
			recentUris.remove(uriString);
			recentUris.addFirst(uriString);
			PreferencesUtil.putString(this, PREF_RECENT_URIS,
					StringUtils.toString("|", recentUris.subList(0, Math.min(5, recentUris.size()))));
			finish();
		}
	}

	/**
	 * Sets the wallpaper from one URI in the background and returns that same URI as the result
	 * handed to onTaskPostExecute.
	 */
	public class SetWallpaperTask extends AsyncTaskExt<Void, Uri>
	{

		protected Uri uri;

		public SetWallpaperTask(Uri uri)
		{
			super(WallpaperMenuActivity.this, "", WallpaperMenuActivity.this, true);
			this.uri = uri;
		}

		@Override
		protected Uri executeInBackground() throws Exception
		{
			// The stream is closed in the finally block whether or not setting the wallpaper
			// throws.
			InputStream inStream = context.getContentResolver().openInputStream(uri);
			if (inStream != null)
			{
				try
				{
					Object service = WallpaperMenuActivity.this.getSystemService(Context.WALLPAPER_SERVICE);
					if (service instanceof WallpaperService)
						((WallpaperService) service).setWallpaper(inStream);
					else
						((WallpaperManager) service).setStream(inStream);
				}
				finally
				{
					inStream.close();
				}
			}
			return uri;
		}
	}

	/**
	 * List row that keeps both the stored string, used to remove the entry from recentUris, and
	 * the parsed Uri, used to set the wallpaper. toString gives the row label, the URI's last path
	 * segment.
	 */
	protected static class ImageUri
	{

		protected String uriString;

		protected Uri uri;

		public ImageUri(String uri)
		{
			super();
			this.uriString = uri;
			this.uri = Uri.parse(uri);
		}

		@Override
		public String toString()
		{
			return uri.getLastPathSegment();
		}

	}
}
