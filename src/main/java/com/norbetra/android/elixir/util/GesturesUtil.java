/*
 * Matches drawn gestures against a gesture library that is loaded lazily from a raw resource and
 * shared in a static field. recognize loads the library on first use and returns the name of the
 * best prediction. isRecognize checks that name against a list of accepted names.
 */
package com.norbetra.android.elixir.util;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.Prediction;

import com.norbetra.android.elixir.widget.R;
import com.norbetra.android.util.Utils;

import java.util.ArrayList;

public class GesturesUtil {

	public static String GESTURE_LEFT = "left";
	public static String GESTURE_RIGHT = "right";

	protected static GestureLibrary library;

	/**
	 * If load fails, the field stays null, so each later call tries to load the library again.
	 */
	protected static void init(Context ctx) {
		if (library == null) {
			GestureLibrary lib = GestureLibraries.fromRawResource(ctx, R.raw.gestures);
			if (lib.load()) {
				library = lib;
				Utils.logI("Gestures library loaded");
			} else {
				Utils.logW("Gestures library not loaded");
			}
		}
	}

	public static String recognize(Context ctx, Gesture gesture) {
		init(ctx);
		if (library != null) {
			ArrayList<Prediction> pList = library.recognize(gesture);
			if (pList.size() > 0) {
				Prediction p = pList.get(0);
				// Only a top prediction scoring above 5 counts; below that, and with an empty
				// prediction list or no library, the result is null.
				if (p.score > 5) {
					return p.name;
				}
			}
		}
		return null;
	}

	public static boolean isRecognize(Context ctx, Gesture gesture, String... accepted) {
		String recognized = recognize(ctx, gesture);
		if (recognized != null)
			for (String name : accepted) {
				if (name.equals(recognized))
					return true;
			}
		return false;
	}

}
