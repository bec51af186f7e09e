package com.norbetra.android.serializer;

import android.content.Context;

/**
 * An object stored by JsonSerializer: a type name the mapper creates it from, a version, and
 * named values.
 */
public interface SerializableObject {

    String getSerializeType();

    int getSerializeVersion();

    SerializableValues getSerializeValues(Context context);

    void setSerializeValues(Context context, int version, SerializableValues values);

}
