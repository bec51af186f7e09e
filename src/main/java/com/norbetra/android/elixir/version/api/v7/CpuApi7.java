/*
 * Reads CPU load counters, clock frequencies, governor settings and temperature from the Linux
 * procfs and sysfs files for cpu0, and writes the governor through a shell command. getCpuTimes
 * parses the summary line of /proc/stat into one static CpuTimes object, so every instance and
 * every caller reads and updates the same counters. The frequency methods turn the kHz values in
 * sysfs into Hz. Most methods log failures and return null or an empty list instead of throwing.
 * Temperature comes from a static list of file readers, built once when the nested reader class
 * loads, and is then scaled by a multiplier kept in user preferences.
 */
package com.norbetra.android.elixir.version.api.v7;

import android.content.Context;

import com.norbetra.android.elixir.cpu.CpuTimes;
import com.norbetra.android.elixir.util.IOUtil;
import com.norbetra.android.elixir.version.api.CpuApi;
import com.norbetra.android.util.IOUtils;
import com.norbetra.android.util.PreferencesUtil;
import com.norbetra.android.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Features supported since API 7.
 */
public class CpuApi7 implements CpuApi
	{
	
	/**
	 * Preference key for the temperature multiplier, stored as a string; getCpuTemperature uses
	 * "1.0" when it is unset.
	 */
	protected static String PREF_TEMPERATURE_MUL = "cpuTemperatureMul";
	
	protected Context context;
	
	/**
	 * One static instance that every getCpuTimes call updates in place and returns, so each call
	 * also changes the object earlier callers hold.
	 */
	protected static CpuTimes CPU_TIMES = new CpuTimes();
	
	protected static File FILE_PROC_STAT = new File("/proc/stat");
	
	/**
	 * Tried in this order; the first file that exists and is readable supplies the current
	 * frequency.
	 */
	protected static File[] FILES_CURRENT_FREQ = { new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"),
			new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_cur_freq") };
	
	protected static File FILE_MIN_FREQ = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq");
	
	protected static File FILE_MAX_FREQ = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
	
	public CpuApi7(Context context)
		{
		this.context = context;
		}
	
	@Override
	public boolean hasProcStat()
		{
		return FILE_PROC_STAT.exists() && FILE_PROC_STAT.canRead();
		}
	
	@Override
	public CpuTimes getCpuTimes()
		{
		// Taken before the file is read and stored with the counters as their sample time.
		long currentTime = System.currentTimeMillis();
		Exception exception = null;
		// Starts empty, so a missing or unreadable /proc/stat raises nothing and the previous
		// CPU_TIMES is returned unchanged.
		String value = "";
		try
			{
			if (hasProcStat())
				{
				value = IOUtils.readFileFirstLine(FILE_PROC_STAT);
				if (value != null)
					{
					// extract numbers from the first line of /proc/stat
					String[] toks = value.split(" ");
					// The line is split on single spaces and user time is read from index 2, so
					// the code expects index 0 to be the label and index 1 to be an empty token,
					// which happens when the label is followed by two spaces; indexes 2 to 8 are
					// then user, nice, system, idle, iowait, irq and softirq.
					long user = parseLong(toks[2]);
					long nice = parseLong(toks[3]);
					long system = parseLong(toks[4]);
					long idle = parseLong(toks[5]);
					long ioWait = parseLong(toks[6]);
					long irq = parseLong(toks[7]);
					long sIrq = parseLong(toks[8]);
					CPU_TIMES.updateTimes(currentTime, user, nice, system, idle, ioWait, irq, sIrq);
					}
				}
			}
		catch (Exception e)
			{
			exception = e;
			}
		// A failure after a non-empty line was read is rethrown with that line in the message; a
		// failure with nothing read is dropped and the old counters are returned.
		if (exception != null && !Utils.isEmpty(value))
			throw new RuntimeException("Cannot parse /proc/stat: " + value, exception);
		return CPU_TIMES;
		}
	
	/**
	 * An empty token counts as 0; a non-numeric token throws NumberFormatException, which
	 * getCpuTimes rethrows with the line attached.
	 */
	protected static long parseLong(String value)
		{
		if (Utils.isEmpty(value))
			return 0;
		else
			return Long.parseLong(value);
		}
	
	@Override
	public boolean hasCurrentFreq()
		{
		for (File file : FILES_CURRENT_FREQ)
			if (file.exists() && file.canRead())
				return true;
		return false;
		}
	
	@Override
	public Long getCurrentFreq()
		{
		// A readable file that yields no line ends the search with null, while an exception is
		// logged and the next file is tried.
		for (File file : FILES_CURRENT_FREQ)
			if (file.exists() && file.canRead())
				try
					{
					String line = IOUtils.readFileFirstLine(file);
					// cpufreq reports kHz, so a value of 1200000 becomes 1200000000 Hz.
					if (line != null)
						return Long.parseLong(line) * 1000;
					return null;
					}
				catch (Throwable e)
					{
					Utils.log(e);
					}
		return null;
		}
	
	@Override
	public Long getMinFreq()
		{
		try
			{
			// Any exception while reading or parsing is logged and gives null, as does a read that
			// returns no line; getMaxFreq below works the same way on the max file.
			String line = IOUtils.readFileFirstLine(FILE_MIN_FREQ);
			if (line != null)
				return Long.parseLong(line) * 1000;
			}
		catch (Throwable e)
			{
			Utils.log(e);
			}
		return null;
		}
	
	@Override
	public Long getMaxFreq()
		{
		try
			{
			String line = IOUtils.readFileFirstLine(FILE_MAX_FREQ);
			if (line != null)
				return Long.parseLong(line) * 1000;
			}
		catch (Throwable e)
			{
			Utils.log(e);
			}
		return null;
		}
	
	@Override
	public String getCpuGovernor()
		{
		try
			{
			// The whole file is read and trimmed, which drops the trailing newline; empty content
			// gives null.
			String ret = IOUtils.readFile(new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_governor"));
			if (Utils.notEmpty(ret))
				return ret.trim();
			}
		catch (Throwable e)
			{
			Utils.log(e);
			}
		return null;
		}
	
	@Override
	public void setCpuGovernor(String cpuGovernor) throws Exception
		{
		// single-quote the value so it is passed to the shell as one literal word
		IOUtil.executeProcessOnBackgroundThread(context, true, "echo '" + String.valueOf(cpuGovernor).replace("'", "'\\''")
				+ "' > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor", true);
		}
	
	@Override
	public List<String> getCpuGovernors()
		{
		// Returned empty rather than null when the file is missing, empty or fails to read.
		List<String> ret = new LinkedList<String>();
		try
			{
			String available = IOUtils.readFile(new File("/sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors"));
			if (Utils.notEmpty(available))
				{
				// Splits on both spaces and newlines and skips empty tokens, so a trailing newline
				// or a double space adds no blank entry.
				StringTokenizer tokenizer = new StringTokenizer(available, " \n");
				while (tokenizer.hasMoreTokens())
					ret.add(tokenizer.nextToken());
				}
			}
		catch (Throwable e)
			{
			Utils.log(e);
			}
		return ret;
		}
	
	@Override
	public Float getCpuTemperature()
		{
		Float rawTemp = CPUTemperatureReader.INSTANCE.getValueInCelsius();
		if (rawTemp != null)
			{
			float mul = 1.0f;
			try
				{
				// A non-numeric preference is logged and the multiplier stays 1.0; with multiplier
				// "1.1", a raw 45.0 is reported as about 49.5.
				mul = Float.parseFloat(PreferencesUtil.getString(context, PREF_TEMPERATURE_MUL, "1.0"));
				// This multiplier gives us possibility to correct bad sensors results.
				}
			catch (Exception e)
				{
				Utils.log(e);
				}
			return rawTemp * mul;
			}
		else
			return null;
		}
	
	/**
	 * Base class for one temperature source: a file plus a divisor that scales the raw number to
	 * degrees Celsius; subclasses supply only readValue.
	 */
	public static abstract class TemperatureReader
		{
		protected File file;
		protected float divBy;

		public TemperatureReader(String path, float divBy)
			{
			this.file = new File(path);
			this.divBy = divBy;
			}

		protected abstract Float readValue() throws Exception;

		/**
		 * Any exception from readValue, such as an unreadable file or a bad number, becomes null;
		 * with divBy 10, a raw 452 gives 45.2.
		 */
		public Float getValueInCelsius()
			{
			try
				{
				Float value = readValue();
				if (value != null)
					value = value / divBy;
				return value;
				}
			catch (Exception e)
				{
				return null;
				}
			}
		}

	public static class TemperatureValueReader extends TemperatureReader
		{
		public TemperatureValueReader(String path, float divBy)
			{
			super(path, divBy);
			}

		@Override
		protected Float readValue() throws Exception
			{
			// Reads only the first line and closes the reader in finally even when readLine
			// throws; whitespace around the number is trimmed before parsing.
			BufferedReader r = new BufferedReader(new FileReader(file));
			String s;
			try
				{
				s = r.readLine();
				}
			finally
				{
				r.close();
				}
			if (s != null)
				{
				return Float.parseFloat(s.trim());
				}
			return null;
			}
		}

	public static class CPUTemperatureReader
		{
		/**
		 * Shared instance; the reader list is static, so any instance would see the same sources.
		 */
		public static CPUTemperatureReader INSTANCE = new CPUTemperatureReader();

		protected static List<TemperatureReader> readers = new LinkedList<TemperatureReader>();
		/**
		 * Runs once when the class loads; the order of the list sets the priority used by
		 * getValueInCelsius.
		 */
		static
			{
			addReader(new TemperatureValueReader("/sys/devices/system/cpu/cpu0/cpufreq/cpu_temp", 1.0f));
			addReader(new TemperatureValueReader("/sys/class/thermal/thermal_zone0/temp", 1.0f));
			addReader(new TemperatureValueReader("/sys/class/thermal/thermal_zone1/temp", 1.0f));
			addReader(new TemperatureValueReader("/sys/devices/platform/s5p-tmu/curr_temp", 1.0f));
			addReader(new TemperatureValueReader("/sys/devices/virtual/thermal/thermal_zone0/temp", 10.0f));
			addReader(new TemperatureValueReader("/sys/devices/virtual/thermal/thermal_zone1/temp", 10.0f));
			}

		protected static void addReader(TemperatureReader reader)
			{
			// Only files that exist at class load are kept, so a sensor file that appears later is
			// never added to this list.
			if (reader.file.exists())
				{
				readers.add(reader);
				Utils.logI("CPUTemperatureReader: " + reader.file.toString());
				}
			}

		public boolean hasValue()
			{
			// Performs a full read of the sensors, so it costs as much as getValueInCelsius.
			return getValueInCelsius() != null;
			}

		public Float getValueInCelsius()
			{
			// The first reading that is neither null nor zero wins; if every readable source gives
			// 0 the result is 0, and if none gives a value it stays null.
			Float result = null;
			for (TemperatureReader reader : readers)
				{
				Float value = reader.getValueInCelsius();
				if (value != null)
					{
					result = value;
					if (value != 0)
						break; // a zero reading is kept only until a later reader gives a non-zero one
					}
				}
			// For example, 452 from a source with divisor 1 becomes 45.2, while 95 is returned
			// unchanged.
			if (result != null && result > 100)
				result = result / 10.0f; // values above 100 are taken as tenths of a degree
			return result;
			}
		}
	}
