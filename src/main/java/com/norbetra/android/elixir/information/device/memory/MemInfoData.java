/*
 * Reads the kernel memory report at /proc/meminfo and turns selected fields into byte counts, plus
 * a free-memory figure and percentage. getData reads the lines, getMemoryValue pulls each field
 * out by regex, and the constructor stores them. The constructor also writes the total into the
 * shared static memTotal, which getMemTotal and getFreePercent read. MEM_INFO wraps getData in a
 * CacheData.
 */
package com.norbetra.android.elixir.information.device.memory;

import android.content.Context;

import com.norbetra.android.elixir.cache.CacheData;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.Utils;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MemInfoData {

	/**
	 * Source of all values; if it is absent, getData still returns an object with every field
	 * null.
	 */
	protected static File FILE_MEM_INFO = new File("/proc/meminfo");

	/**
	 * Cached snapshot; each fresh read goes through getData and so also refreshes the static
	 * memTotal.
	 */
	public static CacheData<MemInfoData> MEM_INFO = new CacheData<MemInfoData>() {
		protected MemInfoData readValue(Context context) {
			return getData();
		};
	};

	public static Long memTotal;

	/**
	 * Calls getData only for its side effect of filling the static total; stays null if the file
	 * yields no MemTotal line.
	 */
	public static Long getMemTotal() {
		if (memTotal == null)
			getData();
		return memTotal;
	}

	/**
	 * Stays -1 when MemFree is missing; otherwise it is MemFree plus Cached in bytes.
	 */
	public long free = -1;

	public Long memFree;

	public Long buffers;

	public Long cached;

	public Long active;

	public Long inactive;

	public Long swapTotal;

	public Long swapFree;

	public MemInfoData(Long memTotal, Long memFree, Long buffers, Long cached, Long active, Long inactive,
			Long swapTotal, Long swapFree) {
		super();
		// Static, so every new instance overwrites the total seen by all instances.
		MemInfoData.memTotal = memTotal;
		this.memFree = memFree;
		this.buffers = buffers;
		this.cached = cached;
		this.active = active;
		this.inactive = inactive;
		this.swapFree = swapFree;
		this.swapTotal = swapTotal;

		// Example: MemFree 100000 kB and Cached 300000 kB give 409600000 bytes; a missing Cached
		// counts as 0.
		if (memFree != null)
			free = memFree + Utils.coalesce(new Long[] { cached, 0L });
	}

	public int getFreePercent() {
		Long memTotal = MemInfoData.memTotal;
		// Example: free 409600000 of total 2048000000 gives 20; with free still -1 the result is
		// negative.
		return memTotal == null ? -1 : Math.round(free * 100.0f / memTotal);
	}

	public boolean hasSwap() {
		return swapTotal != null && swapTotal > 0;
	}

	public static MemInfoData getData() {

		List<String> info = null;
		try {

			// Only the read is guarded; a failure is logged and leaves info null.
			if (IOUtils.hasFile(FILE_MEM_INFO)) {
				info = IOUtils.readFileLines(FILE_MEM_INFO);
			}

		} catch (Throwable e) {
			Utils.log(e);
		}

		Long memTotal = null;
		Long memFree = null;
		Long buffers = null;
		Long cached = null;
		Long active = null;
		Long inactive = null;
		Long swapTotal = null;
		Long swapFree = null;

		if (info != null) {
			memTotal = getMemoryValue(info, "^MemTotal:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			memFree = getMemoryValue(info, "^MemFree:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			buffers = getMemoryValue(info, "^Buffers:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			cached = getMemoryValue(info, "^Cached:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			active = getMemoryValue(info, "^Active:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			inactive = getMemoryValue(info, "^Inactive:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			swapTotal = getMemoryValue(info, "^SwapTotal:\\s+([0-9]+)\\s+([A-Za-z]+)$");
			swapFree = getMemoryValue(info, "^SwapFree:\\s+([0-9]+)\\s+([A-Za-z]+)$");
		}

		return new MemInfoData(memTotal, memFree, buffers, cached, active, inactive, swapTotal, swapFree);
	}

	/**
	 * Scans lines in order and returns the first whole-line match converted to bytes, or null if
	 * none matches; the digits-only group means a value too long for a long makes parseLong throw
	 * out of getData.
	 */
	private static Long getMemoryValue(List<String> lines, String pattern) {
		Pattern p = Pattern.compile(pattern);
		for (String line : lines) {
			Matcher m = p.matcher(line);
			if (m.matches()) {
				final long value = Long.parseLong(m.group(1));
				final String unit = m.group(2).toLowerCase();
				// The unit is compared case-insensitively, so "kB" becomes kb; e.g. "MemTotal:
				// 2048 kB" gives 2097152, and an unknown unit is returned unscaled.
				if (unit.equals("kb"))
					return value * 1024;
				else if (unit.equals("mb"))
					return value * 1024 * 1024;
				else if (unit.equals("gb"))
					return value * 1024 * 1024 * 1024;
				else
					return value;
			}
		}
		return null;
	}
}
