package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (a renderer, not available here): a named place of the map.
 */
public class MapPoi {
}
