/*
 * Keeps a running data traffic count for the mobile or Wi-Fi interface that survives interface
 * shutdowns, reboots and a monthly reset. For each TYPE it stores three time-stamped points in
 * shared preferences. TYPE.prefPrefix forms every preference key, the reset broadcast action and
 * the change broadcast name. registerListener resets the count on the configured day and sets an
 * alarm for the next reset day; that alarm's broadcast matches the filter from
 * getEventIntentFilter. getCurrentTraffic reads the raw interface counter and folds it into the
 * stored total. setTrafficPoints saves the points and can broadcast them. A TrafficPoint is stored
 * as "time:traffic:totalTraffic", and a time of zero means no point.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.GlobalBroadcastReceiver;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.WidgetBroadcastReceiver;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotTypes;
import com.norbetra.android.elixir.widgets.params.NumberParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.util.Calendar;
import java.util.List;

public abstract class AbstractTrafficType<T> extends SlotType<T> {

    protected AbstractTrafficType(String id, int labelResId, IconData iconData) {
        super(id, labelResId, iconData);
    }

    /**
     * For MOBILE, whose prefix is "_mobile", this gives
     * "com.norbetra.android.elixir._mobile.RESET". The same action is used for the alarm intent
     * and for the event filter.
     */
    public String getActionReset() {
        return "com.norbetra.android.elixir." + getType().prefPrefix + ".RESET";
    }

    /**
     * Holds the reset day of the month; registerListener reads it as an int.
     */
    public String getPrefResetOnDay() {
        return getType().prefPrefix + "TrafficResetOnDay";
    }

    public String getPrefResetPoint() {
        return getType().prefPrefix + "TrafficResetPoint";
    }

    public String getPrefTrafficEarlier() {
        return getType().prefPrefix + "TrafficEarlier";
    }

    public String getPrefTrafficCurrent() {
        return getType().prefPrefix + "TrafficCurrent";
    }

    public String getTypePrefChanged() {
        // setTrafficPoints builds the same name from the prefix alone, so the two must stay in
        // step.
        return getType().prefPrefix + "_TRAFFIC_PREF_CHANGED";
    }

    @Override
    protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
        addOnClickParameter(parameters);
        // Unlike max_characters, this parameter is given the reset-day preference key instead of
        // slot data, so one day value applies to the whole type. It is limited to 1–31 and
        // defaults to 1.
        parameters.addParameter(new NumberParameter("reset_on_day", R.string.param_reset_on_day, Parameter.TYPE_OPTIONAL, getPrefResetOnDay(),
                1).setMin(1).setMax(31));
        parameters.addParameter(new NumberParameter("max_characters", R.string.param_max_characters, Parameter.TYPE_OPTIONAL, slotData, 5));
    }

    @Override
    public RefreshData getRefreshRate(Context context, SlotData slotData) {
        return new RefreshData(getRefreshRateParam(context, slotData, 60), 60);
    }

    @Override
    public IntentFilter getEventIntentFilter(Context context, boolean desktopIsVisible) {
        // Matches the broadcast sent by the alarm that registerListener sets, so the alarm firing
        // reaches this slot type as an event.
        return new IntentFilter(getActionReset());
    }

    /*
     * Resets the traffic if today is the reset day and it wasn't reset yet,
     * then schedules an alarm for the next reset day.
     */
    @Override
    public Object registerListener(Context context, List<SlotData> slotDatas, boolean desktopIsVisible) {
        // With no reset day stored, no alarm is set and null is returned, so unregisterListener
        // has nothing to cancel.
        Integer resetOnDay = PreferencesUtil.getInt(context, getPrefResetOnDay(), null);
        if (resetOnDay != null) {
            // Today at midnight, used first as the threshold for "already reset today" and then
            // reused as the base for the next alarm time.
            Calendar resetTimeDate = Calendar.getInstance();
            resetTimeDate.set(Calendar.HOUR_OF_DAY, 0);
            resetTimeDate.set(Calendar.MINUTE, 0);
            resetTimeDate.set(Calendar.SECOND, 0);

            TrafficPoint resetPoint = new TrafficPoint(context, getPrefResetPoint());
            // A reset point taken at or after midnight means today's reset has already run, so
            // repeated calls on the reset day reset the count only once.
            boolean isTodayReseted = resetPoint.isValid() && resetPoint.time >= resetTimeDate.getTimeInMillis();
            int currentDayOfMonth = resetTimeDate.get(Calendar.DAY_OF_MONTH);
            if (currentDayOfMonth == resetOnDay && !isTodayReseted) {
                // Puts a reset point at the current raw counter and drops the earlier total, so
                // counting starts again from zero.
                setTraffic(context, getType(), 0);
            }
            // For example, with reset day 10 on the 15th the alarm goes to the 10th of next month;
            // on the 10th itself it also moves a month ahead; on the 5th it stays on this month's
            // 10th.
            if (currentDayOfMonth >= resetOnDay)
                resetTimeDate.add(Calendar.MONTH, 1);
            resetTimeDate.set(Calendar.DAY_OF_MONTH, resetOnDay);
            // The alarm fires at 00:00:01 on the reset day, past midnight, so a call made when it
            // fires finds the day of month equal to the reset day.
            resetTimeDate.set(Calendar.SECOND, 1);

            Intent intent = new Intent(getActionReset());
            // The fixed request code together with FLAG_UPDATE_CURRENT reuses one pending intent
            // per slot type, so registering again replaces the pending alarm instead of adding
            // another.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.set(AlarmManager.RTC_WAKEUP, resetTimeDate.getTimeInMillis(), pendingIntent);
            Utils.logI("Trigger traffic reset " + StringUtil.getTimeString(context, resetTimeDate.getTimeInMillis() - System.currentTimeMillis(), true, false, false) + " later for " + getType());
            // The pending intent is returned as the listener object, which unregisterListener
            // receives back in order to cancel the alarm.
            return pendingIntent;
        } else {
            return null;
        }
    }

    @Override
    public void unregisterListener(Context context, Object receiver) {
        if (receiver != null && receiver instanceof PendingIntent) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel((PendingIntent) receiver);
        }
    }

    /**
     * Get current traffic. Handles reboot and WLAN off.
     */
    protected Long getCurrentTraffic(Context context) {
        // The raw counter can restart at zero. Null means it is unavailable; null is then returned
        // and nothing is stored.
        Long trafficValue = getType().getTraffic(context);
        if (trafficValue != null) {
            long traffic = trafficValue.longValue();
            boolean storeValues = false;
            TrafficPoint resetPoint = new TrafficPoint(context, getPrefResetPoint()); // traffic at manual reset
            TrafficPoint earlier = new TrafficPoint(context, getPrefTrafficEarlier()); // traffic counted until now
            TrafficPoint current = new TrafficPoint(context, getPrefTrafficCurrent()); // traffic at the last call (local)

            // Handle deaktivation of WLAN / mobile connection
            if (current.isValid() && current.traffic > traffic && earlier.totalTraffic != current.totalTraffic) {
                // The raw counter has dropped below the last stored raw value, so the interface
                // restarted counting. The last point becomes the earlier point, carrying its total
                // forward. Comparing the two totals keeps the same point from being taken twice.
                Utils.logI("Interface was turned off, set traffic earlier: " + current);
                earlier = current;
                storeValues = true;
            }

            // realTime minus upTime is the wall-clock time of the last boot; both checks below
            // rely on it.
            long realTime = System.currentTimeMillis();
            long upTime = SystemClock.elapsedRealtime();

            // Delete earlier traffic, when it is older than last reset point
            if (resetPoint.isValid() && earlier.isValid() && resetPoint.time >= earlier.time) {
                // An earlier total recorded before the latest reset still holds traffic counted
                // before that reset, so it must not be added back.
                Utils.logI("Delete traffic earlier, has newer reset point");
                earlier.invalidate();
                storeValues = true;
            }

            // Use reset point
            if (resetPoint.isValid() && realTime - resetPoint.time < upTime && traffic >= resetPoint.traffic) {
                // This applies only if the reset point was taken since this boot and the counter
                // has not dropped below it. For example, a reset at raw 500 with the counter now
                // at 800 gives 300.
                traffic -= resetPoint.traffic;
            }

            // Handle reboot
            if (current.isValid()) {
                // A last point older than the boot time shows that the device rebooted since then,
                // so its total is kept as the earlier value.
                if(current.time < realTime - upTime) {
                    Utils.logI("Reboot detected, set traffic earlier: " + current);
                    earlier = current;
                    storeValues = true;
                }
            }

            if (earlier.isValid() && (!resetPoint.isValid() || earlier.time > resetPoint.time))
                traffic += earlier.totalTraffic;

            if (traffic != current.totalTraffic)
                storeValues = true;

            // The new current point stores the raw counter as traffic, which the next call
            // compares against to spot a drop, and the computed total as totalTraffic.
            if (storeValues)
                setTrafficPoints(context, getType().prefPrefix, resetPoint, earlier, new TrafficPoint(realTime, trafficValue.longValue(),
                        traffic), true);

            return traffic;
        }
        return null;
    }

    /**
     * Static and keyed only by the prefix, so points can be written without a slot type instance.
     * An invalid point removes its key instead of storing an empty string.
     */
    public static void setTrafficPoints(Context context, String prefPrefix, TrafficPoint resetPoint, TrafficPoint earlier,
            TrafficPoint current, boolean sendBroadcasts) {
        String prefTrafficResetPoint = prefPrefix + "TrafficResetPoint";
        String prefTrafficEarlier = prefPrefix + "TrafficEarlier";
        String prefTrafficCurrent = prefPrefix + "TrafficCurrent";
        String prefPrefChanged = prefPrefix + "_TRAFFIC_PREF_CHANGED";

        SharedPreferences.Editor editor = PreferencesUtil.getEditor(context);
        if (resetPoint.isValid())
            editor.putString(prefTrafficResetPoint, resetPoint.toString());
        else
            editor.remove(prefTrafficResetPoint);

        if (earlier.isValid())
            editor.putString(prefTrafficEarlier, earlier.toString());
        else
            editor.remove(prefTrafficEarlier);

        if (current.isValid())
            editor.putString(prefTrafficCurrent, current.toString());
        else
            editor.remove(prefTrafficCurrent);

        // commit writes the preferences synchronously, so they are in place before the broadcast
        // below is sent.
        editor.commit();

        if (sendBroadcasts) {
            // The broadcast carries each valid point as an extra under the same key as its
            // preference.
            Intent intent = GlobalBroadcastReceiver.createChangedBroadcast(context, prefPrefChanged);
            if (resetPoint.isValid())
                intent.putExtra(prefTrafficResetPoint, resetPoint.toString());
            if (earlier.isValid())
                intent.putExtra(prefTrafficEarlier, earlier.toString());
            if (current.isValid())
                intent.putExtra(prefTrafficCurrent, current.toString());
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sets the displayed total to the given value by storing a reset point of "raw counter minus
     * traffic" and deleting the earlier total. For example, a counter of 5000 and a traffic of 0
     * store "now:5000", and getCurrentTraffic then yields 0. If the counter is unavailable,
     * nothing changes.
     */
    public static void setTraffic(Context context, TYPE type, long traffic) {
        Long current = type.getTraffic(context);
        if (current != null) {
            Utils.logI("Set traffic: " + type + " to " + traffic);
            String prefTrafficResetPoint = type.prefPrefix + "TrafficResetPoint";
            String prefTrafficEarlier = type.prefPrefix + "TrafficEarlier";
            // The two-field form is parsed back with totalTraffic equal to traffic.
            PreferencesUtil.putString(context, prefTrafficResetPoint, System.currentTimeMillis() + ":" + (current - traffic));
            PreferencesUtil.delete(context, prefTrafficEarlier);
            WidgetBroadcastReceiver.refreshWidgetsForTypes(type.getSlotType());
        }
    }

    public abstract TYPE getType();

    /**
     * Either parsed from a stored string or built from its three values. Every field is zero when
     * the point is invalid.
     */
    public static class TrafficPoint {

        protected long time;
        protected long traffic;
        protected long totalTraffic;

        public TrafficPoint(Context context, String pref) {
            // A missing preference becomes an empty string, which has no colon and so gives an
            // invalid point.
            String timeAndValue = Utils.coalesce(PreferencesUtil.getString(context, pref), "");
            setValues(timeAndValue);
        }

        public TrafficPoint(String timeAndValue) {
            setValues(timeAndValue);
        }

        public TrafficPoint(long time, long traffic, long totalTraffic) {
            this.time = time;
            this.traffic = traffic;
            this.totalTraffic = totalTraffic;
        }

        private void setValues(String timeAndValue) {
            int indexTimeValue = timeAndValue != null ? timeAndValue.indexOf(":") : -1;
            // "t:a" sets traffic and total both to a, "t:a:b" sets traffic a and total b, and a
            // string with no colon invalidates the point.
            if (indexTimeValue != -1) {
                time = Long.parseLong(timeAndValue.substring(0, indexTimeValue));
                int indexTrafficTotal = timeAndValue.indexOf(":", indexTimeValue + 1);
                if (indexTrafficTotal != -1) {
                    traffic = Long.parseLong(timeAndValue.substring(indexTimeValue + 1, indexTrafficTotal));
                    totalTraffic = Long.parseLong(timeAndValue.substring(indexTrafficTotal + 1));
                } else {
                    traffic = Long.parseLong(timeAndValue.substring(indexTimeValue + 1));
                    totalTraffic = traffic;
                }
            } else {
                invalidate();
            }
        }

        public boolean isValid() {
            // A timestamp of zero marks the absence of a point, whatever the other two fields
            // hold.
            return (time != 0);
        }

        public void invalidate() {
            time = 0;
            traffic = 0;
            totalTraffic = 0;
        }

        @Override
        public String toString() {
            // Invalid points print as an empty string, which setValues reads back as invalid, so
            // the format round-trips.
            return isValid() ? time + ":" + traffic + ":" + totalTraffic : "";
        }

    }

    /**
     * Each constant pairs a slot type id, used to find which widgets to refresh, with the
     * preference prefix that names its keys.
     */
    public static enum TYPE {
        MOBILE(MobileTrafficType.ID, "_mobile") {

            @Override
            public Long getTraffic(Context context) {
                return ApiHandler.getTelephony(context).getTrafficInBytes();
            }
        },
        WIFI(WifiTrafficType.ID, "_wifi") {

            @Override
            public Long getTraffic(Context context) {
                return ApiHandler.getWifi(context).getTrafficInBytes();
            }
        };

        protected String slotTypeId;
        protected String prefPrefix;

        TYPE(String slotTypeId, String prefPrefix) {
            this.slotTypeId = slotTypeId;
            this.prefPrefix = prefPrefix;
        }

        public SlotType<?> getSlotType() {
            return SlotTypes.getType(slotTypeId);
        }

        /**
         * Returns the interface's raw byte counter, or null when it is unavailable.
         */
        public abstract Long getTraffic(Context context);
    }

}
