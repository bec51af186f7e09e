/*
 * Shows the next alarm taken from the system setting NEXT_ALARM_FORMATTED, which is watched while
 * the desktop is visible. A non-empty value is parsed with weekday-and-time patterns and
 * reformatted in the chosen 12h or 24h format, with a weekday icon. If parsing fails, a bare time
 * such as "7:30" is taken from the text. An empty value shows the "off" label and icon. A tap runs
 * the configured action or else falls back to alarm settings, date settings and finally a widget
 * update.
 */
package com.norbetra.android.elixir.widgets.types;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.format.DateFormat;

import com.norbetra.android.elixir.iconpack.IconData;
import com.norbetra.android.elixir.util.StringUtil;
import com.norbetra.android.elixir.version.api.Actions;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.elixir.widgets.action.StartActivityWidgetAction;
import com.norbetra.android.elixir.widgets.action.UpdateWidgetAction;
import com.norbetra.android.elixir.widgets.action.WidgetAction;
import com.norbetra.android.elixir.widgets.data.RefreshData;
import com.norbetra.android.elixir.widgets.data.SlotData;
import com.norbetra.android.elixir.widgets.data.SlotType;
import com.norbetra.android.elixir.widgets.data.SlotValue;
import com.norbetra.android.elixir.widgets.data.WidgetId;
import com.norbetra.android.elixir.widgets.data.WidgetSettings;
import com.norbetra.android.elixir.widgets.params.ListItem;
import com.norbetra.android.elixir.widgets.params.ListParameter;
import com.norbetra.android.elixir.widgets.params.Parameter;
import com.norbetra.android.elixir.widgets.params.ParameterValues;
import com.norbetra.android.elixir.widgets.params.Parameters;
import com.norbetra.android.util.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmType extends SlotType<String> {

   public static String ID = "ALARM";

   public static AlarmType INSTANCE = new AlarmType();

   private AlarmType() {
      super(ID, R.string.slottype_alarm, DateType.getImage());
   }

   @Override
   protected void addParameters(Context context, Parameters parameters, SlotData slotData) {
      // Mandatory, and offers only the 12h and 24h time formats that getValue passes to
      // StringUtil.formatTime.
      parameters.addParameter(new ListParameter("format", R.string.param_format, Parameter.TYPE_MANDATORY, slotData, new ListItem(
            StringUtil.TIMEFORMAT_12H, context.getString(R.string.time_format_12h)), new ListItem(StringUtil.TIMEFORMAT_24H,
            context.getString(R.string.time_format_24h))));

      addOnClickParameter(parameters);
   }

   @Override
   public Uri[] getEventUris(boolean desktopIsVisible) {
      if (desktopIsVisible)
         return new Uri[] { android.provider.Settings.System.getUriFor(Settings.System.NEXT_ALARM_FORMATTED) };
      else
         return null;
   }

   @Override
   public RefreshData getRefreshRate(Context context, SlotData slotData) {
      return new RefreshData(true);
   }

   @Override
   public String getValue(Context context, WidgetId widgetId, SlotData slotData, Object listener) {
      // The raw formatted string may be null or empty when no alarm is set; the other getValue
      // treats both as "off".
      return Settings.System.getString(context.getContentResolver(), Settings.System.NEXT_ALARM_FORMATTED);
   }

   @Override
   public SlotValue getValue(Context context, WidgetSettings widgetSettings, SlotData slotData, Object origValue, WidgetId widgetId,
         int slot) {
      String value = (String) origValue;

      ParameterValues parameters = slotData.getParameterValues();
      String label = context.getString(R.string.boolean_off);
      IconData image = new IconData("alarm_off", R.drawable.alarm_off);

      if (Utils.notEmpty(value)) {
         image = new IconData("date", R.drawable.date);

         // The default time zone is set to GMT while parsing and formatting, so parser and
         // Calendar agree and the hour and minute come out as written. The finally block restores
         // it even when parsing throws.
         TimeZone backup = TimeZone.getDefault();

         try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT"));

            // The pattern set follows the device's own 24-hour setting, since that decides how the
            // system formats the stored string.
            Date result = fixAndParse(value, DateFormat.is24HourFormat(context) ? DM24 : DM12);

            if (result != null) {
               Calendar resultCal = Calendar.getInstance();
               resultCal.setTime(result);

               label = StringUtil.formatTime(parameters.getStringParameter("format", StringUtil.TIMEFORMAT_24H), resultCal);
               // The weekday icon uses the day of week taken from the parsed weekday field.
               image = DateType.getImage(resultCal.get(Calendar.DAY_OF_WEEK));
               value = label;
            } else {
               // Parsing failed, so any "digits:digits" fragment is kept, e.g. "7:30" from text
               // with words around it. With no match, the raw string is shown unchanged.
               Pattern p = Pattern.compile(".*?\\s?(\\d+:\\d+)\\s?.*?");
               Matcher matcher = p.matcher(value);
               if (matcher.matches()) {
                  value = matcher.group(1);
               }
            }
         } catch (Exception ex) {
            // fall back to the label
            value = label;
         } finally {
            // Runs on every path, including the exception fallback, so the changed default zone
            // never stays in effect.
            TimeZone.setDefault(backup);
         }
      } else {
         value = label;
      }

      Actions actions = ApiHandler.getActions(context);
      WidgetAction action = Utils.coalesce(getOnClickParameter(parameters), StartActivityWidgetAction.createFrom(actions
            .getAlarmSettings()), StartActivityWidgetAction.createFrom(actions.getDateSettings()), new UpdateWidgetAction());
      PendingIntent pendingIntent = action.generatePendingIntent(context, widgetId, slot);

      // The same string serves as both the shown label and the slot's text value.
      return new SlotValue(value, image, pendingIntent, value, getLabelColorParameter(parameters));
   }

   /**
    * The second pattern in each set accepts a period after the abbreviated weekday.
    */
   private static final String[] DM12 = new String[] { "E h:mm aa", "E. h:mm aa" };

   private static final String[] DM24 = new String[] { "E k:mm", "E. k:mm" };

   protected Date fixAndParse(String time, String[] patterns) {
      // If no pattern matches and the text is "word time…", a period is added after the first word
      // and parsing is tried again, e.g. "Tue 7:30" becomes "Tue. 7:30".
      Date result = parse(time, patterns);
      if (result == null) {
         Pattern pattern = Pattern.compile("\\w+\\s+\\d+:\\d+.*");
         if (pattern.matcher(time).matches()) {
            int spacePos = time.indexOf(" ");
            String fixedTime = time.substring(0, spacePos) + "." + time.substring(spacePos);
            result = parse(fixedTime, patterns);
         }
      }
      return result;
   }

   protected Date parse(String time, String[] patterns) {
      // Patterns are tried in order and the first one that parses wins. Each SimpleDateFormat uses
      // the default locale, and null is returned if none match.
      for (String pattern : patterns) {
         try {
            return new SimpleDateFormat(pattern).parse(time);
         } catch (ParseException ex) {
            // try the next pattern
         }
      }
      return null;
   }

}
