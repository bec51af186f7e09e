/*
 * Builds the toggle object for a given toggle type, choosing the implementation class that matches
 * the device's API level. getToggle maps a type string to one of the typed factory methods and
 * fills in fixed defaults, reading only a few values from ParameterValues. Each factory tests
 * Utils.hasApi from the highest threshold down and constructs the first class whose level is met.
 * Every factory ends in initToggle, which calls init on the new toggle only when a Context is
 * given. The class keeps no state, so its methods can be called in any order.
 */
package com.norbetra.android.elixir.version.toggle;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;

import com.norbetra.android.elixir.version.toggle.v11.BluetoothTetheringToggle11;
import com.norbetra.android.elixir.version.toggle.v11.MobileNetworkToggle11;
import com.norbetra.android.elixir.version.toggle.v13.MobileNetworkToggle13;
import com.norbetra.android.elixir.version.toggle.v14.BackgroundDataToggle14;
import com.norbetra.android.elixir.version.toggle.v14.SdMountToggle14;
import com.norbetra.android.elixir.version.toggle.v14.UsbTetheringToggle14;
import com.norbetra.android.elixir.version.toggle.v16.VibrateToggle16;
import com.norbetra.android.elixir.version.toggle.v17.AdbToggle17;
import com.norbetra.android.elixir.version.toggle.v17.AirplaneModeToggle17;
import com.norbetra.android.elixir.version.toggle.v17.ApnSelectorToggle17;
import com.norbetra.android.elixir.version.toggle.v17.DataRoamingToggle17;
import com.norbetra.android.elixir.version.toggle.v17.GpsToggle17;
import com.norbetra.android.elixir.version.toggle.v17.LocalesToggle17;
import com.norbetra.android.elixir.version.toggle.v17.NfcToggle17;
import com.norbetra.android.elixir.version.toggle.v17.StayAwakeToggle17;
import com.norbetra.android.elixir.version.toggle.v18.AirplaneModeToggle18;
import com.norbetra.android.elixir.version.toggle.v18.ScreenTimeoutToggle18;
import com.norbetra.android.elixir.version.toggle.v19.ApnToggle19;
import com.norbetra.android.elixir.version.toggle.v19.GpsToggle19;
import com.norbetra.android.elixir.version.toggle.v19.LocationModeToggle19;
import com.norbetra.android.elixir.version.toggle.v19.SdMountToggle19;
import com.norbetra.android.elixir.version.toggle.v19.SdRefreshToggle19;
import com.norbetra.android.elixir.version.toggle.v19.UsbMassStorageToggle19;
import com.norbetra.android.elixir.version.toggle.v19.UsbTetheringToggle19;
import com.norbetra.android.elixir.version.toggle.v21.MobileDataToggle21;
import com.norbetra.android.elixir.version.toggle.v23.ClearCacheToggle23;
import com.norbetra.android.elixir.version.toggle.v23.DataRoamingToggle23;
import com.norbetra.android.elixir.version.toggle.v23.WifiApToggle23;
import com.norbetra.android.elixir.version.toggle.v24.LockToggle24;
import com.norbetra.android.elixir.version.toggle.v24.RingerModeToggle24;
import com.norbetra.android.elixir.version.toggle.v29.WifiToggle29;
import com.norbetra.android.elixir.version.toggle.v7.AdbToggle7;
import com.norbetra.android.elixir.version.toggle.v7.AirplaneModeToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ApnSelectorToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ApnToggle7;
import com.norbetra.android.elixir.version.toggle.v7.AutoBrightnessToggle7;
import com.norbetra.android.elixir.version.toggle.v7.AutoRotateToggle7;
import com.norbetra.android.elixir.version.toggle.v7.AutoSyncToggle7;
import com.norbetra.android.elixir.version.toggle.v7.BackgroundDataToggle7;
import com.norbetra.android.elixir.version.toggle.v7.Bluetooth3StateToggle7;
import com.norbetra.android.elixir.version.toggle.v7.BluetoothTetheringToggle7;
import com.norbetra.android.elixir.version.toggle.v7.BluetoothToggle7;
import com.norbetra.android.elixir.version.toggle.v7.BrightnessToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ClearCacheToggle7;
import com.norbetra.android.elixir.version.toggle.v7.CpuGovernorToggle7;
import com.norbetra.android.elixir.version.toggle.v7.DataRoamingToggle7;
import com.norbetra.android.elixir.version.toggle.v7.FlashToggle7;
import com.norbetra.android.elixir.version.toggle.v7.GpsToggle7;
import com.norbetra.android.elixir.version.toggle.v7.HapticFeedbackToggle7;
import com.norbetra.android.elixir.version.toggle.v7.LocalesToggle7;
import com.norbetra.android.elixir.version.toggle.v7.LocationModeToggle7;
import com.norbetra.android.elixir.version.toggle.v7.LockToggle7;
import com.norbetra.android.elixir.version.toggle.v7.MobileDataToggle7;
import com.norbetra.android.elixir.version.toggle.v7.MobileNetworkToggle7;
import com.norbetra.android.elixir.version.toggle.v7.MuteToggle7;
import com.norbetra.android.elixir.version.toggle.v7.NfcToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ProfilesToggle7;
import com.norbetra.android.elixir.version.toggle.v7.RebootToggle7;
import com.norbetra.android.elixir.version.toggle.v7.RefreshWidgetToggle7;
import com.norbetra.android.elixir.version.toggle.v7.RingerModeToggle7;
import com.norbetra.android.elixir.version.toggle.v7.RingtoneToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ScreenFilterToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ScreenOrientationToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ScreenTimeoutToggle7;
import com.norbetra.android.elixir.version.toggle.v7.ScreenToggle7;
import com.norbetra.android.elixir.version.toggle.v7.SdMountToggle7;
import com.norbetra.android.elixir.version.toggle.v7.SdRefreshToggle7;
import com.norbetra.android.elixir.version.toggle.v7.SpeakerphoneToggle7;
import com.norbetra.android.elixir.version.toggle.v7.StayAwakeToggle7;
import com.norbetra.android.elixir.version.toggle.v7.SyncAllToggle7;
import com.norbetra.android.elixir.version.toggle.v7.UsbMassStorageToggle7;
import com.norbetra.android.elixir.version.toggle.v7.UsbTetheringToggle7;
import com.norbetra.android.elixir.version.toggle.v7.VibrateToggle7;
import com.norbetra.android.elixir.version.toggle.v7.VolumeProfilesToggle7;
import com.norbetra.android.elixir.version.toggle.v7.VolumeToggle7;
import com.norbetra.android.elixir.version.toggle.v7.WallpaperToggle7;
import com.norbetra.android.elixir.version.toggle.v7.WiMaxToggle7;
import com.norbetra.android.elixir.version.toggle.v7.WifiApToggle7;
import com.norbetra.android.elixir.version.toggle.v7.WifiSelectorToggle7;
import com.norbetra.android.elixir.version.toggle.v7.WifiToggle7;
import com.norbetra.android.elixir.version.toggle.v8.AutoBrightnessToggle8;
import com.norbetra.android.elixir.version.toggle.v8.GpsToggle8;
import com.norbetra.android.elixir.version.toggle.v8.MobileDataToggle8;
import com.norbetra.android.elixir.version.toggle.v8.MobileNetworkToggle8;
import com.norbetra.android.elixir.version.toggle.v8.ScreenToggle8;
import com.norbetra.android.elixir.version.toggle.v8.SdMountToggle8;
import com.norbetra.android.elixir.version.toggle.v8.UsbMassStorageToggle8;
import com.norbetra.android.elixir.version.toggle.v8.WifiApToggle8;
import com.norbetra.android.elixir.version.toggle.v9.MobileNetworkToggle9;
import com.norbetra.android.elixir.version.toggle.v9.NfcToggle9;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.util.Utils;

import java.io.File;

/**
 * Every member is static and no field is kept, so each call builds a fresh toggle; nothing is
 * cached or shared between calls.
 */
public class Toggles {

    /**
     * Callers that know only the type string come here, and each branch supplies fixed arguments.
     * Callers needing other settings, such as a timeout list or a widget id, use the typed
     * factories directly. parameters is read only for the mute and SD mount types, so no other
     * type ever touches it.
     */
    public static Toggle getToggle(Context context, String type, ParameterValues parameters) {
        // Each branch compares a type constant against type with equals, so a null type matches
        // nothing and reaches the warning below. The first equal constant wins, so if two classes
        // shared an ID, only the earlier branch would ever be taken.
        if (AdbToggle7.ID.equals(type))
            return getAdbToggle(context);
        else if (AirplaneModeToggle7.ID.equals(type))
            return getAirplaneModeToggle(context);
        else if (ApnToggle7.ID.equals(type))
            return getApnToggle(context);
        else if (ApnSelectorToggle7.ID.equals(type))
            return getApnSelectorToggle(context, null);
        else if (AutoBrightnessToggle7.ID.equals(type))
            return getAutoBrightnessToggle(context);
        else if (AutoRotateToggle7.ID.equals(type))
            return getAutoRotateToggle(context);
        else if (AutoSyncToggle7.ID.equals(type))
            return getAutoSyncToggle(context);
        else if (BackgroundDataToggle7.ID.equals(type))
            return getBackgroundDataToggle(context);
        else if (Bluetooth3StateToggle7.ID.equals(type))
            return getBluetooth3StateToggle(context);
        else if (BluetoothToggle7.ID.equals(type))
            return getBluetoothToggle(context);
        else if (BluetoothTetheringToggle7.ID.equals(type))
            return getBluetoothTetheringToggle(context);
        else if (BrightnessToggle7.ID.equals(type))
            return getBrightnessToggle(context, "");
        else if (ClearCacheToggle7.ID.equals(type))
            return getClearCacheToggle(context);
        else if (CpuGovernorToggle7.ID.equals(type))
            return getCpuGovernorToggle(context);
        else if (DataRoamingToggle7.ID.equals(type))
            return getDataRoamingToggle(context);
        else if (FlashToggle7.ID.equals(type))
            return getFlashToggle(context, true, false, false);
        else if (GpsToggle7.ID.equals(type))
            return getGpsToggle(context);
        else if (HapticFeedbackToggle7.ID.equals(type))
            return getHapticFeedbackToggle(context);
        else if (LocalesToggle7.ID.equals(type))
            return getLocalesToggle(context);
        else if (LocationModeToggle7.ID.equals(type))
            return getLocationModeToggle(context);
        else if (LockToggle7.ID.equals(type))
            return getLockToggle(context, null);
        else if (MobileDataToggle7.ID.equals(type))
            return getMobileDataToggle(context);
        else if (MobileNetworkToggle7.ID.equals(type))
            return getMobileNetworkToggle(context);
        else if (MuteToggle7.ID.equals(type))
            return getMuteToggle(context, parameters.getBooleanParameter("vibration", false));
        else if (NfcToggle7.ID.equals(type))
            return getNfcToggle(context);
        else if (ProfilesToggle7.ID.equals(type))
            return getProfilesToggle(context);
        else if (RebootToggle7.ID.equals(type))
            return getRebootToggle(context);
        else if (RefreshWidgetToggle7.ID.equals(type))
            return getRefreshWidgetToggle(context, null);
        else if (RingerModeToggle7.ID.equals(type))
            return getRingerModeToggle(context);
        else if (RingtoneToggle7.ID.equals(type))
            return getRingtoneToggle(context);
        else if (ScreenFilterToggle7.ID.equals(type))
            return getScreenFilterToggle(context, Color.argb(0x96, 0, 0, 0), -1);
        else if (ScreenOrientationToggle7.ID.equals(type))
            return getScreenOrientationToggle(context, ScreenOrientationToggle7.DEFAULT_VALUE);
        else if (ScreenTimeoutToggle7.ID.equals(type))
            return getScreenTimeoutToggle(context, "");
        else if (ScreenToggle7.ID.equals(type))
            return getScreenToggle(context);
        else if (SdMountToggle7.ID.equals(type)) {
            // When the path parameter is absent, the default is wrapped in a File as it is;
            // nothing here checks the path before the version-specific class receives it.
            String path = parameters.getStringParameter("path", "");
            return getSdMountToggle(context, new File(path));
        } else if (SdRefreshToggle7.ID.equals(type))
            return getSdRefreshToggle(context);
        else if (SpeakerphoneToggle7.ID.equals(type))
            return getSpeakerphoneToggle(context);
        else if (StayAwakeToggle7.ID.equals(type))
            return getStayAwakeToggle(context, "");
        else if (SyncAllToggle7.ID.equals(type))
            return getSyncAllToggle(context);
        else if (UsbMassStorageToggle7.ID.equals(type))
            return getUsbMassStorageToggle(context);
        else if (UsbTetheringToggle7.ID.equals(type))
            return getUsbTetheringToggle(context);
        else if (VibrateToggle7.ID.equals(type))
            return getVibrateToggle(context, VibrateToggle7.TYPE_BOTH);
        else if (VolumeToggle7.ID.equals(type))
            return getVolumeToggle(context, AudioManager.STREAM_RING, "");
        else if (VolumeProfilesToggle7.ID.equals(type))
            return getVolumeProfilesToggle(context);
        else if (WallpaperToggle7.ID.equals(type))
            return getWallpaperToggle(context);
        else if (WifiApToggle7.ID.equals(type))
            return getWifiApToggle(context);
        else if (WifiSelectorToggle7.ID.equals(type))
            return getWifiSelectorToggle(context);
        else if (WifiToggle7.ID.equals(type))
            return getWifiToggle(context);
        else if (WiMaxToggle7.ID.equals(type))
            return getWiMaxToggle(context);
        // Reached only when no branch returned, meaning the type is unknown or null; string
        // concatenation prints "null" in the latter case.
        Utils.logW("Unknown toggle: " + type);
        // An unknown type is signalled only by this null and the warning, not by an exception, so
        // callers of getToggle have to check the result.
        return null;
    }

    /**
     * The generic parameter keeps the concrete class as the return type, so factories can declare
     * narrow types such as ApnToggle7 or OnOffToggle without casts. Because of that, the compiler
     * requires each newer class a factory builds to be a subtype of that factory's declared return
     * type.
     */
    private static <T extends Toggle> T initToggle(Context context, T toggle) {
        // With a null context, init is skipped and the toggle is returned without whatever setup
        // init performs.
        if (context != null)
            toggle.init(context);
        return toggle;
    }

    /**
     * Two tiers: from API 17 the v17 class is built, and below that AdbToggle7.
     */
    public static OnOffToggle getAdbToggle(Context context) {
        if (Utils.hasApi(17))
            return initToggle(context, new AdbToggle17());
        else
            return initToggle(context, new AdbToggle7());
    }

    /**
     * Thresholds are tried from newest down and the first one met wins. On API 17, hasApi(18) is
     * false and hasApi(17) is true, so AirplaneModeToggle17 is returned. On API 16 both checks
     * fail and the v7 class is used.
     */
    public static OnOffToggle getAirplaneModeToggle(Context context) {
        if (Utils.hasApi(18))
            return initToggle(context, new AirplaneModeToggle18());
        else if (Utils.hasApi(17))
            return initToggle(context, new AirplaneModeToggle17());
        else
            return initToggle(context, new AirplaneModeToggle7());
    }

    /**
     * The return type is ApnToggle7, so ApnToggle19, which is returned from API 19 up, is
     * necessarily a subtype of it.
     */
    public static ApnToggle7 getApnToggle(Context context) {
        if (Utils.hasApi(19))
            return initToggle(context, new ApnToggle19());
        else
            return initToggle(context, new ApnToggle7());
    }

    /**
     * apnId is passed through unchanged, and the dispatcher passes null. Below API 19 the v7
     * class is used.
     */
    public static ApnSelectorToggle7 getApnSelectorToggle(Context context, String apnId) {
        if (Utils.hasApi(19))
            return initToggle(context, new ApnSelectorToggle17(apnId));
        else
            return initToggle(context, new ApnSelectorToggle7(apnId));
    }

    /**
     * API 8 and above get the v8 auto brightness class; only devices below API 8 get v7.
     */
    public static OnOffToggle getAutoBrightnessToggle(Context context) {
        if (Utils.hasApi(8))
            return initToggle(context, new AutoBrightnessToggle8());
        else
            return initToggle(context, new AutoBrightnessToggle7());
    }

    /**
     * One class serves every API level, so there is no version check.
     */
    public static OnOffToggle getAutoRotateToggle(Context context) {
        return initToggle(context, new AutoRotateToggle7());
    }

    /**
     * Same single-class pattern as auto rotate: AutoSyncToggle7 on every API level.
     */
    public static OnOffToggle getAutoSyncToggle(Context context) {
        return initToggle(context, new AutoSyncToggle7());
    }

    /**
     * The split point is API 14; every level below it uses BackgroundDataToggle7.
     */
    public static OnOffToggle getBackgroundDataToggle(Context context) {
        if (Utils.hasApi(14)) {
            return initToggle(context, new BackgroundDataToggle14());
        } else {
            return initToggle(context, new BackgroundDataToggle7());
        }
    }

    /**
     * Plain on/off Bluetooth. The three-state variant below is a separate class with its own
     * factory and its own ID in getToggle.
     */
    public static OnOffToggle getBluetoothToggle(Context context) {
        return initToggle(context, new BluetoothToggle7());
    }

    /**
     * Keeps the concrete Bluetooth3StateToggle7 type as the return type instead of widening it to
     * OnOffToggle.
     */
    public static Bluetooth3StateToggle7 getBluetooth3StateToggle(Context context) {
        return initToggle(context, new Bluetooth3StateToggle7());
    }

    /**
     * API 11 is the split: BluetoothTetheringToggle11 from there, v7 below.
     */
    public static OnOffToggle getBluetoothTetheringToggle(Context context) {
        if (Utils.hasApi(11))
            return initToggle(context, new BluetoothTetheringToggle11());
        else
            return initToggle(context, new BluetoothTetheringToggle7());
    }

    /**
     * format is passed to the constructor unchanged, and getToggle passes an empty string. The
     * result is typed as a plain Toggle, not OnOffToggle.
     */
    public static Toggle getBrightnessToggle(Context context, String format) {
        return initToggle(context, new BrightnessToggle7(format));
    }

    /**
     * Returns a PressToggle, the same type the widget refresh factory uses. API 23 and up get the
     * v23 class.
     */
    public static PressToggle getClearCacheToggle(Context context) {
        if (Utils.hasApi(23))
            return initToggle(context, new ClearCacheToggle23());
        else
            return initToggle(context, new ClearCacheToggle7());
    }

    /**
     * A single class for every level, returned as a plain Toggle.
     */
    public static Toggle getCpuGovernorToggle(Context context) {
        return initToggle(context, new CpuGovernorToggle7());
    }

    /**
     * Three tiers: API 23 and up get the v23 class, 17 to 22 the v17 class, and anything older v7.
     * On API 20, hasApi(23) fails and hasApi(17) passes, giving DataRoamingToggle17.
     */
    public static OnOffToggle getDataRoamingToggle(Context context) {
        if (Utils.hasApi(23))
            return initToggle(context, new DataRoamingToggle23());
        else if (Utils.hasApi(17))
            return initToggle(context, new DataRoamingToggle17());
        else
            return initToggle(context, new DataRoamingToggle7());
    }

    /**
     * The three flags go to the constructor in this order. getToggle asks for the flash only, with
     * useScreen and turnScreenOff both false.
     */
    public static OnOffToggle getFlashToggle(Context context, boolean useFlash, boolean useScreen,
            boolean turnScreenOff) {
        return initToggle(context, new FlashToggle7(useFlash, useScreen, turnScreenOff));
    }

    /**
     * Four tiers, checked from the top. On API 18, 19 fails and 17 passes, giving GpsToggle17. API
     * 10 falls to the hasApi(8) branch and gets GpsToggle8. Only devices below 8 get GpsToggle7.
     */
    public static OnOffToggle getGpsToggle(Context context) {
        if (Utils.hasApi(19))
            return initToggle(context, new GpsToggle19());
        else if (Utils.hasApi(17))
            return initToggle(context, new GpsToggle17());
        else if (Utils.hasApi(8))
            return initToggle(context, new GpsToggle8());
        else
            return initToggle(context, new GpsToggle7());
    }

    /**
     * The same class on every API level.
     */
    public static OnOffToggle getHapticFeedbackToggle(Context context) {
        return initToggle(context, new HapticFeedbackToggle7());
    }

    /**
     * The return type is LocalesToggle7, so LocalesToggle17, built from API 17 on, has to be a
     * subtype of it.
     */
    public static LocalesToggle7 getLocalesToggle(Context context) {
        if (Utils.hasApi(17))
            return initToggle(context, new LocalesToggle17());
        else
            return initToggle(context, new LocalesToggle7());
    }

    /**
     * Declared as LocationModeToggle7; from API 19 the v19 subtype is returned in its place.
     */
    public static LocationModeToggle7 getLocationModeToggle(Context context) {
        if (Utils.hasApi(19))
            return initToggle(context, new LocationModeToggle19());
        else
            return initToggle(context, new LocationModeToggle7());
    }

    /**
     * password is passed only to LockToggle7. From API 24 on it is dropped, so callers
     * should not rely on it there.
     */
    public static LockToggle7 getLockToggle(Context context, String password) {
        // The declared type is LockToggle7, so LockToggle24, built from API 24, is a subtype of it
        // and goes through the same initToggle path.
        if (Utils.hasApi(24))
            return initToggle(context, new LockToggle24());
        else
            return initToggle(context, new LockToggle7(password));
    }

    /**
     * Three tiers: API 21 and up, 8 to 20, and below 8.
     */
    public static OnOffToggle getMobileDataToggle(Context context) {
        if (Utils.hasApi(21))
            return initToggle(context, new MobileDataToggle21());
        // This is a plain if rather than else if. It behaves the same because the branch above
        // returns, so this test only runs below API 21.
        if (Utils.hasApi(8))
            return initToggle(context, new MobileDataToggle8());
        else
            return initToggle(context, new MobileDataToggle7());
    }

    /**
     * Five tiers from 13 down to 7, and the first one met wins. A device on API 10 fails 13 and
     * 11, passes 9, and gets MobileNetworkToggle9. On API 12 it gets MobileNetworkToggle11.
     */
    public static Toggle getMobileNetworkToggle(Context context) {
        if (Utils.hasApi(13))
            return initToggle(context, new MobileNetworkToggle13());
        else if (Utils.hasApi(11))
            return initToggle(context, new MobileNetworkToggle11());
        else if (Utils.hasApi(9))
            return initToggle(context, new MobileNetworkToggle9());
        else if (Utils.hasApi(8))
            return initToggle(context, new MobileNetworkToggle8());
        else
            return initToggle(context, new MobileNetworkToggle7());
    }

    /**
     * vibrate goes to the constructor as is. getToggle reads it from the "vibration" parameter,
     * defaulting to false when that is absent.
     */
    public static OnOffToggle getMuteToggle(Context context, boolean vibrate) {
        return initToggle(context, new MuteToggle7(vibrate));
    }

    /**
     * Three tiers: API 17 and up get the v17 class, 9 to 16 the v9 one, and older devices v7.
     */
    public static OnOffToggle getNfcToggle(Context context) {
        if (Utils.hasApi(17))
            return initToggle(context, new NfcToggle17());
        else if (Utils.hasApi(9))
            return initToggle(context, new NfcToggle9());
        else
            return initToggle(context, new NfcToggle7());
    }

    /**
     * One class for every level, returned as a plain Toggle.
     */
    public static Toggle getProfilesToggle(Context context) {
        return initToggle(context, new ProfilesToggle7());
    }

    /**
     * Reboot is exposed as an OnOffToggle, with a single class for every API level.
     */
    public static OnOffToggle getRebootToggle(Context context) {
        return initToggle(context, new RebootToggle7());
    }

    /**
     * widgetId goes to the constructor unchanged. getToggle passes null, so a non-null id only
     * comes from callers of this method.
     */
    public static PressToggle getRefreshWidgetToggle(Context context, WidgetId widgetId) {
        return initToggle(context, new RefreshWidgetToggle7(widgetId));
    }

    /**
     * Splits at API 24: RingerModeToggle24 from there, RingerModeToggle7 below.
     */
    public static Toggle getRingerModeToggle(Context context) {
        if (Utils.hasApi(24))
            return initToggle(context, new RingerModeToggle24());
        else
            return initToggle(context, new RingerModeToggle7());
    }

    /**
     * A single class at every level, with a plain Toggle return type.
     */
    public static Toggle getRingtoneToggle(Context context) {
        return initToggle(context, new RingtoneToggle7());
    }

    /**
     * The dispatcher starts with Color.argb(0x96, 0, 0, 0), which is 0x96000000, black at alpha
     * 150 of 255 (about 59% opaque), and a button brightness of -1.
     */
    public static ScreenFilterToggle7 getScreenFilterToggle(Context context, int color, float buttonBrightness) {
        // color and buttonBrightness go straight to the constructor; no range check is made here.
        return initToggle(context, new ScreenFilterToggle7(color, buttonBrightness));
    }

    /**
     * orientation goes to the constructor unchanged; getToggle passes
     * ScreenOrientationToggle7.DEFAULT_VALUE.
     */
    public static ScreenOrientationToggle7 getScreenOrientationToggle(Context context, int orientation) {
        return initToggle(context, new ScreenOrientationToggle7(orientation));
    }

    /**
     * timeouts is handed to whichever class is built: v18 from API 18, v7 below. getToggle passes
     * an empty string.
     */
    public static Toggle getScreenTimeoutToggle(Context context, String timeouts) {
        if (Utils.hasApi(18))
            return initToggle(context, new ScreenTimeoutToggle18(timeouts));
        else
            return initToggle(context, new ScreenTimeoutToggle7(timeouts));
    }

    /**
     * API 8 separates the two screen toggle classes.
     */
    public static OnOffToggle getScreenToggle(Context context) {
        if (Utils.hasApi(8))
            return initToggle(context, new ScreenToggle8());
        else
            return initToggle(context, new ScreenToggle7());
    }

    /**
     * path goes to every tier's constructor. There are four tiers: API 19 and up, 14 to 18, 8 to
     * 13, and below 8. On API 15, hasApi(19) fails and hasApi(14) passes, giving SdMountToggle14.
     */
    public static OnOffToggle getSdMountToggle(Context context, File path) {
        if (Utils.hasApi(19))
            return initToggle(context, new SdMountToggle19(path));
        else if (Utils.hasApi(14))
            return initToggle(context, new SdMountToggle14(path));
        else if (Utils.hasApi(8))
            return initToggle(context, new SdMountToggle8(path));
        else
            return initToggle(context, new SdMountToggle7(path));
    }

    /**
     * Two tiers, split at API 19.
     */
    public static OnOffToggle getSdRefreshToggle(Context context) {
        if (Utils.hasApi(19))
            return initToggle(context, new SdRefreshToggle19());
        else
            return initToggle(context, new SdRefreshToggle7());
    }

    /**
     * A single class on every API level.
     */
    public static OnOffToggle getSpeakerphoneToggle(Context context) {
        return initToggle(context, new SpeakerphoneToggle7());
    }

    /**
     * options reaches the constructor in both tiers. Because the declared type is
     * StayAwakeToggle7, StayAwakeToggle17, used from API 17, is a subtype of it.
     */
    public static StayAwakeToggle7 getStayAwakeToggle(Context context, String options) {
        if (Utils.hasApi(17))
            return initToggle(context, new StayAwakeToggle17(options));
        else
            return initToggle(context, new StayAwakeToggle7(options));
    }

    /**
     * One class, returned as OnOffToggle.
     */
    public static OnOffToggle getSyncAllToggle(Context context) {
        return initToggle(context, new SyncAllToggle7());
    }

    /**
     * Three tiers: API 19 and up, 8 to 18, and below 8.
     */
    public static OnOffToggle getUsbMassStorageToggle(Context context) {
        if (Utils.hasApi(19))
            return initToggle(context, new UsbMassStorageToggle19());
        else if (Utils.hasApi(8))
            return initToggle(context, new UsbMassStorageToggle8());
        else
            return initToggle(context, new UsbMassStorageToggle7());
    }

    /**
     * Three tiers: API 19 and up, 14 to 18, and below 14. On API 16, hasApi(19) fails and
     * hasApi(14) passes, giving UsbTetheringToggle14.
     */
    public static OnOffToggle getUsbTetheringToggle(Context context) {
        if (Utils.hasApi(19))
            return initToggle(context, new UsbTetheringToggle19());
        else if (Utils.hasApi(14))
            return initToggle(context, new UsbTetheringToggle14());
        else
            return initToggle(context, new UsbTetheringToggle7());
    }

    /**
     * type is used only below API 16. VibrateToggle16 is built with no argument, so from that
     * level on the value passed in has no effect; getToggle passes VibrateToggle7.TYPE_BOTH.
     */
    public static Toggle getVibrateToggle(Context context, int type) {
        if (Utils.hasApi(16))
            return initToggle(context, new VibrateToggle16());
        else
            return initToggle(context, new VibrateToggle7(type));
    }

    /**
     * stream and volumes go to the constructor unchanged. getToggle picks AudioManager.STREAM_RING
     * and an empty volume string.
     */
    public static Toggle getVolumeToggle(Context context, int stream, String volumes) {
        return initToggle(context, new VolumeToggle7(stream, volumes));
    }

    /**
     * A single class with a plain Toggle return type.
     */
    public static Toggle getVolumeProfilesToggle(Context context) {
        return initToggle(context, new VolumeProfilesToggle7());
    }

    /**
     * A single class with a plain Toggle return type, built the same way on every level.
     */
    public static Toggle getWallpaperToggle(Context context) {
        return initToggle(context, new WallpaperToggle7());
    }

    /**
     * Keeps the concrete WifiSelectorToggle7 type for callers, with one class at every level.
     */
    public static WifiSelectorToggle7 getWifiSelectorToggle(Context context) {
        return initToggle(context, new WifiSelectorToggle7());
    }

    /**
     * The highest split in this class: WifiToggle29 from API 29, and WifiToggle7 for every level
     * below, including 28.
     */
    public static OnOffToggle getWifiToggle(Context context) {
        if (Utils.hasApi(29))
            return initToggle(context, new WifiToggle29());
        else
            return initToggle(context, new WifiToggle7());
    }

    /**
     * Three tiers: API 23 and up, 8 to 22, and below 8. On API 21, hasApi(23) fails and hasApi(8)
     * passes, giving WifiApToggle8.
     */
    public static OnOffToggle getWifiApToggle(Context context) {
        if (Utils.hasApi(23))
            return initToggle(context, new WifiApToggle23());
        else if (Utils.hasApi(8))
            return initToggle(context, new WifiApToggle8());
        else
            return initToggle(context, new WifiApToggle7());
    }

    /**
     * A single class at every level, returned as OnOffToggle.
     */
    public static OnOffToggle getWiMaxToggle(Context context) {
        return initToggle(context, new WiMaxToggle7());
    }

}
