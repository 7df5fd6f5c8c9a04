/*
 * Callback through which a SwipeMenu is handed to code that fills it.
 */
package com.brasatia.app.swipeview;

public interface SwipeMenuCreator {

	public void create(SwipeMenu menu);

}
