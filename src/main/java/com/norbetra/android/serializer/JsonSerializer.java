package com.norbetra.android.serializer;

import android.content.Context;

import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.util.IOUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Writes a SerializableObject as JSON: {"type": ..., "version": ..., "values": {...}}. A value is
 * a JSON string, boolean or integer, a nested object of that form, null, or {"value": ...} holding
 * any other value in the StringizableWriter form (Parcelables, lists, other numbers), so every
 * value reads back as the type it was written as.
 */
public class JsonSerializer {

    private static final String TYPE = "type";
    private static final String VERSION = "version";
    private static final String VALUES = "values";
    private static final String VALUE = "value";

    public JsonSerializer() {
    }

    public String writeToString(Context context, SerializeObjectMapper mapper, SerializableObject object) throws JSONException {
	return toJson(context, object).toString();
    }

    public void writeToStream(Context context, SerializeObjectMapper mapper, SerializableObject object, OutputStream os)
	    throws JSONException, IOException {
	os.write(writeToString(context, mapper, object).getBytes("UTF-8"));
	os.flush();
    }

    /**
     * Null for an empty stream.
     */
    public SerializableObject parseFromStream(Context context, SerializeObjectMapper mapper, InputStream is)
	    throws JSONException, IOException {
	String json = IOUtils.readStreamToString(is);
	if (json == null || json.trim().length() == 0)
	    return null;
	return fromJson(context, mapper, new JSONObject(json));
    }

    protected JSONObject toJson(Context context, SerializableObject object) throws JSONException {
	JSONObject json = new JSONObject();
	json.put(TYPE, object.getSerializeType());
	json.put(VERSION, object.getSerializeVersion());
	JSONObject values = new JSONObject();
	SerializableValues serializeValues = object.getSerializeValues(context);
	for (String name : serializeValues.getNames())
	    values.put(name, toJsonValue(context, serializeValues.get(name)));
	json.put(VALUES, values);
	return json;
    }

    protected Object toJsonValue(Context context, Object value) throws JSONException {
	if (value == null)
	    return JSONObject.NULL;
	if (value instanceof String || value instanceof Boolean || value instanceof Integer)
	    return value;
	if (value instanceof SerializableObject)
	    return toJson(context, (SerializableObject) value);
	StringizableWriter writer = new StringizableWriter();
	writer.writeValue(value);
	return new JSONObject().put(VALUE, writer.toString());
    }

    protected SerializableObject fromJson(Context context, SerializeObjectMapper mapper, JSONObject json) throws JSONException {
	String type = json.getString(TYPE);
	SerializableObject object = mapper.createObject(type);
	if (object == null)
	    throw new JSONException("Unknown type: " + type);
	SerializableValues values = new SerializableValues();
	JSONObject jsonValues = json.getJSONObject(VALUES);
	Iterator<String> names = jsonValues.keys();
	while (names.hasNext()) {
	    String name = names.next();
	    values.set(name, fromJsonValue(context, mapper, jsonValues.get(name)));
	}
	object.setSerializeValues(context, json.getInt(VERSION), values);
	return object;
    }

    protected Object fromJsonValue(Context context, SerializeObjectMapper mapper, Object value) throws JSONException {
	if (value == JSONObject.NULL)
	    return null;
	if (value instanceof JSONObject) {
	    JSONObject json = (JSONObject) value;
	    if (json.has(TYPE))
		return fromJson(context, mapper, json);
	    return new StringizableReader(json.getString(VALUE)).readValue(JsonSerializer.class.getClassLoader());
	}
	return value;
    }

}
