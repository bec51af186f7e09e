/*
 * Keeps a list of named volume profiles, each holding per-stream volumes under a small integer id,
 * and persists them as a properties file in internal storage mirrored to external storage.
 * Construction with a Context loads the newer of the two copies, or rebuilds profiles from
 * per-name preference entries when no file exists. Every change ends in save(), which rewrites the
 * files and broadcasts the whole set with its timestamp. Instances rebuilt from a Parcel or a
 * StringizableReader carry no Context, so one must be assigned before save() is called.
 */
package com.norbetra.android.elixir.volume;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import com.norbetra.android.elixir.stringizable.Stringizable;
import com.norbetra.android.elixir.stringizable.StringizableReader;
import com.norbetra.android.elixir.stringizable.StringizableWriter;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.version.api.ApiHandler;
import com.norbetra.android.elixir.version.data.StreamData;
import com.norbetra.android.elixir.widget.GlobalBroadcastReceiver;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

public class VolumeProfiles implements Parcelable, Stringizable {

	/**
	 * Sent as the change type of the broadcast built in save(); GlobalBroadcastReceiver dispatches
	 * on this value.
	 */
	public static final String TYPE_STATE_CHANGED = "VOLUME_PROFILES_CHANGED";

	public static final String EXTRA_PROFILES = "PROFILES";
	public static final String EXTRA_TIMESTAMP = "TIMESTAMP";

	private static final String FILE_NAME = "volumes.props";
	private static final String FOLDER_NAME = "profiles";

	public static final Parcelable.Creator<VolumeProfiles> CREATOR = new Parcelable.Creator<VolumeProfiles>() {

		@Override
		public VolumeProfiles createFromParcel(Parcel in) {
			return new VolumeProfiles(in);
		}

		@Override
		public VolumeProfiles[] newArray(int size) {
			return new VolumeProfiles[size];
		}

	};

	public static final Stringizable.Creator<VolumeProfiles> SCREATOR = new Stringizable.Creator<VolumeProfiles>() {

		@Override
		public VolumeProfiles createFromReader(StringizableReader reader) {
			return new VolumeProfiles(reader);
		}

		@Override
		public VolumeProfiles[] newArray(int size) {
			return new VolumeProfiles[size];
		}

	};

	/**
	 * Public so a receiver can attach its own Context to an unparcelled instance before calling
	 * save(); it stays null after the Parcel and reader constructors.
	 */
	public Context context;

	protected ArrayList<VolumeProfile> profiles = new ArrayList<VolumeProfile>();

	/**
	 * Id index kept in step with profiles by every constructor and mutator here; 5 is only the
	 * initial capacity.
	 */
	protected SparseArray<VolumeProfile> profileForId = new SparseArray<VolumeProfile>(
			5);

	public VolumeProfiles(Context context) {
		this.context = context;
		load();
	}

	/**
	 * Reads the list written by writeToParcel and rebuilds the id index; nothing is loaded from or
	 * saved to disk here.
	 */
	protected VolumeProfiles(Parcel p) {
		p.readList(profiles, VolumeProfile.class.getClassLoader());
		for (VolumeProfile volumeProfile : profiles)
			profileForId.put(volumeProfile.getId(), volumeProfile);
	}

	protected VolumeProfiles(StringizableReader reader) {
		reader.readList(profiles, VolumeProfile.class.getClassLoader());
		for (VolumeProfile volumeProfile : profiles)
			profileForId.put(volumeProfile.getId(), volumeProfile);
	}

	public boolean isEmpty() {
		return profiles.isEmpty();
	}

	/**
	 * Returns the backing list itself, so a caller adding or removing through it leaves
	 * profileForId out of step and triggers no save.
	 */
	public ArrayList<VolumeProfile> getProfiles() {
		return profiles;
	}

	public VolumeProfile getProfile(int id) {
		return profileForId.get(id);
	}

	/**
	 * Linear scan that returns the first profile whose name equals the argument, or null when none
	 * does.
	 */
	public VolumeProfile getProfile(String name) {
		for (VolumeProfile volumeProfile : profiles)
			if (volumeProfile.name.equals(name))
				return volumeProfile;
		return null;
	}

	/**
	 * Picks the smallest id not in use, so with ids 0, 1 and 3 taken the loop stops at 2. The list
	 * is then re-sorted by VolumeProfile's own ordering and saved, which also broadcasts.
	 */
	public VolumeProfile addProfile(String name) {
		// Find next free id
		int i = 0;
		while (profileForId.get(i) != null)
			i++;

		VolumeProfile volumeProfile = new VolumeProfile(i, name);
		profiles.add(volumeProfile);
		profileForId.put(i, volumeProfile);
		Collections.sort(profiles);
		save();

		return volumeProfile;
	}

	/**
	 * An unknown id changes nothing and skips both the save and the broadcast.
	 */
	public void deleteProfile(int id) {
		VolumeProfile volumeProfile = profileForId.get(id);
		if (volumeProfile != null) {
			profiles.remove(volumeProfile);
			profileForId.remove(id);
			save();
		}
	}

	/**
	 * Fills the empty collections, preferring a properties file and otherwise rebuilding from
	 * preferences. It saves when the data came from external storage or from preferences, so the
	 * files hold it afterwards. Any exception, including a malformed key, stops loading and goes
	 * to Utils.handleError, keeping whatever was read until then.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void load() {
		// Try to load from property file

		boolean save = false;
		try {
			File file = new File(IOUtil.getInternalDirectory(context,
					FOLDER_NAME), FILE_NAME);
			Properties properties = IOUtil.readProperties(file);

			if (IOUtils.canReadExternalFile()) {
				File fileExternal = new File(IOUtils.getExternalDirectory(
						context, FOLDER_NAME, false), FILE_NAME);
				Properties propertiesExternal = IOUtil
						.readProperties(fileExternal);

				// The external copy wins when there is no internal copy or its timestamp is
				// strictly larger, a missing timestamp counting as 0; equal timestamps keep the
				// internal copy.
				if (propertiesExternal != null
						&& (properties == null || Long.parseLong(propertiesExternal
								.getProperty("timestamp", "0")) > Long
								.parseLong(properties.getProperty(
										"timestamp", "0")))) {
					Utils.logI("Volume profiles is newer in external storage");
					properties = propertiesExternal;
					file = fileExternal;
					// Forces a save so the internal file catches up; save() stamps the current
					// time, not the external timestamp.
					save = true;
				}

			}

			if (properties != null) {
				Utils.logI("Volume profiles version: "
						+ properties.getProperty("timestamp", "0")
						+ " in " + file.getAbsolutePath());
				int profileId;
				String propertyName;
				String value;

				// Keys look like "<id>.name" or "<id>.volume.<stream>"; keys without a dot, such
				// as "timestamp", are skipped.
				for (String key : (Set<String>) (Set) properties.keySet()) {
					int i1 = key.indexOf(".");
					if (i1 == -1)
						continue;

					// For "3.volume.2", i1 is 1, the id is 3, propertyName becomes "volume.2", i2
					// finds the dot at index 8 and the stream type is 2.
					profileId = Integer.parseInt(key.substring(0, i1));
					i1++;
					propertyName = key.substring(i1);
					value = properties.getProperty(key);

					VolumeProfile volumeProfile = profileForId
							.get(profileId);
					// A profile is created on the first key seen for its id, with a placeholder
					// name that a later "name" key overwrites; Properties gives no fixed key
					// order.
					if (volumeProfile == null) {
						volumeProfile = new VolumeProfile(profileId);
						volumeProfile.name = "Profile " + profileId;
						profiles.add(volumeProfile);
						profileForId.put(profileId, volumeProfile);
					}

					if (propertyName.equals("name"))
						volumeProfile.name = value;

					if (propertyName.startsWith("volume.")) {
						int i2 = key.indexOf(".", i1);
						int streamType = Integer.parseInt(key
								.substring(i2 + 1));
						int streamValue = Integer.parseInt(properties
								.getProperty(key));
						volumeProfile.setStreamVolume(streamType, streamValue);
					}

				}

				Collections.sort(profiles);
			} else {
				// No file anywhere: "prefVolumeProfiles" holds names joined by "|" and each volume
				// is stored under "prefStreamVolume_<name>_<streamType>".
				List<String> names = new LinkedList<String>();

				String sProfiles = PreferencesUtil.getString(context,
						"prefVolumeProfiles", "");
				if (Utils.isEmpty(sProfiles)) {
					// No profile list stored -> restore the default profile if it has a saved volume
					List<StreamData> streamDatas = ApiHandler.getAudio(context)
							.getStreamData();
					// Only the first stream reported by the audio API is checked; if it has a
					// stored default volume a single "default" profile is recreated, otherwise the
					// list stays empty.
					StreamData streamData = streamDatas.get(0);
					int volume = PreferencesUtil.getInt(context,
							"prefStreamVolume_default_"
									+ streamData.getType(), -1);
					if (volume != -1)
						names.add("default");

				} else {
					StringTokenizer st = new StringTokenizer(sProfiles, "|");
					while (st.hasMoreTokens()) {
						String s = st.nextToken();
						names.add(s);
					}
				}

				// Ids are assigned 0, 1, 2 and so on in token order; a stored value of -1 means
				// that stream has no volume.
				int profileId = 0;
				for (String name : names) {
					VolumeProfile volumeProfile = new VolumeProfile(profileId,
							name);
					profiles.add(volumeProfile);
					profileForId.put(profileId, volumeProfile);
					profileId++;

					for (StreamData streamData : ApiHandler.getAudio(context)
							.getStreamData()) {
						int v = PreferencesUtil.getInt(
								context,
								"prefStreamVolume_" + name + "_"
										+ streamData.getType(), -1);
						if (v != -1)
							volumeProfile.setStreamVolume(streamData.getType(),
									v);
					}

					Utils.logI("Restored volume profile: " + name + " "
							+ volumeProfile.streamVolumes.size());

				}
				// Even an empty result is saved, which writes a timestamped file so the next load
				// takes the properties branch.
				save = true;
			}
			if (save)
				save();
		} catch (Throwable e) {
			Utils.handleError(context, e, true, false);
		}
	}

	/**
	 * Stamps the current time, writes the external copy too and broadcasts.
	 */
	public void save() {
		save(System.currentTimeMillis(), true, true);
	}

	/**
	 * Writes "timestamp", "<id>.name" and "<id>.volume.<stream>" entries, the format load()
	 * parses. The internal file is always attempted; the external one only when savePublic is set,
	 * external storage is writable and the folder exists. Write failures go to Utils.handleError
	 * and the broadcast is still sent when requested.
	 */
	public void save(long timestamp, boolean savePublic, boolean broadcast) {
		Properties properties = new Properties();
		properties
				.setProperty("timestamp", Long.toString(timestamp));

		for (VolumeProfile volumeProfile : profiles) {
			// A profile with a null name gets no name entry, so load() later gives it "Profile
			// <id>".
			if (volumeProfile.name != null)
				properties.setProperty(volumeProfile.id + ".name",
						volumeProfile.name);
			for (int streamType : volumeProfile.streamVolumes.keySet()) {
				int v = volumeProfile.getStreamVolume(streamType);
				properties.setProperty(volumeProfile.id + ".volume."
						+ streamType, Integer.toString(v));
			}
		}

		try {
			File file = new File(IOUtil.getInternalDirectory(context,
					FOLDER_NAME), FILE_NAME);
			IOUtil.saveProps(properties, file);
			Utils.logI("Save volume profiles version: " + timestamp + " to "
					+ file.getAbsolutePath());

			if (savePublic && IOUtils.canSaveExternalFile(null)) {
				File externalDirectory = IOUtils.getExternalDirectory(context, FOLDER_NAME,
						true);

				if (externalDirectory.exists()) {
					file = new File(externalDirectory, FILE_NAME);
					IOUtil.saveProps(properties, file);
					Utils.logI("Save volume profiles version: " + timestamp
							+ " to " + file.getAbsolutePath());
				} else
					Utils.logW("Folder can't created: "
							+ externalDirectory.getAbsolutePath());
			}
		} catch (Throwable e) {
			Utils.handleError(context, e, true, false);
		}

		if (broadcast) {
			Intent si = GlobalBroadcastReceiver.createChangedBroadcast(context,
					VolumeProfiles.TYPE_STATE_CHANGED);
			// The whole set travels as a Parcelable extra; receivers in other packages store it
			// under this timestamp.
			si.putExtra(EXTRA_PROFILES, this);
			si.putExtra(EXTRA_TIMESTAMP, timestamp);
			context.sendBroadcast(si);
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Only the list is written; the id index is rebuilt on read and the Context is not carried.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(profiles);
	}

	@Override
	public void writeToWriter(StringizableWriter writer) {
		writer.writeList(profiles);
	}

}
