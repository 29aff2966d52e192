/*
 * Checks premiumapp when the broadcast arrives, so a user who became premium after the alarm was
 * set gets nothing. Otherwise it posts one auto-cancelling notification whose tap brings
 * MainActivity to the front with the fromOneTimeNotifiacation flag.
 */
package com.ixnonor.crafts.onboarding_activity.oneTime;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.ketorecipes.R;

/**
 * The daily alarm of the one-time offer: reminds a user who is not premium of the discount; a tap
 * opens MainActivity with fromOneTimeNotifiacation, which shows the offer again.
 */
public class sendNotification extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent received) {
        if (context.getSharedPreferences(context.getPackageName(), 0).getBoolean("premiumapp", false)) {
            return;
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("fromOneTimeNotifiacation", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The fixed request code 107 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
        // refreshes its extras; FLAG_IMMUTABLE is required for apps targeting Android 12 or later.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 107, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The same Others channel ID as WmPremiumNewNotify, so both reminders share one
            // channel setting.
            manager.createNotificationChannel(new NotificationChannel("Others", "Others", NotificationManager.IMPORTANCE_DEFAULT));
        }
        // Fixed ID 106: a new reminder replaces the previous one rather than stacking.
        manager.notify(106, new NotificationCompat.Builder(context, "Others")
                .setSmallIcon(R.mipmap.ic_notification)
                .setContentTitle(context.getString(R.string.premium_discount_title))
                .setContentText(context.getString(R.string.premium_discount))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
