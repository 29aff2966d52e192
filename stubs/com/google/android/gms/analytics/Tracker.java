// Stand-in for the Google Analytics Tracker (a service that can't be had here): hits are written
// to the log and sent nowhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    public void send(Map<String, String> hit) {
        Log.d("Tracker", "hit " + hit);
    }
}
