package com.tapfortap;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

/**
 * A pluggable adapter - CustomEvent for showing TapForTap ads within the AdMob SDK
 *
 */
public class AdMobBanner implements AdView.AdViewListener, CustomEventBanner {
	/**
	 * TapForTap's AdView reference
	 */
	private AdView tftAdView;

	/**
	 * AdMob's listener that tracks events with our banner
	 */
	private CustomEventBannerListener tftAdMobListener;

	public void requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest request) {
		requestBannerAd(listener, activity, label, serverParameter, adSize, request, null);
	}
	
	public void	requestBannerAd(CustomEventBannerListener listener,
			Activity activity, String label, String serverParameter,
			AdSize adSize, MediationAdRequest request, Object customEventInfo) {

		// The AdView is built only on the first request. Later requests reuse it and only swap the
		// listener, so their size and server parameter have no effect.
		if (tftAdView == null) {
			// A null server parameter falls back to the single-argument AdView constructor.
			if (serverParameter != null) {
				tftAdView = new AdView(activity, serverParameter);
			}
			else {
				tftAdView = new AdView(activity);
			}
			tftAdView.autoRollover = false;

			// Set the minimum size this will be on the screen
			tftAdView.setLayoutParams(new ViewGroup.LayoutParams(adSize
					.getWidthInPixels(activity), adSize
					.getHeightInPixels(activity)));

			// Setup the Ad Listener
			tftAdView.setListener(this);
		}

		// Keep the AdMob listener so we can track events
		tftAdMobListener = listener;
	}

	@Override
	public void onReceiveAd() {
		// The same TapForTap view is handed to AdMob as the banner to display.
		tftAdMobListener.onReceivedAd(tftAdView);
	}

	@Override
	public void onFailToReceiveAd(String reason) {
		// The failure reason is not passed on to AdMob.
		tftAdMobListener.onFailedToReceiveAd();
	}

	@Override
	public void onTapAd() {
		tftAdMobListener.onClick();
	}

	/**
	 * Unhooks this adapter from the view before dropping both references.
	 */
	public void destroy() {
		tftAdMobListener = null;
		tftAdView.setListener(null);
		tftAdView = null;
	}
}
