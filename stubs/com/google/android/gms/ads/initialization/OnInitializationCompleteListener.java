// Stand-in for the ads SDK's initialization callback, which is not served here.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener
{
	void onInitializationComplete(InitializationStatus status);
}
