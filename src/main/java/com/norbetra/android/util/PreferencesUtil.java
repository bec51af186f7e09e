/*
 * Wraps the app's default SharedPreferences with typed getters that return a caller default for
 * absent keys, setters that commit at once, and export and import of selected keys.
 * convertToStringMap and convertToProperties turn every key accepted by a PreferencesFilter into a
 * type-tagged string, and restoreFrom reads that same format back. Each writer opens its own
 * Editor and commits synchronously, so each call is a separate write.
 */
package com.norbetra.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

public class PreferencesUtil {

  protected static SharedPreferences getPrefs(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static Editor getEditor(Context context) {
    SharedPreferences prefs = getPrefs(context);
    return prefs != null ? prefs.edit() : null;
  }

  public static String getString(Context context, String key) {
    return getString(context, key, null);
  }

  public static String getString(Context context, String key, String defaultValue) {
    SharedPreferences prefs = getPrefs(context);
    // contains is checked first so an absent key returns defaultValue, possibly null; the typed
    // getters below follow the same pattern, so their platform fallbacks of 0 or false are never
    // returned for missing keys.
    return (prefs != null) && (prefs.contains(key)) ? prefs.getString(key, "")
        : defaultValue;
  }

  public static Float getFloat(Context context, String key, Float defaultValue) {
    SharedPreferences prefs = getPrefs(context);
    return (prefs != null) && (prefs.contains(key)) ? Float.valueOf(prefs.getFloat(key, 0))
        : defaultValue;
  }

  public static Integer getInt(Context context, String key, Integer defaultValue) {
    SharedPreferences prefs = getPrefs(context);
    return (prefs != null) && (prefs.contains(key)) ? Integer.valueOf(prefs.getInt(key, 0)) : defaultValue;
  }

  public static Long getLong(Context context, String key, Long defaultValue) {
    SharedPreferences prefs = getPrefs(context);
    return (prefs != null) && (prefs.contains(key)) ? Long.valueOf(prefs.getLong(key, 0)) : defaultValue;
  }

  public static Boolean getBoolean(Context context, String key, Boolean defaultValue) {
    SharedPreferences prefs = getPrefs(context);
    return (prefs != null) && (prefs.contains(key)) ? Boolean.valueOf(prefs.getBoolean(key, false))
        : defaultValue;
  }

  public static void putString(Context context, String key, String value) {
    Editor editor = getEditor(context);
    if (editor != null) {
      // A null value removes the key, so a later getString returns the caller's default.
      if (value == null)
        editor.remove(key);
      else
        editor.putString(key, value);
      // commit writes synchronously before returning.
      editor.commit();
    }
  }

  public static void putInt(Context context, String key, int value) {
    Editor editor = getEditor(context);
    if (editor != null) {
      editor.putInt(key, value);
      editor.commit();
    }
  }

  public static void putLong(Context context, String key, long value) {
    Editor editor = getEditor(context);
    if (editor != null) {
      editor.putLong(key, value);
      editor.commit();
    }
  }

  public static void putBoolean(Context context, String key, boolean value) {
    Editor editor = getEditor(context);
    if (editor != null) {
      editor.putBoolean(key, value);
      editor.commit();
    }
  }

  public static void putFloat(Context context, String key, float value) {
    Editor editor = getEditor(context);
    if (editor != null) {
      editor.putFloat(key, value);
      editor.commit();
    }
  }

  /**
   * All keys are removed through one editor and applied in one commit.
   */
  public static void delete(Context context, String... keys) {
    Editor editor = getEditor(context);
    if (editor != null) {
      for (String key : keys)
        editor.remove(key);
      editor.commit();
    }
  }

  public static void delete(Context context, List<String> keys) {
    Editor editor = getEditor(context);
    if (editor != null) {
      for (String key : keys)
        editor.remove(key);
      editor.commit();
    }
  }

  /**
   * Selects which keys take part in export and restore; only accepted keys are written or removed.
   */
  public static interface PreferencesFilter {

    boolean accept(String key);

  }

  public static Properties convertToProperties(Context context, PreferencesFilter filter) {
    Properties properties = new Properties();
    // The Properties object receives the same type-tagged strings as the map.
    properties.putAll(convertToStringMap(context, filter));
    return properties;
  }

  public static Map<String, String> convertToStringMap(Context context, PreferencesFilter filter) {
    SharedPreferences prefs = getPrefs(context);
    Map<String, String> map = new HashMap<String, String>();
    for (Entry<String, ?> e : prefs.getAll().entrySet()) {
      String key = e.getKey();
      if (!filter.accept(key))
        continue;
      Object value = e.getValue();
      // Types outside the five handled ones, such as a string set, are logged and still stored
      // with an empty value, which restoreFrom later rejects for lacking a colon.
      String s = "";
      // Stored as "type:value" so restoreFrom can recover the type
      if (value instanceof Boolean)
        s = "boolean:" + value.toString();
      else if (value instanceof Float)
        s = "float:" + value.toString();
      else if (value instanceof Integer)
        s = "int:" + value.toString();
      else if (value instanceof Long)
        s = "long:" + value.toString();
      else if (value instanceof String)
        s = "string:" + value.toString();
      else
        Utils.logW("Unhandled type: " + value.getClass().getName());
      map.put(key, s);
    }
    return map;
  }

  /**
   * Replaces, rather than merges, the filtered keys: every stored key the filter accepts is
   * removed, then each accepted property is parsed and put, and a single commit applies both steps
   * together. Keys the filter rejects stay untouched on both sides.
   */
  public static void restoreFrom(Context context, PreferencesFilter filter, Properties properties) {
    SharedPreferences prefs = getPrefs(context);
    Set<String> acceptedKeys = new HashSet<String>();
    for (String key : prefs.getAll().keySet()) {
      if (!filter.accept(key))
        continue;
      acceptedKeys.add(key);
    }

    Editor editor = getEditor(context);

    for (String key : acceptedKeys)
      editor.remove(key);

    for (Entry<Object, Object> e : properties.entrySet()) {
      // Keys and values are cast to String, so the properties must hold only strings, as
      // convertToProperties produces.
      String key = (String)e.getKey();
      if (!filter.accept(key))
        continue;
      String value = (String)e.getValue();
      // Splits at the first colon only, so string:a:b restores the string a:b, and int:42 becomes
      // type int with value 42.
      int pos = value.indexOf(":");
      // A value without a colon is logged and skipped, leaving that key removed.
      if (pos == -1) {
        Utils.logW("Illegal value: " + value);
      } else {
        String type = value.substring(0, pos);
        value = value.substring(pos + 1);
        if (type.equals("boolean"))
          editor.putBoolean(key, Boolean.parseBoolean(value));
        else if (type.equals("float"))
          editor.putFloat(key, Float.parseFloat(value));
        else if (type.equals("int"))
          editor.putInt(key, Integer.parseInt(value));
        else if (type.equals("long"))
          editor.putLong(key, Long.parseLong(value));
        else if (type.equals("string"))
          editor.putString(key, value);
        else
          Utils.logW("Unhandled type: " + type);
      }
    }

    editor.commit();
  }

}
