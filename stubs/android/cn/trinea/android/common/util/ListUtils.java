package cn.trinea.android.common.util;

import java.util.List;

/**
 * Small replacement for the trinea Android common library (not served by a registry), written from its callers: list helpers.
 */
public class ListUtils {

	public static <V> int getSize(List<V> sourceList) {
		return sourceList == null ? 0 : sourceList.size();
	}
}
