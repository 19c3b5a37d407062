/*
 * Stand-in for Google Mobile Ads' AdListener: the callbacks an interstitial would make.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdLoaded() {
	}
}
