// Stand-in for the MoPub ad network's full-screen interstitial. No ad is fetched or drawn: a load
// is answered a little later on the main looper, and a shown ad is closed at once, as if by the
// player.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class MoPubInterstitial
{
    private static final String TAG = "MoPubInterstitial";

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);
        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);
        void onInterstitialShown(MoPubInterstitial interstitial);
        void onInterstitialClicked(MoPubInterstitial interstitial);
        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler network = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready, destroyed;

    /**
     * The activity is ignored here, while the library keeps it to show the ad in.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
        Log.i(TAG, "created for ad unit " + adUnitId);
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.i(TAG, "load " + adUnitId);
        network.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || ready)
                    return;
                ready = true;
                Log.i(TAG, "loaded");
                if (listener != null)
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Returns void, unlike the library's show, which returns a boolean telling whether an ad was
     * shown.
     */
    public void show() {
        if (!ready)
            return;
        ready = false;
        Log.i(TAG, "shown");
        if (listener != null)
            listener.onInterstitialShown(this);
        network.post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "dismissed");
                if (listener != null)
                    listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        Log.i(TAG, "destroyed");
    }
}
