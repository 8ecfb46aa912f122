/*
 * Stand-in for the Google AdMob SDK's AdSize (an ad service that can't be had here):
 * a width and height in dp, converted to pixels by the display's density.
 */
package com.google.ads;

import android.content.Context;

public class AdSize {
	private int width;
	private int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidthInPixels(Context context) {
		return Math.round(width * context.getResources().getDisplayMetrics().density);
	}

	public int getHeightInPixels(Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}
}
