/*
 * Sorts contacts by pinyin name through LanguageComparator_CN; String.valueOf turns a null pinyin
 * into the text "null" before comparing.
 */
package com.brasatia.app.contactsview;

import com.brasatia.app.bean.Contact;

import java.util.Comparator;

/**
 * Orders contacts by the pinyin of their names.
 */
public class UserInfoComparator implements Comparator<Contact> {

	private final LanguageComparator_CN names = new LanguageComparator_CN();

	@Override
	public int compare(Contact a, Contact b) {
		return names.compare(String.valueOf(a.getName_pinyin()), String.valueOf(b.getName_pinyin()));
	}
}
