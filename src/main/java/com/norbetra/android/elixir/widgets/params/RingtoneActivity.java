/*
 * A ringtone chooser built on RingtoneMenuActivity. It starts with RESULT_CANCELED. On ok it turns
 * the inherited ringtonePosition into a Uri through RingtoneManager and returns it under
 * EXTRA_RESULT with RESULT_OK. The preselected tone comes from the Uri passed in EXTRA_VALUE.
 */
package com.norbetra.android.elixir.widgets.params;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.norbetra.android.elixir.widgets.menu.RingtoneMenuActivity;

public class RingtoneActivity extends RingtoneMenuActivity {
    
    public static String EXTRA_VALUE = "com.norbetra.android.elixir.widgets.params.VALUE";
    public static String EXTRA_RESULT = "com.norbetra.android.elixir.widgets.params.RESULT";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The cancel result is set first, so leaving without ok reports RESULT_CANCELED.
        setResult(RESULT_CANCELED);
        super.onCreate(savedInstanceState);
    }
    
    public void onOk(View v) {
        Uri uri = null;
        // With no selected position, uri stays null and setAndClose only finishes.
        if (ringtonePosition!=null) {
            RingtoneManager manager = new RingtoneManager(this);
            uri = manager.getRingtoneUri(ringtonePosition);
          // The manager needs its cursor loaded before it can resolve the position
          if (uri==null) {
              Cursor cursor = manager.getCursor();
              uri = manager.getRingtoneUri(ringtonePosition);
              cursor.close();
          }
        }
        setAndClose(uri);
    }
    
    /**
     * Returns the Uri passed in EXTRA_VALUE, or null when the extra is absent.
     */
    protected Uri getDefaultUri() {
        return getIntent().getParcelableExtra(EXTRA_VALUE);
    }
    
    protected void setAndClose(Uri uri) {
        // A null uri leaves the earlier RESULT_CANCELED in place, so the caller gets no data.
        if (uri != null) {
            Intent ret = new Intent();
            ret.putExtra(EXTRA_RESULT, uri);
            setResult(RESULT_OK, ret);
        }
        finish();
    }

}
