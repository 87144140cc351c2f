// Stand-in for the ads SDK's banner size, which is not served here.
package com.google.android.gms.ads;

public class AdSize
{
	public static final AdSize i = new AdSize();
}
