package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK (a renderer, not available here): what an overlay is made from.
 */
public abstract class OverlayOptions {

	abstract Overlay createOverlay();
}
