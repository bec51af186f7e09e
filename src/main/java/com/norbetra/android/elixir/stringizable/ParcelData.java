package com.norbetra.android.elixir.stringizable;

/**
 * Raw parcel bytes with a read position, for the format tests.
 */
public class ParcelData {

	protected byte[] data;
	protected int offset;

	public ParcelData(byte[] data, int offset) {
		this.data = data;
		this.offset = offset;
	}

	public void inc(int n) {
		offset += n;
	}

	/**
	 * The unsigned byte i places after the read position.
	 */
	public int get(int i) {
		return data[offset + i] & 0xff;
	}

}
