/*
 * doWork and WmPremiumlNotify both call notifyPremium, each with its own ID; that ID serves as
 * both the PendingIntent request code and the notification ID, so the two workers keep separate
 * notifications that each replace only their own earlier post. The work always reports success,
 * also when the user is premium and nothing is posted.
 */
package com.ixnonor.crafts.work_manager;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.ketorecipes.R;

/**
 * Posts the premium reminder to a user who is not premium; a tap opens the paywall through
 * MainActivity (fromCardView = fromCardNotifyPremium).
 */
public class WmPremiumNewNotify extends Worker {

    /**
     * Shared with sendNotification's channel, so settings the user makes on it cover all these
     * reminders.
     */
    static final String CHANNEL = "Others";

    public WmPremiumNewNotify(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        notifyPremium(getApplicationContext(), 201);
        return Result.success();
    }

    static void notifyPremium(Context context, int id) {
        // Checked when the work runs, not when it was scheduled.
        if (context.getSharedPreferences(context.getPackageName(), 0).getBoolean("premiumapp", false)) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("fromCardView", "fromCardNotifyPremium");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_UPDATE_CURRENT refreshes the extras of a PendingIntent already made under this ID.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Auto-cancel removes the notification once it is tapped.
        manager.notify(id, new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(context.getString(R.string.premium_reminder_title))
                .setContentText(context.getString(R.string.premium_reminder_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
