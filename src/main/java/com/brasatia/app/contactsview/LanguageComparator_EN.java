/*
 * Orders strings alphabetically ignoring case, so "apple" and "Apple" compare equal.
 */
package com.brasatia.app.contactsview;

import java.util.Comparator;

public class LanguageComparator_EN implements Comparator<String> {
	
	@Override
	public int compare(String ostr1, String ostr2) {
		return ostr1.compareToIgnoreCase(ostr2);
	}
}
