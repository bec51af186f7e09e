/*
 * Shows one row per audio stream, each with a seek bar, a percent label and min/max buttons, and
 * keeps the rows and the system volumes in step. onCreate builds the rows from the audio API's
 * stream list and stores each row's seek bar and label in sparse arrays keyed by stream type.
 * Every volume change goes through setVolume and is followed by refreshUI, which re-reads the live
 * volumes and updates the views. Dialogs save the current levels as named profiles and restore
 * them later. A play-sound toggle kept in preferences decides whether changes made by the user
 * give audible feedback.
 */
package com.norbetra.android.elixir.volume;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.norbetra.android.elixir.gui.ActivityExt;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.api.AudioApi;
import com.norbetra.android.elixir.version.api.v14.AudioApi14;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.elixir.version.toggle.Toggle;
import com.norbetra.android.elixir.version.toggle.Toggles;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.ui.CommonUIUtils;
import com.norbetra.android.ui.dialog.EnterTextDialog;
import com.norbetra.android.ui.dialog.EnterTextDialog.EnterTextListener;
import com.norbetra.android.ui.dialog.SelectItemDialog;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class VolumeActivity extends ActivityExt implements OnSeekBarChangeListener {

    /**
     * Preference key for the play-sound toggle; it reads as true when unset.
     */
    protected static String PREF_PLAY_SOUND = "_volumePlaySound";

    protected ToggleButton soundTB;
    protected AudioApi api;
    /**
     * Placed first in the save dialog's list; picking it asks for a new profile name instead of
     * overwriting one.
     */
    protected String NEW_PROFILE = "+";

    /**
     * Keyed by AudioManager stream type. Only streams listed when onCreate ran have entries, and
     * restoreData skips any stream without a seek bar.
     */
    protected SparseArray<SeekBar> seekBars = new SparseArray<SeekBar>();
    protected SparseArray<TextView> percents = new SparseArray<TextView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Small screens get a full-screen theme without a title bar, and the layout's own title
        // view is hidden. The theme has to be set before super.onCreate.
        boolean fullscreen = Utils.hasFlag(this.getResources().getConfiguration().screenLayout,
                Configuration.SCREENLAYOUT_SIZE_SMALL);
        if (fullscreen)
            setTheme(android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
        CommonUIUtils.setFinishOnTouchOutside(this);
        // requestWindowFeature has to run before setContentView; the framework rejects it
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_volume);
        if (fullscreen)
            findViewById(R.id.title).setVisibility(View.GONE);

        final LinearLayout content = (LinearLayout) findViewById(R.id.content);

        soundTB = (ToggleButton) findViewById(R.id.button_sound);
        // Starts from the stored preference, on by default; every later check change is written
        // straight back.
        soundTB.setChecked(PreferencesUtil.getBoolean(this, PREF_PLAY_SOUND, true));
        soundTB.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferencesUtil.putBoolean(VolumeActivity.this, PREF_PLAY_SOUND, isChecked);
            }
        });

        api = ApiHandler.getAudio(this);
        List<StreamData> streams = api.getStreamData();
        for (StreamData stream : streams) {
            final int type = stream.getType();
            // Inflated against content so it gets the right layout params, but not attached until
            // the explicit addView.
            LinearLayout cell = (LinearLayout) getLayoutInflater().inflate(R.layout.item_volume, content, false);
            content.addView(cell);
            final int maxVolume = stream.getMaxVolume();
            ((TextView) cell.findViewById(R.id.text)).setText(stream.getName());
            // On API 14 and newer the ring row gets a link button and a help button. The link icon
            // shows whether notifications follow the ring volume.
            if ((Utils.hasApi(14)) && (type == AudioManager.STREAM_RING)) {
                final ImageView linkedIV = (ImageView) cell.findViewById(R.id.linked);
                linkedIV.setImageResource(api.getNotificationUseRingVolume() ? R.drawable.button_linked
                        : R.drawable.button_unlinked);
                linkedIV.setVisibility(View.VISIBLE);
                linkedIV.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        // Flips the stored preference: it reads the current value, stores the
                        // negation and shows the icon for the new value. For example, true becomes
                        // false with the unlinked icon; refreshUI then reloads the volumes.
                        boolean useRingVolume = api.getNotificationUseRingVolume();
                        PreferencesUtil.putBoolean(v.getContext(), AudioApi14.PREF_NOTIFICATION_USE_RING_VOLUME,
                                !useRingVolume);
                        linkedIV.setImageResource(useRingVolume ? R.drawable.button_unlinked : R.drawable.button_linked);
                        refreshUI();
                    }
                });
                ImageView helpIV = (ImageView) cell.findViewById(R.id.help);
                helpIV.setVisibility(View.VISIBLE);
                helpIV.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        CommonUIUtils.notifyDialog(v.getContext(), R.string.information, R.string.audio_stream_ring_ics,
                                null, null);
                    }
                });
            }
            TextView percent = (TextView) cell.findViewById(R.id.percent);
            percents.put(type, percent);
            SeekBar seekBar = (SeekBar) cell.findViewById(R.id.seekbar);
            // The tag carries the stream type, so the one shared listener, onProgressChanged,
            // knows which stream a bar controls.
            seekBar.setTag(type);
            // The bar's range is 0..maxVolume in raw volume steps; the percent is shown only in
            // the label.
            seekBar.setMax(maxVolume);
            seekBar.setOnSeekBarChangeListener(this);
            seekBars.put(type, seekBar);
            ImageView min = (ImageView) cell.findViewById(R.id.min);
            min.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // The min and max buttons pass sound=true, so they give feedback only when the
                    // sound toggle is checked.
                    setVolume(type, 0, true);
                    refreshUI();
                }
            });
            ImageView max = (ImageView) cell.findViewById(R.id.max);
            max.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    setVolume(type, maxVolume, true);
                    refreshUI();
                }
            });
        }

        refreshUI();
    }

    /**
     * Empty override that does not call super, so no view state is saved for recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onPause() {
        // On API 14 and newer a ring volume broadcast goes out each time the activity pauses,
        // before the superclass pause.
        if (Utils.hasApi(14))
            AudioApi14.sendRingVolumeBroadcast(this);
        super.onPause();
    }

    /**
     * Opens a single-choice dialog over the saved profiles with the first one preselected. Restore
     * applies the checked profile and Delete removes it by id; with no profiles only a toast is
     * shown.
     */
    public void profilesPressed(View view) {
        final VolumeProfiles profiles = new VolumeProfiles(this);
        if (profiles.isEmpty()) {
            Utils.notifyToast(this, R.string.volume_no_profiles, false);
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.volume_profiles)
                .setSingleChoiceItems(
                        new ArrayAdapter<VolumeProfile>(this, R.layout.item_list_choice_white, profiles
                                .getProfiles()), 0, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // do nothing
                            }
                        })
                .setPositiveButton(R.string.button_restore, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        ListView list = ((AlertDialog) dialog).getListView();
                        // The checked row is read from the dialog's list when the button is
                        // clicked; a null item skips the restore.
                        VolumeProfile profile = (VolumeProfile) list.getItemAtPosition(list.getCheckedItemPosition());
                        if (profile != null)
                            restoreData(profile);
                    }
                }).setNeutralButton(R.string.button_delete, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        ListView list = ((AlertDialog) dialog).getListView();
                        VolumeProfile profile = (VolumeProfile) list.getItemAtPosition(list.getCheckedItemPosition());
                        if (profile != null)
                            profiles.deleteProfile(profile.getId());
                    }
                }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }).create();
        showDialog(dialog);
    }

    /**
     * With no saved profiles the name prompt opens directly. Otherwise a list shows NEW_PROFILE
     * followed by the existing names, and picking a name overwrites that profile with the current
     * levels.
     */
    public void savePressed(View view) {
        final VolumeProfiles profiles = new VolumeProfiles(this);
        if (profiles.isEmpty())
            EnterTextDialog.showEnterTextDialog(this, R.string.volume_profile_name, "", false,
                    new EnterTextListener() {
                        public void textChanged(String newName) {
                            // Input is trimmed before saving, so ' Night ' is stored under
                            // 'Night'.
                            saveData(profiles, newName.trim());
                        }
                    });
        else {
            List<String> items = new LinkedList<String>();
            items.add(NEW_PROFILE);
            for (VolumeProfile profile : profiles.getProfiles())
                items.add(profile.getName());
            SelectItemDialog.showDialog(this, R.string.volume_profiles, items, new SelectItemDialog.SelectItemListener<String>() {

                public void itemSelected(int which, String name) {
                    if (name.equals(NEW_PROFILE))
                        EnterTextDialog.showEnterTextDialog(VolumeActivity.this, R.string.volume_profile_name, "", false,
                                new EnterTextListener() {
                                    public void textChanged(String newName) {
                                        saveData(profiles, newName.trim());
                                    }
                                });
                    else
                        saveData(profiles, name);
                }

                public void canceled() {
                    // do nothing
                }
            });
        }
    }

    /**
     * Finds the profile by name or creates it, then overwrites the volume of each current stream.
     * All profiles are then persisted through save.
     */
    protected void saveData(VolumeProfiles profiles, String name) {
        VolumeProfile profile = profiles.getProfile(name);
        if (profile == null)
            profile = profiles.addProfile(name);
        for (StreamData stream : api.getStreamData())
            profile.setStreamVolume(stream.getType(), stream.getVolume());
        profiles.save();
        Utils.notifyToast(this, R.string.volume_saved, false);
    }

    /**
     * Applies a stream only when it has a seek bar and a stored volume, and never plays sound.
     * Streams saved in the profile but no longer listed are ignored. The refresh and the toast
     * happen only if at least one stream was set.
     */
    protected void restoreData(VolumeProfile profile) {
        boolean changed = false;
        for (StreamData stream : api.getStreamData()) {
            int type = stream.getType();
            if (seekBars.get(type) != null) {
                Integer volume = profile.getStreamVolume(type);
                if (volume != null) {
                    setVolume(type, volume, false);
                    changed = true;
                }
            } else
                Utils.logI(stream.getName() + " is skipped");
        }
        if (changed) {
            refreshUI();
            Utils.notifyToast(this, R.string.volume_restored, false);
        }
    }

    /**
     * Reads the live volumes instead of trusting the bars, and leaves bars that already match
     * untouched.
     */
    protected void refreshUI() {
        List<StreamData> streams = api.getStreamData();
        for (StreamData stream : streams) {
            int type = stream.getType();
            TextView percent = percents.get(type);
            if (percent != null)
                percent.setText(stream.getVolumePercent() + "%");
            SeekBar seekBar = seekBars.get(type);
            int volume = stream.getVolume();
            if ((seekBar != null) && (seekBar.getProgress() != volume)) {
                // The listener is detached around setProgress so this update does not call
                // onProgressChanged and write the volume back.
                seekBar.setOnSeekBarChangeListener(null);
                seekBar.setProgress(volume);
                seekBar.setOnSeekBarChangeListener(this);
            }
        }
    }

    protected void setVolume(int streamType, int volume, boolean sound) {
        // The caller's sound flag is ANDed with the toggle, so sound plays only when both are
        // true.
        boolean playSound = soundTB.isChecked();
        setVolume(this, streamType, volume, sound && playSound);
    }

    /**
     * Static and also used by VolumeProfileSelectorActivity.restoreData. It does nothing when the
     * stream is already at the requested volume.
     */
    public static void setVolume(Context context, int streamType, int volume, boolean sound) {
        AudioApi api = ApiHandler.getAudio(context);
        if (api.getStreamData(streamType).getVolume() != volume) {
            // if we are trying to make audible a silent stream, set silent and
            // vibrate mode to "normal"
            Toggle ringerModeToggle = Toggles.getRingerModeToggle(context);
            // Example: raising the ring volume from 0 to 3 while the ringer mode is not normal
            // first sets the ringer mode to normal. If that fails, the error goes to handleError
            // and the volume is still set.
            if ((volume > 0) && ((streamType == AudioManager.STREAM_SYSTEM) || (streamType == AudioManager.STREAM_RING) || (streamType == AudioManager.STREAM_NOTIFICATION))
                    && (ringerModeToggle.getState(null) != AudioManager.RINGER_MODE_NORMAL))
                try {
                    ringerModeToggle.setState(AudioManager.RINGER_MODE_NORMAL, null);
                } catch (Exception e) {
                    Utils.handleError(context, e, true, false);
                }
            api.setStreamVolume(streamType, volume, sound, false);
        }
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int type = (Integer) seekBar.getTag();
        // fromUser becomes the sound flag, so dragging a bar can play sound. refreshUI then
        // updates the percent labels of all streams.
        setVolume(type, progress, fromUser);
        refreshUI();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
