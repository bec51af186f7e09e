/*
 * Lets the user pick a volume profile and applies it to the device. If the intent carries the id
 * of an existing profile, that profile is applied at once and the activity finishes without
 * showing the list. Otherwise the profiles are listed, and tapping one applies it and closes the
 * activity. With no profiles it finishes immediately. The edit button runs the volume action, and
 * the task callbacks close the activity on success or report the error.
 */
package com.norbetra.android.elixir.volume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norbetra.android.elixir.action.MyActions;
import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.gui.ArrayAdapterExt;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.elixir.version.toggle.v7.VolumeProfilesToggle7;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.task.AsyncTaskExt;
import com.norbetra.android.util.Utils;

public class VolumeProfileSelectorActivity extends ActivityExt implements AsyncTaskExt.AsyncTaskExtListener<Void, Void> {

    /**
     * Int extra; when it is missing it reads as -1, and the list is shown unless some profile has
     * that id.
     */
    public static String EXTRA_PROFILE_ID = "com.norbetra.android.elixir.volume.PROFILE_ID";

    protected ListView list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUIUtils.setFinishOnTouchOutside(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_volume_profile_selector);
        
        final VolumeProfiles profiles = new VolumeProfiles(this);
        if (profiles.isEmpty()) {
            finish();
            return;
        }
        int id = getIntent().getIntExtra(EXTRA_PROFILE_ID, -1);
        VolumeProfile profile = profiles.getProfile(id);
        if (profile != null) {
            // The view is hidden because the activity finishes right after applying the profile.
            findViewById(R.id.view).setVisibility(View.GONE);
            restoreData(this, profile);
            finish();
            return;
        }
        
        ArrayAdapterExt<VolumeProfile> adapter = new ArrayAdapterExt<VolumeProfile>(this, R.layout.item_list,
                profiles.getProfiles());
        list = (ListView) findViewById(R.id.content);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against INVALID_POSITION before the adapter is asked for the item.
                if (position != AdapterView.INVALID_POSITION) {
                    VolumeProfile profile = (VolumeProfile) list.getAdapter().getItem(position);
                    if (profile != null) {
                        restoreData(view.getContext(), profile);
                        finish();
                    }
                }
            }
        });
        
        View edit = findViewById(R.id.button_edit);
        edit.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                // Runs the volume action with the clicked view's context.
                MyActions.getVolume(v.getContext()).execute(v.getContext());
            }
        });
    }

    public void onTaskPreExecute(AsyncTaskExt<Void, Void> task) {
        // do nothing
    }

    /**
     * On success the activity finishes; on failure the error is handled and the activity stays
     * open.
     */
    public void onTaskPostExecute(AsyncTaskExt<Void, Void> task, Void result, Throwable error) {
        if (error != null)
            Utils.handleError(this, error, true, true);
        else
            finish();
    }

    /**
     * Sets each current stream that has a stored volume through VolumeActivity.setVolume, without
     * sound. It logs pairs such as '2->5 ' for stream type 2 set to 5. The toast and the broadcast
     * follow even when no stream matched.
     */
    public static void restoreData(Context context, VolumeProfile profile) {
        AudioApi api = ApiHandler.getAudio(context);
        StringBuilder sb = new StringBuilder();
        for (StreamData stream : api.getStreamData()) {
            int type = stream.getType();
            Integer volume = profile.getStreamVolume(type);
            if (volume != null) {
                VolumeActivity.setVolume(context, type, volume, false);
                sb.append(stream.getType() + "->" + volume + " ");
            }
        }
        Utils.logI("Change volumes: " + sb.toString());
        Utils.notifyToast(context, R.string.volume_restored, false);
        
        Intent intent = new Intent(VolumeProfilesToggle7.ACTION);
        // Joins the id and the raw name with '|', for example '3|Night'. The field is used
        // directly rather than getName, so an unnamed profile gives '3|null'.
        intent.putExtra(VolumeProfilesToggle7.EXTRA_SELECTED, profile.id + "|" + profile.name);
        context.sendBroadcast(intent);
    }

}
