package com.brasatia.app.contactsview;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Values grouped by the key KeySort gives them, the groups in key order.
 */
public class HashList<K, V> {

	private final KeySort<K, V> keySort;
	private final List<K> keys = new ArrayList<K>();
	private final Map<K, List<V>> groups = new HashMap<K, List<V>>();

	public HashList(KeySort<K, V> keySort) {
		this.keySort = keySort;
	}

	public void add(V value) {
		K key = keySort.getKey(value);
		List<V> list = groups.get(key);
		if (list == null) {
			list = new ArrayList<V>();
			groups.put(key, list);
			keys.add(key);
		}
		list.add(value);
	}

	public void clear() {
		keys.clear();
		groups.clear();
	}

	/** The number of groups. */
	public int size() {
		return keys.size();
	}

	public void sortKeyComparator(Comparator<K> comparator) {
		Collections.sort(keys, comparator);
	}

	public K getKeyIndex(int index) {
		return keys.get(index);
	}

	public List<V> getValueListIndex(int index) {
		return groups.get(keys.get(index));
	}

	public V getValueIndex(int group, int child) {
		return getValueListIndex(group).get(child);
	}

	/** The group of a key; -1 when there is none. */
	public int indexOfKey(K key) {
		return keys.indexOf(key);
	}
}
