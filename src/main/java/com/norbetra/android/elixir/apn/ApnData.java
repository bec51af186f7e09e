/*
 * Holds one APN row (id, name, type); instances sort by name ignoring case, so two rows with the
 * same name compare equal whatever their id or type.
 */
package com.norbetra.android.elixir.apn;

public class ApnData implements Comparable<ApnData> {

	public long id;
	public String apn;
	public String type;

	public ApnData(long id, String apn, String type) {
		this.id = id;
		this.apn = apn;
		this.type = type;
	}

	public String toString() {
		return "[" + id + "] " + apn + " (" + type + ")";
	}

	public int compareTo(ApnData another) {
		return apn.compareToIgnoreCase(another.apn);
	}

}
