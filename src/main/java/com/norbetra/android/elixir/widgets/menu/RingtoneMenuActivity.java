/*
 * Lets the user pick the device's default phone ringtone from a list and hear each one when it is
 * tapped. onCreate fills a single-choice list from the RingtoneManager cursor and checks the
 * current default. A tap stores the position in ringtonePosition and plays that tone, after
 * stopping the previous one. onOk, or a result from the system picker opened by onOpen, hands the
 * chosen Uri to setAndClose, which saves it as the default and finishes.
 */
package com.norbetra.android.elixir.widgets.menu;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.util.Utils;

public class RingtoneMenuActivity extends ActivityExt {

	/**
	 * Request code sent by onOpen and checked again in onActivityResult.
	 */
	public static int REQ_PICK_RINGTONE = 1;

	protected RingtoneManager manager;
	protected Cursor cursor;
	/**
	 * Stays null until the user taps a row, so onOk can tell "nothing chosen" apart from position
	 * 0.
	 */
	protected Integer ringtonePosition;
	protected Ringtone ringtone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUIUtils.setFinishOnTouchOutside(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_widget_menu_ringtone);

		manager = new RingtoneManager(this);
		manager.setType(RingtoneManager.TYPE_RINGTONE);
		Uri defaultUri = getDefaultUri();
		// The list, getRingtonePosition, getRingtone and getRingtoneUri all index the same manager
		// cursor, so a list position is also a manager position.
		this.cursor = manager.getCursor();

		// Only the title column is shown, bound to text1 of the row layout.
		String[] from = new String[] { cursor.getColumnName(RingtoneManager.TITLE_COLUMN_INDEX) };
		int[] to = new int[] { android.R.id.text1 };
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, R.layout.item_list_choice, cursor, from, to);
		ListView content = (ListView) findViewById(R.id.content);
		content.setAdapter(adapter);
		content.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Checks and scrolls to the current default so the list opens on it; with no system
		// default, nothing is checked.
		if (defaultUri != null) {
			int pos = manager.getRingtonePosition(defaultUri);
			content.setItemChecked(pos, true);
			content.setSelection(pos);
		}

		content.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stops the previous preview first so only one tone plays at a time.
				stopPlaying();
				RingtoneMenuActivity.this.ringtonePosition = position;
				RingtoneMenuActivity.this.ringtone = manager.getRingtone(position);
				if (RingtoneMenuActivity.this.ringtone != null)
					RingtoneMenuActivity.this.ringtone.play();
			}
		});
	}

	protected Uri getDefaultUri() {
		return RingtoneManager.getActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Ends any preview when the menu leaves the screen, so a tone does not keep playing after
		// it closes.
		stopPlaying();
	}

	public void onOk(View v) {
		Uri uri = null;
		// With no row tapped, uri stays null and setAndClose only closes the menu.
		if (ringtonePosition != null) {
			uri = manager.getRingtoneUri(ringtonePosition);
			if (uri == null)
				Utils.logW("Uri is null for position: " + ringtonePosition);
		}
		setAndClose(uri);
	}

	protected void setAndClose(Uri uri) {
		// A null Uri leaves the current system default unchanged.
		if (uri != null)
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, uri);
		finish();
	}

	public void onOpen(View v) {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		// Wrapped in a chooser titled with button_open, so the user picks which app handles the
		// ringtone picker.
		startActivityForResult(Intent.createChooser(intent, getText(R.string.button_open)), REQ_PICK_RINGTONE);
	}

	private void stopPlaying() {
		if (ringtone != null && ringtone.isPlaying())
			ringtone.stop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or any other request code is ignored and the menu stays open; a null
		// picked Uri only closes it.
		if (resultCode == Activity.RESULT_OK && requestCode == REQ_PICK_RINGTONE) {
			Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			Utils.logI("Ringtone picked: " + uri);
			setAndClose(uri);
		}
	}

}
