/*
 * Maps a value to its grouping key, such as a contact's first letter.
 */
package com.brasatia.app.contactsview;

public interface KeySort<K,V> {
	K getKey(V value);
}
