/*
 * Holds a named set of stream volumes, keyed by AudioManager stream type, together with an integer
 * id. It can travel in a Parcel or be written by a StringizableWriter. Both formats write the id,
 * the name and the volume map in that order, and the matching constructors read them back in the
 * same order. Profiles sort by name, ignoring case.
 */
package com.norbetra.android.elixir.volume;

import android.os.Parcel;
import android.os.Parcelable;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class VolumeProfile implements Comparable<VolumeProfile>, Parcelable, Stringizable {

    protected int id;
    protected String name;
    /**
     * Only stream types that were set have entries. getStreamVolume returns null for the rest, and
     * the restore code treats null as leaving that stream unchanged.
     */
    protected Map<Integer, Integer> streamVolumes = new HashMap<Integer, Integer>();

    public VolumeProfile(int id) {
        super();
        this.id = id;
    }

    public VolumeProfile(int id, String name) {
        super();
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        // A missing name is given as the empty string, which toString and compareTo both rely on.
        return Utils.coalesce(name, "");
    }

    public void setStreamVolume(int streamType, int volume) {
        streamVolumes.put(streamType, volume);
    }

    public Integer getStreamVolume(int streamType) {
        return streamVolumes.get(streamType);
    }

    @Override
    public String toString() {
        return getName();
    }

    /**
     * Case is ignored, so for example 'alarm' sorts before 'Night'.
     */
    public int compareTo(VolumeProfile other) {
        return getName().compareToIgnoreCase(other.getName());
    }

    public static final Parcelable.Creator<VolumeProfile> CREATOR = new Parcelable.Creator<VolumeProfile>() {

        public VolumeProfile createFromParcel(Parcel p) {
            return new VolumeProfile(p);
        }

        public VolumeProfile[] newArray(int size) {
            return new VolumeProfile[size];
        }
    };

    @SuppressWarnings("unchecked")
    protected VolumeProfile(Parcel p) {
        id = p.readInt();
        name = p.readString();
        // Read order has to match writeToParcel: int, then string, then map.
        streamVolumes = p.readHashMap(VolumeProfile.class.getClassLoader());
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeMap(streamVolumes);
    }

    public static final Stringizable.Creator<VolumeProfile> SCREATOR = new Stringizable.Creator<VolumeProfile>() {

        public VolumeProfile createFromReader(StringizableReader sr) {
            return new VolumeProfile(sr);
        }

        public VolumeProfile[] newArray(int size) {
            return new VolumeProfile[size];
        }
    };

    @SuppressWarnings("unchecked")
    protected VolumeProfile(StringizableReader sr) {
        id = sr.readInt();
        name = sr.readString();
        // Uses the same field order as writeToWriter; any change on one side must be mirrored on
        // the other.
        streamVolumes = sr.readHashMap(VolumeProfile.class.getClassLoader());
    }

    public void writeToWriter(StringizableWriter sw) {
        sw.writeInt(id);
        sw.writeString(name);
        sw.writeMap(streamVolumes);
    }

}
