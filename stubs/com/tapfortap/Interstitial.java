/*
 * Stand-in for the TapForTap SDK's interstitial ad (an ad service that can't be had here).
 * It shows nothing; it only logs.
 */
package com.tapfortap;

import android.content.Context;
import android.util.Log;

public class Interstitial {
	public static void prepare(Context context) {
		Log.v("AA", "Interstitial stand-in: prepare");
	}

	public static void show(Context context) {
		Log.v("AA", "Interstitial stand-in: show");
	}
}
