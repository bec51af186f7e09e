/*
 * Builds the list of launchable-application actions and caches it at two levels. The first is an
 * in-memory SoftReference that the garbage collector may clear. The second is a text file in the
 * app cache directory that is reused while it is less than a day old. On a miss at both levels,
 * the list is rebuilt from PackageManager: first the home activity, then the fixed control-panel
 * package if installed, then every launcher activity. It is then sorted and written back to the
 * file with one stringized action per line. clearInstalledApplicationsCache drops both levels, so
 * the next call queries PackageManager again.
 */
package com.norbetra.android.elixir.widgets.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.format.DateUtils;

import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.util.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class WidgetActionUtil {

    /**
     * Name of the cache file, resolved inside context.getCacheDir().
     */
    protected static String CACHE_FILE_NAME = "application-actions.cache";

    /**
     * A soft reference, so the list can be reclaimed under memory pressure; a cleared reference
     * just triggers a reload below.
     */
    protected static SoftReference<List<StartApplicationWidgetAction>> installedApplications = null;

    public static List<StartApplicationWidgetAction> getInstalledApplications(Context context) {
        List<StartApplicationWidgetAction> result = null;
        if (installedApplications != null) {
            result = installedApplications.get();
            if (result == null)
                Utils.logI("Applications soft reference is cleared");
        }

        if (result == null) {
            result = new LinkedList<StartApplicationWidgetAction>();
            // The reference is set before the list is filled, so the cached object is the same
            // list that is filled and returned below.
            installedApplications = new SoftReference<List<StartApplicationWidgetAction>>(result);
            long now = System.currentTimeMillis();

            File cacheFile = new File(context.getCacheDir(), CACHE_FILE_NAME);
            try {
                // The cache is fresh only if modified within the last DAY_IN_MILLIS. For example,
                // a file written 23 hours ago is read, while one written 25 hours ago has
                // lastModified below now minus 24 hours and is rebuilt.
                if (cacheFile.exists() && cacheFile.lastModified() > now - DateUtils.DAY_IN_MILLIS) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(cacheFile),
                            "UTF-8"));
                    try {
                        String line;
                        // Each line holds one stringized action. A line that fails to parse or is
                        // not a StartApplicationWidgetAction throws into the catch below.
                        while ((line = reader.readLine()) != null)
                            result.add((StartApplicationWidgetAction) StringizableReader.readStringizable(line,
                                    StartApplicationWidgetAction.class.getClassLoader()));
                    } finally {
                        reader.close();
                    }

                    Utils.logI("Applications loaded from cache: " + result.size() + " in "
                            + (System.currentTimeMillis() - now) + " ms");
                    // An early return skips the PackageManager queries and the rewrite of the
                    // cache file.
                    return result;
                }
            } catch (Throwable t) {
                Utils.log(t);
                // Drops entries read before the failure so the rebuild below does not duplicate
                // them.
                result.clear();
            }

            PackageManager pm = context.getPackageManager();
            // Stock launcher
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            // MATCH_DEFAULT_ONLY limits results to activities that accept CATEGORY_DEFAULT.
            List<ResolveInfo> resolves = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo currentResolve : resolves) {
                result.add(new StartApplicationWidgetAction(currentResolve.loadLabel(pm).toString(),
                        currentResolve.activityInfo.packageName, currentResolve.activityInfo.name));
                // The break keeps only the first home activity; an empty result adds nothing.
                break;
            }

            // Samsung control panel
            try {
                // getPackageInfo throws when the package is missing. The empty catch makes that
                // case simply skip the entry, and the activity class name is fixed.
                PackageInfo pi = pm.getPackageInfo("com.sec.android.app.controlpanel", 0);
                if (pi.applicationInfo != null)
                    result.add(new StartApplicationWidgetAction(pm.getApplicationLabel(pi.applicationInfo).toString(),
                            pi.packageName, "com.sec.android.app.controlpanel.activity.JobManagerActivity"));
            } catch (Exception e) {
            }

            Intent installedApplicationsIntent = new Intent(Intent.ACTION_MAIN, null);
            installedApplicationsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Flags 0 return every launcher activity. An activity already added as the home entry
            // is not filtered out.
            resolves = pm.queryIntentActivities(installedApplicationsIntent, 0);
            for (ResolveInfo currentResolve : resolves) {
                result.add(new StartApplicationWidgetAction(currentResolve.loadLabel(pm).toString(),
                        currentResolve.activityInfo.packageName, currentResolve.activityInfo.name));
            }

            // Sorts using StartApplicationWidgetAction's own compareTo, so the cache file is also
            // stored in that order.
            Collections.sort(result);

            Utils.logI("Applications loaded: " + result.size() + " in " + (System.currentTimeMillis() - now) + " ms");

            try {
                if (cacheFile.exists())
                    cacheFile.delete();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(cacheFile),
                        "UTF-8"));
                try {
                    for (StartApplicationWidgetAction app : result) {
                        // One action per line matches the readLine loop above, so the string form
                        // must not contain a newline.
                        writer.write(StringizableWriter.toString(app));
                        writer.write("\n");
                    }
                } finally {
                    writer.close();
                }
                Utils.logI("Application cache is created");
            } catch (Throwable t) {
                Utils.log(t);
                // Deletes a partly written file so a truncated cache is not read as fresh during
                // the next day; the list is still returned.
                cacheFile.delete();
            }
        }
        return result;
    }

    public static void clearInstalledApplicationsCache(Context context) {
        File cacheFile = new File(context.getCacheDir(), CACHE_FILE_NAME);
        if (cacheFile.exists())
            cacheFile.delete();
        // Nulling the reference forces the next getInstalledApplications call to rebuild rather
        // than reuse a list still held in memory.
        installedApplications = null;
    }

}
