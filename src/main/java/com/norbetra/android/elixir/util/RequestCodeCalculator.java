/*
 * Packs several named small values into one int request code as a mixed-radix number and unpacks a
 * code back into the values. Levels keep insertion order, and the first level is the most
 * significant.
 */
package com.norbetra.android.elixir.util;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RequestCodeCalculator {

	private static class Level {
		String name;
		int levelSize;

		public Level(String name, int levelSize) {
			this.name = name;
			this.levelSize = levelSize;
		}
	}

	protected List<Level> levels = new LinkedList<Level>();
	protected Map<String, Integer> values = new HashMap<String, Integer>();

	public void addLevel(String name, int levelSize) {
		levels.add(new Level(name, levelSize));
	}

	public void setValue(String name, int value) {
		values.put(name, value);
	}

	/**
	 * Throws NullPointerException for a name with no value, because null cannot be unboxed to int.
	 */
	public int getValue(String name) {
		return values.get(name);
	}

	public void setValues(int... values) {
		if (levels.size() != values.length)
			throw new IllegalArgumentException("Illegal number of values: " + values.length + " instead of " + levels.size());
		int index = 0;
		for (Level level : levels) {
			setValue(level.name, values[index]);
			index++;
		}
	}

	/**
	 * Example: levels a (size 3) and b (size 4) with a=2 and b=1 give 2*4+1 = 9. setRequestCode(9)
	 * divides by 4 to get a=2 and keeps the remainder 1 for b.
	 */
	public int getRequestCode() {
		int requestCode = 0;
		for (Level level : levels)
			requestCode = requestCode * level.levelSize + getValue(level.name);
		return requestCode;
	}

	public void setRequestCode(int requestCode) {
		for (int i = 0; i < levels.size(); i++) {
			int subLevel = 1;
			for (int j = i + 1; j < levels.size(); j++)
				subLevel *= levels.get(j).levelSize;
			int val = requestCode / subLevel;
			setValue(levels.get(i).name, val);
			requestCode = requestCode % subLevel;
		}
	}

}
