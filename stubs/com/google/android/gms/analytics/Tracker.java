// Stand-in for the Google Analytics Tracker (a service that can't be had here): a plain handle that
// records nothing.
package com.google.android.gms.analytics;

public class Tracker {
}
