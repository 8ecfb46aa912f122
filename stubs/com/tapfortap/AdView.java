/*
 * Stand-in for the TapForTap SDK's AdView (an ad service that can't be had here).
 * A plain empty View: it loads and shows no ads, so it never calls its listener.
 */
package com.tapfortap;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public boolean autoRollover = true;

	public interface AdViewListener {
		void onReceiveAd();

		void onFailToReceiveAd(String reason);

		void onTapAd();
	}

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, String appId) {
		super(context);
	}

	public void setListener(AdViewListener listener) {
	}
}
