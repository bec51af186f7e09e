package com.norbetra.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ProviderUtils {

    /**
     * Returns column 0 of the first row as an int. An empty or null cursor, or any caught failure,
     * yields defaultValue, which may itself be null.
     */
    public static Integer getProviderInteger(Context context, String authority, String sub, Integer defaultValue) {
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://" + authority + "/" + sub);

            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(0);
            }

        } catch (IllegalStateException e) {
            Utils.log(e);

        } catch (SecurityException e) {
            Utils.log(e);

        } catch (Throwable t) {
            // A provider that lacks the column only gets logged; every other unexpected failure
            // goes to Utils.handleError.
            if (t.getMessage() != null && t.getMessage().contains("no such column"))
                Utils.log(t);
            else
                Utils.handleError(context, t, true, false);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return defaultValue;
    }

    public static Boolean getProviderBoolean(Context context, String authority, String sub, Boolean defaultValue) {
        // Passing null as the default lets a missing value be told apart from a stored one. A
        // stored 1 maps to true, any other integer such as 0 or 2 maps to false, and only a
        // missing value falls back to defaultValue.
        Integer result = getProviderInteger(context, authority, sub, null);
        return result != null ? result == 1 : defaultValue;
    }

    protected static List<String> getProviderStringList(Context context, String authority, String sub) {
        List<String> result = new LinkedList<String>();
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://" + authority + "/" + sub);

            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // A fresh cursor sits before the first row, so moveToNext visits every row and adds
            // each row's column 0 in order.
            if (cursor != null)
                while (cursor.moveToNext())
                    result.add(cursor.getString(0));

        } catch (IllegalStateException e) {
            Utils.log(e);

        } catch (SecurityException e) {
            Utils.log(e);

        } catch (Throwable t) {
            if (t.getMessage() != null && t.getMessage().contains("no such column"))
                Utils.log(t);
            else
                Utils.handleError(context, t, true, false);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    public static Map<String, String> getProviderStringMap(Context context, String authority, String sub) {
        Map<String, String> result = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse("content://" + authority + "/" + sub);

            cursor = context.getContentResolver().query(uri, null, null, null, null);
            // Column 0 is the key and column 1 the value; when two rows share a key, the later row
            // overwrites the earlier one.
            if (cursor != null)
                while (cursor.moveToNext())
                    result.put(cursor.getString(0), cursor.getString(1));

        } catch (IllegalStateException e) {
            Utils.log(e);

        } catch (SecurityException e) {
            Utils.log(e);

        } catch (Throwable t) {
            Utils.handleError(context, t, true, false);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return result;
    }

    /**
     * Any query failure has already produced an empty map, so the Properties is then empty too.
     */
    public static Properties getProviderProperties(Context context, String authority, String sub) {
        Map<String, String> asMap = getProviderStringMap(context, authority, sub);
        Properties result = new Properties();
        result.putAll(asMap);
        return result;
    }

    public static void updateProviderProperties(Context context, String authority, String sub, Properties properties) {
        try {
            Uri uri = Uri.parse("content://" + authority + "/" + sub);

            ContentValues values = new ContentValues();

            // Each property becomes one ContentValues column. A key or value that is not a String
            // throws ClassCastException, and the Throwable handler below catches it.
            for (Map.Entry<Object, Object> entry : properties.entrySet())
                values.put((String) entry.getKey(), (String) entry.getValue());

            context.getContentResolver().update(uri, values, null, null);
        } catch (IllegalStateException e) {
            Utils.log(e);

        } catch (SecurityException e) {
            Utils.log(e);

        } catch (Throwable t) {
            Utils.handleError(context, t, true, false);
        }
    }

    /**
     * Rewinds with moveToFirst and logs one line per row, which leaves the cursor past its last
     * row.
     */
    public static void logCursor(Cursor cursor) {
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int counter = 0;
                do {
                    counter++;

                    StringBuilder buffer = new StringBuilder();
                    buffer.append("[").append(counter).append("] ");
                    for (int i = 0; i < cursor.getColumnCount(); i++) {
                        // The "[n] " prefix already makes the buffer non-empty, so every column,
                        // the first one included, is preceded by ", ". The result looks like "[1]
                        // , 1. _id=5, 2. name=x".
                        if (buffer.length() > 0)
                            buffer.append(", ");
                        buffer.append(i + 1).append(". ").append(cursor.getColumnName(i)).append("=")
                                .append(cursor.getString(i));
                    }
                    Utils.logI(buffer.toString());
                } while (cursor.moveToNext());
            }
        } else {
            Utils.logW("Cursor is null");
        }
    }

}
