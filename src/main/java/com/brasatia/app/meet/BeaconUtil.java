/*
 * Holds a single static Intent field that any class can set or read.
 */
package com.brasatia.app.meet;

import android.content.Intent;

public class BeaconUtil {
	public static Intent serviceIntent;

}
