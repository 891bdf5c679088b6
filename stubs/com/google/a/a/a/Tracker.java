// Stand-in for the analytics library's tracker, which can't be had here: it logs each hit instead
// of sending it.
package com.google.a.a.a;

import android.util.Log;

import java.util.Map;

public class Tracker {
	public void a(final Map<String, String> hit) {
		Log.i("Tracker", hit.toString());
	}
}
