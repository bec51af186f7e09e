/*
 * Builds one registry of slot type singletons when the class loads, and lets callers either walk
 * them in a fixed order or look one up by its string id. The static block appends every type to
 * the ordered list first, then indexes the finished list by each type's id field. The map is
 * filled only in that block, so an entry added to the list later is returned by getTypes but never
 * found by getType. getType is the id-to-type path: it returns null for a null id, rewrites one id
 * before the lookup, and logs a warning when no type matches.
 */
package com.norbetra.android.elixir.widgets.data;

import com.norbetra.android.elixir.widgets.types.AdbToggleType;
import com.norbetra.android.elixir.widgets.types.AirplaneModeToggleType;
import com.norbetra.android.elixir.widgets.types.AlarmType;
import com.norbetra.android.elixir.widgets.types.ApnSelectorToggleType;
import com.norbetra.android.elixir.widgets.types.ApnToggleType;
import com.norbetra.android.elixir.widgets.types.AppLauncherType;
import com.norbetra.android.elixir.widgets.types.AutoBrightnessToggleType;
import com.norbetra.android.elixir.widgets.types.AutoRotateToggleType;
import com.norbetra.android.elixir.widgets.types.AutoSyncToggleType;
import com.norbetra.android.elixir.widgets.types.BackgroundDataToggleType;
import com.norbetra.android.elixir.widgets.types.BatteryCurrentType;
import com.norbetra.android.elixir.widgets.types.BatteryTemperatureType;
import com.norbetra.android.elixir.widgets.types.BatteryTimeType;
import com.norbetra.android.elixir.widgets.types.BatteryType;
import com.norbetra.android.elixir.widgets.types.BatteryVoltageType;
import com.norbetra.android.elixir.widgets.types.Bluetooth3StateToggleType;
import com.norbetra.android.elixir.widgets.types.BluetoothTetheringToggleType;
import com.norbetra.android.elixir.widgets.types.BluetoothToggleType;
import com.norbetra.android.elixir.widgets.types.BookmarksType;
import com.norbetra.android.elixir.widgets.types.BrightnessToggleType;
import com.norbetra.android.elixir.widgets.types.ClearCacheToggleType;
import com.norbetra.android.elixir.widgets.types.ContactType;
import com.norbetra.android.elixir.widgets.types.CpuFreqType;
import com.norbetra.android.elixir.widgets.types.CpuGovernorToggleType;
import com.norbetra.android.elixir.widgets.types.CpuTemperatureType;
import com.norbetra.android.elixir.widgets.types.CpuUsageFreqType;
import com.norbetra.android.elixir.widgets.types.CpuUsageType;
import com.norbetra.android.elixir.widgets.types.DataRoamingToggleType;
import com.norbetra.android.elixir.widgets.types.DateType;
import com.norbetra.android.elixir.widgets.types.EmailType;
import com.norbetra.android.elixir.widgets.types.EmptyType;
import com.norbetra.android.elixir.widgets.types.ExternalStorageType;
import com.norbetra.android.elixir.widgets.types.FlashToggleType;
import com.norbetra.android.elixir.widgets.types.GpsToggleType;
import com.norbetra.android.elixir.widgets.types.HapticFeedbackToggleType;
import com.norbetra.android.elixir.widgets.types.HideType;
import com.norbetra.android.elixir.widgets.types.InternalStorageType;
import com.norbetra.android.elixir.widgets.types.LocalesToggleType;
import com.norbetra.android.elixir.widgets.types.LocationModeToggleType;
import com.norbetra.android.elixir.widgets.types.LockToggleType;
import com.norbetra.android.elixir.widgets.types.MemoryType;
import com.norbetra.android.elixir.widgets.types.MessagesType;
import com.norbetra.android.elixir.widgets.types.MissedCallsType;
import com.norbetra.android.elixir.widgets.types.MobileDataToggleType;
import com.norbetra.android.elixir.widgets.types.MobileNetworkToggleType;
import com.norbetra.android.elixir.widgets.types.MobileSignalStrengthType;
import com.norbetra.android.elixir.widgets.types.MobileTrafficType;
import com.norbetra.android.elixir.widgets.types.MuteToggleType;
import com.norbetra.android.elixir.widgets.types.NfcToggleType;
import com.norbetra.android.elixir.widgets.types.ProfilesToggleType;
import com.norbetra.android.elixir.widgets.types.RebootToggleType;
import com.norbetra.android.elixir.widgets.types.RecentApplicationType;
import com.norbetra.android.elixir.widgets.types.RefreshWidgetToggleType;
import com.norbetra.android.elixir.widgets.types.RingerModeToggleType;
import com.norbetra.android.elixir.widgets.types.RingtoneToggleType;
import com.norbetra.android.elixir.widgets.types.RunningApplicationsType;
import com.norbetra.android.elixir.widgets.types.ScreenFilterToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenOrientationToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenTimeoutToggleType;
import com.norbetra.android.elixir.widgets.types.ScreenToggleType;
import com.norbetra.android.elixir.widgets.types.SdMountToggleType;
import com.norbetra.android.elixir.widgets.types.SdRefreshToggleType;
import com.norbetra.android.elixir.widgets.types.ShortcutType;
import com.norbetra.android.elixir.widgets.types.SpeakerphoneToggleType;
import com.norbetra.android.elixir.widgets.types.StayAwakeToggleType;
import com.norbetra.android.elixir.widgets.types.SyncAllToggleType;
import com.norbetra.android.elixir.widgets.types.TimeType;
import com.norbetra.android.elixir.widgets.types.UptimeType;
import com.norbetra.android.elixir.widgets.types.UrlType;
import com.norbetra.android.elixir.widgets.types.UsbMassStorageToggleType;
import com.norbetra.android.elixir.widgets.types.UsbTetheringToggleType;
import com.norbetra.android.elixir.widgets.types.VibrateToggleType;
import com.norbetra.android.elixir.widgets.types.VolumeProfilesToggleType;
import com.norbetra.android.elixir.widgets.types.VolumeToggleType;
import com.norbetra.android.elixir.widgets.types.WallpaperToggleType;
import com.norbetra.android.elixir.widgets.types.WiMaxToggleType;
import com.norbetra.android.elixir.widgets.types.WifiApToggleType;
import com.norbetra.android.elixir.widgets.types.WifiLinkSpeedType;
import com.norbetra.android.elixir.widgets.types.WifiNameType;
import com.norbetra.android.elixir.widgets.types.WifiSelectorToggleType;
import com.norbetra.android.elixir.widgets.types.WifiSignalStrengthType;
import com.norbetra.android.elixir.widgets.types.WifiToggleType;
import com.norbetra.android.elixir.widgets.types.WifiTrafficType;
import com.norbetra.android.util.Utils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Static-only registry of slot types; it has no instance state, and both collections are shared by
 * every caller.
 */
public class SlotTypes {

    /**
     * Ordered list of the type singletons. Insertion order in the static block is the order
     * getTypes returns, so moving an add line changes that order, with EmptyType at index 0.
     */
    protected static List<SlotType<?>> types = new LinkedList<SlotType<?>>();

    /**
     * Index from each type's id to its singleton. It is filled from the list after all adds. If
     * two types shared an id, HashMap.put would keep the later one, while both would stay in the
     * list.
     */
    protected static Map<String, SlotType<?>> typeForId = new HashMap<String, SlotType<?>>();

    static {
        // The order of these adds is the only source of list order; the blank-line groups have no
        // meaning to the code.
        types.add(EmptyType.INSTANCE);
        types.add(HideType.INSTANCE);

        types.add(AppLauncherType.INSTANCE);
        types.add(RecentApplicationType.INSTANCE);
        types.add(ContactType.INSTANCE);
        types.add(ShortcutType.INSTANCE);
        types.add(UrlType.INSTANCE);

        types.add(BatteryType.INSTANCE);
        types.add(BatteryTimeType.INSTANCE);
        types.add(BatteryCurrentType.INSTANCE);
        types.add(BatteryVoltageType.INSTANCE);
        types.add(BatteryTemperatureType.INSTANCE);

        types.add(InternalStorageType.INSTANCE);
        types.add(ExternalStorageType.INSTANCE);

        types.add(CpuUsageType.INSTANCE);
        types.add(CpuFreqType.INSTANCE);
        types.add(CpuUsageFreqType.INSTANCE);
        types.add(CpuGovernorToggleType.INSTANCE);
        types.add(CpuTemperatureType.INSTANCE);
        types.add(MemoryType.INSTANCE);
        types.add(RunningApplicationsType.INSTANCE);
        types.add(BookmarksType.INSTANCE);
        types.add(EmailType.INSTANCE);
        types.add(MissedCallsType.INSTANCE);
        types.add(MessagesType.INSTANCE);

        types.add(TimeType.INSTANCE);
        types.add(UptimeType.INSTANCE);
        types.add(DateType.INSTANCE);
        types.add(AlarmType.INSTANCE);

        types.add(MobileSignalStrengthType.INSTANCE);
        types.add(MobileTrafficType.INSTANCE);
        types.add(WifiLinkSpeedType.INSTANCE);
        types.add(WifiNameType.INSTANCE);
        types.add(WifiSignalStrengthType.INSTANCE);
        types.add(WifiTrafficType.INSTANCE);

        types.add(ProfilesToggleType.INSTANCE);
        types.add(MobileDataToggleType.INSTANCE);
        types.add(MobileNetworkToggleType.INSTANCE);
        types.add(ApnToggleType.INSTANCE);
        types.add(ApnSelectorToggleType.INSTANCE);
        types.add(DataRoamingToggleType.INSTANCE);
        types.add(WiMaxToggleType.INSTANCE);
        types.add(WifiToggleType.INSTANCE);
        types.add(WifiSelectorToggleType.INSTANCE);
        types.add(WifiApToggleType.INSTANCE);
        types.add(UsbTetheringToggleType.INSTANCE);
        types.add(BluetoothToggleType.INSTANCE);
        types.add(Bluetooth3StateToggleType.INSTANCE);
        types.add(BluetoothTetheringToggleType.INSTANCE);
        types.add(NfcToggleType.INSTANCE);
        types.add(GpsToggleType.INSTANCE);
        types.add(LocationModeToggleType.INSTANCE);
        types.add(AirplaneModeToggleType.INSTANCE);

        types.add(AutoBrightnessToggleType.INSTANCE);
        types.add(BrightnessToggleType.INSTANCE);
        types.add(AutoRotateToggleType.INSTANCE);
        types.add(LockToggleType.INSTANCE);
        types.add(ScreenToggleType.INSTANCE);
        types.add(ScreenFilterToggleType.INSTANCE);
        types.add(ScreenOrientationToggleType.INSTANCE);
        types.add(ScreenTimeoutToggleType.INSTANCE);
        types.add(StayAwakeToggleType.INSTANCE);
        types.add(WallpaperToggleType.INSTANCE);

        types.add(AutoSyncToggleType.INSTANCE);
        types.add(SyncAllToggleType.INSTANCE);
        types.add(BackgroundDataToggleType.INSTANCE);
        types.add(SpeakerphoneToggleType.INSTANCE);
        types.add(RingerModeToggleType.INSTANCE);
        types.add(VibrateToggleType.INSTANCE);
        types.add(HapticFeedbackToggleType.INSTANCE);
        types.add(RingtoneToggleType.INSTANCE);

        types.add(SdMountToggleType.INSTANCE);
        types.add(SdRefreshToggleType.INSTANCE);
        types.add(UsbMassStorageToggleType.INSTANCE);
        types.add(FlashToggleType.INSTANCE);

        types.add(VolumeToggleType.INSTANCE);
        types.add(VolumeProfilesToggleType.INSTANCE);
        types.add(MuteToggleType.INSTANCE);
        types.add(RefreshWidgetToggleType.INSTANCE);
        types.add(ClearCacheToggleType.INSTANCE);
        types.add(RebootToggleType.INSTANCE);
        types.add(AdbToggleType.INSTANCE);
        types.add(LocalesToggleType.INSTANCE);

        // Runs after every add above, so the map covers the whole list; moving this loop earlier
        // would leave later types out of getType.
        for (SlotType<?> type : types)
            typeForId.put(type.id, type);
    }

    /**
     * Returns the live list itself, not a copy, so a caller that changes it changes what every
     * other caller sees, while typeForId stays as built.
     */
    public static List<SlotType<?>> getTypes() {
        return types;
    }

    /**
     * Resolves an id through typeForId. A null id returns null without logging. An unknown id also
     * returns null, but writes a warning first; callers must handle both nulls.
     */
    public static SlotType<?> getType(String id) {
        if (id == null)
            return null;
        // The id VOLUME_TOGGLE is looked up as VOLUME, so getType("VOLUME_TOGGLE") returns
        // whatever type is registered under VOLUME, if any.
        if (id.equals("VOLUME_TOGGLE"))
            id = "VOLUME";
        SlotType<?> result = typeForId.get(id);
        // Only a non-null id that misses the map reaches this warning; the rewritten id is the one
        // logged.
        if (result == null)
            Utils.logW("Illegal type: " + id);
        return result;
    }

}
