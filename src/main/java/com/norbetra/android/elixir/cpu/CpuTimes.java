package com.norbetra.android.elixir.cpu;

/**
 * CPU usage from two samples of the "cpu" line of /proc/stat. Each update keeps its sample, and
 * the busy percent is the busy share of the ticks that passed since the previous sample; the time
 * of a sample is not needed for it.
 */
public class CpuTimes {

	protected long busy = -1;
	protected long total = -1;
	protected Integer percent;

	public void updateTimes(long time, long user, long nice, long system, long idle, long ioWait, long irq, long sIrq) {
		long newBusy = user + nice + system + irq + sIrq;
		long newTotal = newBusy + idle + ioWait;
		// Without a previous sample, or when no ticks passed, the last percent is kept.
		if (total >= 0 && newTotal > total)
			percent = (int) Math.round((newBusy - busy) * 100.0 / (newTotal - total));
		this.busy = newBusy;
		this.total = newTotal;
	}

	/**
	 * False until two samples with ticks between them have been given.
	 */
	public boolean hasData() {
		return percent != null;
	}

	public int getPercent() {
		return (percent == null) ? 0 : percent;
	}

}
