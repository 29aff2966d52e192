package com.ixnonor.crafts.fragment.newHome;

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
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.activity.MainActivity;
import com.ixnonor.ketorecipes.R;

import channel.ChannelBuilder;
import channel.ChannelHelper;

import u2.c_2;

/**
 * Worker that posts one category notification, using the image at imgurl as its big picture.
 */
public class CategoryNotification extends Worker {
    public CategoryNotification(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        Log.d("categoryNotification","in constructor");
    }

    private void showNotification(Context context, String category,String short_description, String imgurl) {

        try{
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // A tap opens MainActivity with a category link. For example, "soups" gives
            // ".../category/soups", and a null category gives ".../category/null".
            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("link", "http://app.example/category/"+category);
            // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and hands it this intent,
            // closing any activities above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // FLAG_IMMUTABLE is required from Android 12. With the fixed request code 100,
            // UPDATE_CURRENT makes each new notification overwrite the link in the existing
            // PendingIntent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 100, intent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent
                    .FLAG_UPDATE_CURRENT);

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from Android 8.0. Creating an existing channel again does not
            // change its importance. The id "16969" must match the builder's channel id.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                ChannelHelper.prepare();
                notificationManager
                        .createNotificationChannel(ChannelBuilder.build("16969", "Video Reminder", NotificationManager.IMPORTANCE_DEFAULT));
            }
            Bitmap largeIcon = BitmapFactory.decodeResource(a().getResources(), R.drawable.ic_launcher1);

            // Without an image URL, no notification is posted at all.
            if (!(imgurl == null || imgurl.isEmpty())) {
                Glide.t(a()).m().P0(imgurl).H0(new c_2<Bitmap>() {
                    @Override
                    public void k(Drawable placeholder) {

                    }

                    @Override
                    public void h(Bitmap resource, v2.b_2<? super Bitmap> transition) {
                        try {


                            NotificationCompat.Builder notificationBuilder =
                                    new NotificationCompat.Builder(context, "16969")
                                            .t(R.drawable.video_player_ic)
                                            .j(category)
                                            .i(short_description)
                                            .n(largeIcon)
                                            .v(new NotificationCompat.BigPictureStyle()
                                                    .i(resource)).e(true)
                                            .u(soundUri)
                                            .h(pendingIntent).r(0);



                            // The fixed id 169 makes each new notification replace the previous
                            // one instead of stacking.
                            notificationManager.notify(169 /* ID of notification */,
                                    notificationBuilder.b());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void g(Drawable errorDrawable) {
                        super.g(errorDrawable);
                    }
                });
            }
            Log.d("enterLastPage","notification endgame");

        }catch(Exception e){
            Log.d("enterLastPage","notification error: "+e.getMessage());

            e.printStackTrace();
        }
    }

    @Override
    public Result doWork() {
        Log.d("categoryNotification","in do work");
        String category = f().i("category");
        String short_description=f().i("short_description");
        String imgurl=f().i("imgurl");
        // Post notification
        int notificationPermission = androidx.core.content.a_2.a(a(),
                "android.permission.POST_NOTIFICATIONS");
        // Nothing is posted unless the POST_NOTIFICATIONS check returns PERMISSION_GRANTED. The
        // same result is returned either way.
        if (notificationPermission == PackageManager.PERMISSION_GRANTED) {
            showNotification(a(), category,short_description,imgurl);
        }

        return Result.c();
    }
}
