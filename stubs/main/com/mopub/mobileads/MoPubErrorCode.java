// Stand-in for the MoPub ad network's error codes; the stand-in interstitial never fails a load.
package com.mopub.mobileads;

public enum MoPubErrorCode
{
}
