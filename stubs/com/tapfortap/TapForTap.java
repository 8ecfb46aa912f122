/*
 * Stand-in for the TapForTap SDK's entry point (an ad service that can't be had here).
 * It only logs the app id it is given.
 */
package com.tapfortap;

import android.content.Context;
import android.util.Log;

public class TapForTap {
	public static void initialize(Context context, String appId) {
		Log.v("AA", "TapForTap stand-in initialized with " + appId);
	}
}
