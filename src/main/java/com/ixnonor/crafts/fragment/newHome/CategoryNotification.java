/*
 * Background worker that posts a category notification with a downloaded picture. doWork reads
 * category, short_description and imgurl from its input data. It calls showNotification only when
 * POST_NOTIFICATIONS is granted, and reports success either way. showNotification builds a pending
 * intent that opens MainActivity with a category link and makes sure the notification channel
 * exists. When imgurl is non-empty, it asks Glide for the image, and the notification is posted
 * only once the bitmap arrives.
 */
package com.ixnonor.crafts.fragment.newHome;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.ketorecipes.R;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import androidx.core.content.ContextCompat;

public class CategoryNotification extends Worker {
    /**
     * WorkManager constructs this with the app context and the parameters that carry the input
     * data.
     */
    public CategoryNotification(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Log.d("categoryNotification","in constructor");
    }

    /**
     * No notification is posted when imgurl is null or empty, or when the image fails to load.
     */
    private void showNotification(Context context, String category,String short_description, String imgurl) {

        try{
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Intent intent = new Intent(context, MainActivity.class);
            // The category is appended to a fixed link; a null category gives the text "null".
            intent.putExtra("link", "http://links.example/category/"+category);
            // CLEAR_TOP closes an existing MainActivity and any activities above it, and starts it
            // anew with this intent, so its onCreate reads the link.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // FLAG_IMMUTABLE is required from Android 12 on. With the fixed request code 100 and
            // FLAG_UPDATE_CURRENT, each new pending intent replaces the extras of the previous
            // one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent
                    .FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android O on; creating one that already exists does not
            // change its importance.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                notificationManager
                        .createNotificationChannel(new NotificationChannel("16969", "Video Reminder", NotificationManager.IMPORTANCE_DEFAULT));
            }
            // The launcher bitmap is decoded before the image request and shown as the large icon.
            Bitmap largeIcon = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ic_launcher1);

            if (!(imgurl == null || imgurl.isEmpty())) {
                // Glide loads into a target on the main thread only; a worker runs on its own.
                new Handler(Looper.getMainLooper()).post(() -> Glide.with(getApplicationContext()).asBitmap().load(imgurl).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        try {


                            NotificationCompat.Builder notificationBuilder =
                                    new NotificationCompat.Builder(context, "16969")
                                            .setSmallIcon(R.drawable.video_player_ic)
                                            .setContentTitle(category)
                                            .setContentText(short_description)
                                            .setLargeIcon(largeIcon)
                                            .setStyle(new NotificationCompat.BigPictureStyle()
                                                    .bigPicture(resource)).setAutoCancel(true)
                                            .setSound(soundUri)
                                            .setContentIntent(pendingIntent).setPriority(NotificationCompat.PRIORITY_DEFAULT);



                            // The fixed id 169 means each new notification replaces the one shown
                            // before it.
                            notificationManager.notify(169 /* ID of notification */,
                                    notificationBuilder.build());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }
                }));
            }
            // Logged as soon as the image request is posted, before the bitmap arrives.
            Log.d("enterLastPage","notification endgame");

        }catch(Exception e){
            Log.d("enterLastPage","notification error: "+e.getMessage());

            e.printStackTrace();
        }
    }

    @Override
    public Result doWork() {
        Log.d("categoryNotification","in do work");
        // A missing key gives null.
        String category = getInputData().getString("category");
        String short_description=getInputData().getString("short_description");
        String imgurl=getInputData().getString("imgurl");
        // Post notification
        int notificationPermission = ContextCompat.checkSelfPermission(getApplicationContext(),
                "android.permission.POST_NOTIFICATIONS");
        if (notificationPermission == PackageManager.PERMISSION_GRANTED) {
            showNotification(getApplicationContext(), category,short_description,imgurl);
        }

        // Success is returned right after the image request is posted, so the notification can
        // appear after the work has finished.
        return Result.success();
    }
}
