package com.norbetra.android.serializer;

/**
 * Creates an empty object for a serialize type name, for JsonSerializer to fill.
 */
public interface SerializeObjectMapper {

    SerializableObject createObject(String type);

}
