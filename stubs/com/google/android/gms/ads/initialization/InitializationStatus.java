// Stand-in for the ads SDK's initialization status, which is not served here.
package com.google.android.gms.ads.initialization;

public class InitializationStatus
{
}
