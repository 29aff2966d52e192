/*
 * Each start command re-posts one ongoing low-importance notification under the fixed
 * NOTIFICATION_ID, so starting the service again with a new walkingName extra updates the shown
 * text instead of adding a second notification. The service does no work of its own and cannot be
 * bound; it only keeps the process in the foreground.
 */
package com.ixnonor.crafts.exercise_activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.ixnonor.ketorecipes.R;

/**
 * Keeps a running workout in the foreground, its notification naming the current exercise (extra
 * "walkingName"); a tap returns to the running player, clearing what stands above it.
 */
public class ForegroundService extends Service {

    static final String CHANNEL = "workout";
    static final int NOTIFICATION_ID = 3001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or a missing extra leaves the content text empty.
        String name = intent != null ? intent.getStringExtra("walkingName") : null;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing, so repeating this on each
            // start is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.workout), NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(this, ExerciseActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(getString(R.string.workout))
                .setContentText(name != null ? name : "")
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .build());
        // The system will not re-create the service after killing it; the player has to start it
        // again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
