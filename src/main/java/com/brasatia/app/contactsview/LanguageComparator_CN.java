package com.brasatia.app.contactsview;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders names as Chinese readers expect; names in plain Latin letters compare without case.
 */
public class LanguageComparator_CN implements Comparator<String> {

	private final Collator collator = Collator.getInstance(Locale.CHINA);
	private final LanguageComparator_EN english = new LanguageComparator_EN();

	@Override
	public int compare(String a, String b) {
		if (isLatin(a) && isLatin(b)) {
			return english.compare(a, b);
		}
		return collator.compare(a, b);
	}

	private static boolean isLatin(String s) {
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 0x7f) {
				return false;
			}
		}
		return true;
	}
}
