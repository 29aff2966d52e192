package com.ixnonor.crafts;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

/**
 * The application: holds the one Analytics tracker that the screens hand to ApiClient.
 */
public class AnalyticsApplication extends Application {

    private Tracker tracker;

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }
}
