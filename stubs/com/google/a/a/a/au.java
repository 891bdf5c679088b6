// Stand-in for the analytics library's event hit builder, which can't be had here: it builds the
// hit's fields, and Tracker logs them.
package com.google.a.a.a;

import java.util.LinkedHashMap;
import java.util.Map;

public class au {
	private final Map<String, String> hit = new LinkedHashMap<>();

	public static au a(final String category, final String action, final String label, final Long value) {
		final au builder = new au();
		builder.hit.put("category", category);
		builder.hit.put("action", action);
		builder.hit.put("label", label);
		builder.hit.put("value", String.valueOf(value));
		return builder;
	}

	public Map<String, String> a() {
		return hit;
	}
}
