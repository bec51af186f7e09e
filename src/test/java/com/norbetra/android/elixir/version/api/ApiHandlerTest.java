/*
 * Checks that ApiHandler returns an implementation for each of its getters under Robolectric's
 * SDK. The test pins the exact class chosen for the package, OS and NFC interfaces. A second test
 * reads the locale through the locales toggle and compares it with the application configuration,
 * which shows that the toggle goes through the configuration API.
 */
package com.norbetra.android.elixir.version.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.norbetra.android.elixir.version.api.v10.NfcApi10;
import com.norbetra.android.elixir.version.api.v11.PackageApi11;
import com.norbetra.android.elixir.version.api.v18.OsApi18;
import com.norbetra.android.elixir.version.toggle.Toggles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ApiHandler finds an implementation for every getter, the highest one not above the device level. */
@RunWith(RobolectricTestRunner.class)
public class ApiHandlerTest {

    /**
     * getWallpaper is left out: WallpaperApi7 builds a WallpaperManager, which Robolectric 4.18.1 cannot
     * load at sdk 35 (its shadow names android.app.wallpaper.WallpaperDescription, a class of a later SDK).
     */
    @Test
    public void everyGetterReturnsAnImplementation() {
        Context c = RuntimeEnvironment.getApplication();
        // Each getter is called once; a null from any of them fails the loop below.
        Object[] apis = { ApiHandler.getActions(c), ApiHandler.getActivity(c), ApiHandler.getAudio(c),
                ApiHandler.getBattery(c), ApiHandler.getConfiguration(c), ApiHandler.getContent(c), ApiHandler.getCpu(c),
                ApiHandler.getDevicePolicy(c), ApiHandler.getDisplay(c), ApiHandler.getNet(c), ApiHandler.getNfc(c),
                ApiHandler.getOs(c), ApiHandler.getPackage(c), ApiHandler.getPersonal(c), ApiHandler.getProvider(c),
                ApiHandler.getSettings(c), ApiHandler.getTelephony(c), ApiHandler.getVibrator(c), ApiHandler.getWifi(c) };
        for (Object api : apis)
            assertNotNull(api);
        // Exact classes make the test fail if the chosen API level changes.
        assertEquals(PackageApi11.class, ApiHandler.getPackage(c).getClass());
        assertEquals(OsApi18.class, ApiHandler.getOs(c).getClass());
        // The NFC getter returns a subclass of NfcApi10, so only its superclass is compared.
        assertEquals(NfcApi10.class, ApiHandler.getNfc(c).getClass().getSuperclass());
    }

    @Test
    public void localesToggleShowsTheLocaleFromTheConfigurationApi() {
        Context c = RuntimeEnvironment.getApplication();
        // The expected text is the configuration's Locale in its toString form, e.g. "en_US".
        String locale = c.getResources().getConfiguration().locale.toString();
        // The toggle's state label, computed with no widget data (null), must equal that text.
        assertEquals(locale, Toggles.getLocalesToggle(c).getStateData(null).label);
    }
}
