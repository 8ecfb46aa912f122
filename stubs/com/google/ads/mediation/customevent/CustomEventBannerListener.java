/*
 * Stand-in for the Google AdMob SDK's CustomEventBannerListener (an ad service that can't be had
 * here): how a mediation adapter tells AdMob what its banner did.
 */
package com.google.ads.mediation.customevent;

import android.view.View;

public interface CustomEventBannerListener {
	void onReceivedAd(View view);

	void onFailedToReceiveAd();

	void onClick();
}
