package com.norbetra.android.serializer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named values of one SerializableObject, kept in the order they were set. Numbers are read back
 * through Number, so a value read from JSON as another number type still fits.
 */
public class SerializableValues {

    protected Map<String, Object> values = new LinkedHashMap<String, Object>();

    public SerializableValues() {
    }

    public void set(String name, Object value) {
	values.put(name, value);
    }

    public Object get(String name) {
	return values.get(name);
    }

    public Set<String> getNames() {
	return values.keySet();
    }

    public String getString(String name) {
	return (String) values.get(name);
    }

    public String getString(String name, String defaultValue) {
	String value = getString(name);
	return value != null ? value : defaultValue;
    }

    public Integer getInteger(String name) {
	Number value = (Number) values.get(name);
	return value != null ? value.intValue() : null;
    }

    public int getInteger(String name, int defaultValue) {
	Integer value = getInteger(name);
	return value != null ? value : defaultValue;
    }

    public Boolean getBoolean(String name) {
	return (Boolean) values.get(name);
    }

    public boolean getBoolean(String name, boolean defaultValue) {
	Boolean value = getBoolean(name);
	return value != null ? value : defaultValue;
    }

    public float getFloat(String name, float defaultValue) {
	Number value = (Number) values.get(name);
	return value != null ? value.floatValue() : defaultValue;
    }

    public SerializableObject getSerializedObject(String name) {
	return (SerializableObject) values.get(name);
    }

}
