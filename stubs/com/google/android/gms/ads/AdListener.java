// Stand-in for the ads SDK's listener, which is not served here: each event does nothing unless
// overridden.
package com.google.android.gms.ads;

public class AdListener
{
	public void onAdLoaded() {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}
}
