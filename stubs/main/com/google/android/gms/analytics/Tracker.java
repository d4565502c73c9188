// Stand-in for a Google Analytics tracker: nothing is sent, each call is logged.
package com.google.android.gms.analytics;

import android.util.Log;

public class Tracker
{
    private static final String TAG = "Tracker";

    public void enableAutoActivityTracking(boolean enabled) {
        Log.i(TAG, "enableAutoActivityTracking " + enabled);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        Log.i(TAG, "enableAdvertisingIdCollection " + enabled);
    }
}
