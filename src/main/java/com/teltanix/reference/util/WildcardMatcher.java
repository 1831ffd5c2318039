package com.teltanix.reference.util;

import java.util.StringTokenizer;

/**
 * Tests whether a string matches a pattern using wildcards, of which * and %
 * are two possibilities, by finding each literal part in order.
 */
public class WildcardMatcher {

	public static boolean matches(final String text, final String filter) {
		int pos = 0;

		if (text == null || (text.equals(""))) {
			return false;
		}

		if (filter == null || (filter.equals("")) || (filter.equals("%"))
				|| (filter.equals("*"))) {
			return true;
		}

		final StringTokenizer tok = new StringTokenizer(filter, "%*");
		while (tok.hasMoreTokens()) {
			final String s = tok.nextToken();
			pos = text.indexOf(s, pos);
			if (pos == -1) {
				return false;
			}
			pos += s.length();
		}
		return true;
	}
}
