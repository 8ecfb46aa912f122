/*
 * Stand-in for the Google AdMob SDK's MediationAdRequest (an ad service that can't be had here).
 * AdMobBanner only passes it on, so it holds nothing.
 */
package com.google.ads.mediation;

public class MediationAdRequest {
}
