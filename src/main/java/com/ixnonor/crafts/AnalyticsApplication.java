package com.ixnonor.crafts;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

/**
 * The application: holds the one Analytics tracker that the screens hand to ApiClient, sets up
 * Picasso, and gives WorkManager its configuration when it is first used.
 */
public class AnalyticsApplication extends Application implements Configuration.Provider {

    private Tracker tracker;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(this).build());
        } catch (IllegalStateException alreadySet) {
            // The process already has its Picasso (an application created again in one process).
        }
    }

    public synchronized Tracker getTracker() {
        if (tracker == null) {
            tracker = new Tracker();
        }
        return tracker;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
