package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (a renderer, not available here): where the map looks and how near.
 */
public class MapStatus {

	public static class Builder {

		public Builder zoom(float zoom) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus();
		}
	}
}
