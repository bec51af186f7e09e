/*
 * Finds and builds the implementation of an API interface that suits the running platform level.
 * getApi searches downward from the current level to MIN_API for a class named by convention in a
 * version subpackage. It caches that class's Context constructor for each interface and creates a
 * new instance on every call. The public getters are thin wrappers, one for each interface, and
 * the cache is a static HashMap shared by all callers.
 */
package com.norbetra.android.elixir.version.api;

import android.content.Context;

import com.norbetra.android.util.Utils;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Handles different versions of API.
 */
public class ApiHandler {

    /**
     * Lower bound of the downward search. It is public and not final, so changing it affects later
     * searches for interfaces not yet cached.
     */
    public static int MIN_API = 7;

    protected static Map<Class<?>, Constructor<?>> constructorCache = new HashMap<Class<?>, Constructor<?>>();

    protected static <T> T getApi(Class<T> clazz, Context context) {
        int version = Utils.getApi();
        // A cache hit skips the class search. A miss that finds nothing caches nothing, so the
        // search runs again on the next call.
        Constructor<?> constructor = constructorCache.get(clazz);
        if (constructor == null) {
            // Highest level first, so the newest class not above the device level wins. On level
            // 13 with no v13 or v12 Actions class, Actions11 is chosen.
            for (int i = version; i >= MIN_API; i--)
                try {
                    // For AudioApi at level 11 this builds
                    // com.norbetra.android.elixir.version.api.v11.AudioApi11. If that class is
                    // absent, v10.AudioApi10 is tried next.
                    String name = clazz.getPackage().getName() + ".v" + i + "." + clazz.getSimpleName() + i;
                    constructor = Class.forName(name).getConstructor(Context.class);
                    constructorCache.put(clazz, constructor);
                    break;
                } catch (ClassNotFoundException e) {
                    // No implementation for this version, try a lower one
                } catch (NoSuchMethodException e) {
                    // The class exists but has no public (Context) constructor. The error is
                    // reported, and because there is no break the search goes on to lower levels.
                    Utils.handleError(context, e, true, true);
                }
        }
        // Reached when no level down to MIN_API has a usable class, or when the device level is
        // below MIN_API so the loop never runs.
        if (constructor == null)
            throw new IllegalStateException("Missing class for " + clazz.getName() + ", version: " + version);
        try {
            // Any reflective failure is rethrown unchecked, including an exception thrown inside
            // the constructor.
            return (T) constructor.newInstance(context);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static Actions getActions(Context context) {
        return getApi(Actions.class, context);
    }

    public static ActivityApi getActivity(Context context) {
        return getApi(ActivityApi.class, context);
    }

    public static AudioApi getAudio(Context context) {
        return getApi(AudioApi.class, context);
    }

    public static BatteryApi getBattery(Context context) {
        return getApi(BatteryApi.class, context);
    }

    public static ConfigurationApi getConfiguration(Context context) {
        return getApi(ConfigurationApi.class, context);
    }

    public static ContentApi getContent(Context context) {
        return getApi(ContentApi.class, context);
    }

    public static CpuApi getCpu(Context context) {
        return getApi(CpuApi.class, context);
    }

    public static DevicePolicyApi getDevicePolicy(Context context) {
        return getApi(DevicePolicyApi.class, context);
    }

    public static DisplayApi getDisplay(Context context) {
        return getApi(DisplayApi.class, context);
    }

    public static NetApi getNet(Context context) {
        return getApi(NetApi.class, context);
    }

    public static NfcApi getNfc(Context context) {
        return getApi(NfcApi.class, context);
    }

    public static OsApi getOs(Context context) {
        return getApi(OsApi.class, context);
    }

    public static PackageApi getPackage(Context context) {
        return getApi(PackageApi.class, context);
    }

    public static PersonalApi getPersonal(Context context) {
        return getApi(PersonalApi.class, context);
    }

    public static ProviderApi getProvider(Context context) {
        return getApi(ProviderApi.class, context);
    }

    public static SettingsApi getSettings(Context context) {
        return getApi(SettingsApi.class, context);
    }

    public static TelephonyApi getTelephony(Context context) {
        return getApi(TelephonyApi.class, context);
    }

    public static VibratorApi getVibrator(Context context) {
        return getApi(VibratorApi.class, context);
    }

    public static WallpaperApi getWallpaper(Context context) {
        return getApi(WallpaperApi.class, context);
    }

    public static WifiApi getWifi(Context context) {
        return getApi(WifiApi.class, context);
    }

}
