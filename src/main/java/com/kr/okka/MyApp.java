/*
 * Initializes the app process: it sets up Firebase, plays the default notification sound once,
 * applies the stored UI language, and attaches one listener to the root of the Firebase Realtime
 * Database that turns data changes into local notifications. Each changed top-level child is
 * scanned for four lists: jobs, tips, direct chat and group chat. From each list the last readable
 * entry is shown only when its timestamp differs from the one last seen and its user id matches
 * the signed-in user. Last-seen timestamps live in arrays captured by the listener, so they last
 * only as long as the process.
 */
package com.kr.okka;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleObserver;
import androidx.multidex.MultiDex;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.kr.okka.activity.ActivityMainCustomer;
import com.kr.okka.activity.ActivityMainProvider;
import com.kr.okka.utils.UtilApps;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;

/**
 * As the Application subclass, its onCreate runs once per process, so the database listener
 * registered there stays active for as long as the process lives.
 */
public class MyApp extends Application implements LifecycleObserver {

    private int lastInteractionTime;
    private Boolean isScreenOff = false;
    /**
     * Root reference of the default database; the child listener is attached to it in onCreate and
     * is not removed anywhere in this class.
     */
    private DatabaseReference mFirebaseDatabaseReference;

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);

        // getInstance throws IllegalStateException when no default app exists yet, and the catch
        // branch then creates it, so Firebase is set up before FirebaseDatabase.getInstance is
        // called further down.
        try {
            FirebaseApp.getInstance();
            FirebaseApp.initializeApp(this);
            Log.i("stopDDDDDD2222 sssss","EEEEEE2222");
        } catch (IllegalStateException e) {
            // Initialize default Firebase app here
            FirebaseApp.initializeApp(this);
            Log.i("stopDDDDDD2222 sssss","EEEEEE");
        }

        try {
            // Plays the device's default notification sound once at startup. MediaPlayer.create
            // returns null when the sound cannot be opened; the exception that start then throws
            // is swallowed so startup carries on.
            Uri Not = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            MediaPlayer mMediaPlayerNoti = MediaPlayer.create(getApplicationContext(), Not);
            mMediaPlayerNoti.start();
        } catch (Exception e) {

        }

        try {
            // EN and ZH each get their own branch, and any other value returned falls to the else
            // branch, which stores TH. For example, a stored "FR" is rewritten as "TH". Each
            // branch writes the code back, sets the JVM default locale and updates the base
            // context's resource configuration so strings resolve in that language. An exception
            // from the language calls is swallowed and leaves the locale unchanged.
            if(UtilApps.getLanguage(MyApp.this).equals("EN")) {
                UtilApps.setLanguage(MyApp.this, "EN");
                String languageToLoad = "en";
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Resources resources = this.getBaseContext().getResources();
                Configuration config = resources.getConfiguration();
                config.setLocale(locale);
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            } else if(UtilApps.getLanguage(MyApp.this).equals("ZH")) {
                UtilApps.setLanguage(MyApp.this, "ZH");
                String languageToLoad = "zh";
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Resources resources = this.getBaseContext().getResources();
                Configuration config = resources.getConfiguration();
                config.setLocale(locale);
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            } else {
                UtilApps.setLanguage(MyApp.this, "TH");
                String languageToLoad = "th";
                Locale locale = new Locale(languageToLoad);
                Locale.setDefault(locale);
                Resources resources = this.getBaseContext().getResources();
                Configuration config = resources.getConfiguration();
                config.setLocale(locale);
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        } catch (Exception e) {

        }

        // One-element arrays act as mutable holders, because the anonymous listener can only
        // capture effectively final locals. Each pair keeps the last timestamp seen for one list
        // and whether that list's current entry is suppressed. They start empty and are lost when
        // the process ends.
        final String[] date = {""};
        final Boolean[] check = {false};

        // Same pair for tipList, keyed on its detail_date.
        final String[] date_tip = {""};
        final Boolean[] check_tip = {false};

        // Same pair for chatList, keyed on updated_at.
        final String[] updatedAt = {""};
        final Boolean[] check_chat = {false};

        // Same pair for chatBoardList, keyed on its updated_at.
        final String[] updatedAt2 = {""};
        final Boolean[] check_chat2 = {false};

        // Listens on the database root, so each callback receives one whole changed top-level
        // child, and the four lists are then looked up inside it by key.
        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        mFirebaseDatabaseReference.getRef().addChildEventListener(new ChildEventListener() {
            // Adds are ignored, so children already present when the listener attaches, and newly
            // created ones, post nothing; only later changes reach onChildChanged.
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            }

            // Runs once per changed top-level child. It first parses all four lists into locals,
            // then runs the same dedup, parse and post sequence for jobs, tips, direct chats and
            // group chats in that order. Each of these can post its own notification.
            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // Locals start empty on every callback, so a list that is absent from this child
                // leaves its timestamp empty, and that empty timestamp suppresses its notification
                // below.
                String title_th = "";
                String title_en = "";
                String title_zh = "";
                String detail_en = "";
                String detail_th = "";
                String detail_zh = "";
                String detail_date = "";
                String user_id = "";
                String type = "";
                String job_id = "";

                String title_th_tip = "";
                String title_en_tip = "";
                String title_zh_tip = "";
                String detail_en_tip = "";
                String detail_th_tip = "";
                String detail_zh_tip = "";
                String user_id_tip = "";
                String worker_id = "";
                String customer_id = "";
                String detail_date_tip = "";

                String user_id_chat = "";
                String message = "";
                String message_en = "";
                String message_zh = "";
                String updated_at = "";

                String user_id_chat2 = "";
                String message2 = "";
                String message2_en = "";
                String message2_zh = "";
                String updated_at2 = "";

                // Notifications are off unless the stored setting is exactly "1". Returning here
                // also leaves every last-seen timestamp untouched, so once the setting is back on,
                // entries are compared against the value stored before it was turned off.
                if (!UtilApps.getNoti(MyApp.this).equals("1")) {
                    return;
                }

                // Walks the direct children of the changed node and dispatches on their keys; keys
                // other than the four list names are ignored.
                Iterator<DataSnapshot> i = dataSnapshot.getChildren().iterator();
                while (i.hasNext()) {

                    DataSnapshot data = i.next();

                    // Job entries sit under firebaseList/dataList.
                    if(data.getKey().equals("firebaseList")){
                        // Every entry overwrites the same locals, so after the loop they hold the
                        // last entry whose seven required fields all read. An entry missing one is
                        // skipped by continue, but any fields read before the missing one keep
                        // that entry's values.
                        for (DataSnapshot data2: data.child("dataList").getChildren()) {

                            // A map-shaped node's getValue gives field names mapped to values. A
                            // missing key yields null, and the following toString throws; the try
                            // blocks use that as the presence test.
                            HashMap<String, Object> value = (HashMap<String, Object>) data2.getValue();

                            try {
                                title_th = value.get("title_th").toString();
                                title_en = value.get("title_en").toString();
                                detail_en = value.get("detail_en").toString();
                                detail_th = value.get("detail_th").toString();
                                detail_date = value.get("detail_date").toString();
                                user_id = value.get("user_id").toString();
                                type = value.get("type").toString();
                            } catch (Exception e) {
                                continue;
                            }

                            // job_id is optional: when it is absent the value from an earlier
                            // entry stays, or the empty string on the first.
                            try {
                                job_id = value.get("job_id").toString();
                            } catch (Exception e) {

                            }

                            // Chinese text is optional; without it the ZH title and detail stay as
                            // an earlier entry left them, or empty.
                            try {
                                title_zh = value.get("title_zh").toString();
                                detail_zh = value.get("detail_zh").toString();
                            } catch (Exception e) {

                            }
                        }
                    }

                    if(data.getKey().equals("tipList")){
                        // Tip entries sit under tipList/data and share one try with no continue,
                        // so the first missing field stops this entry's reads and the later locals
                        // keep earlier values. The tip and type results are discarded; they serve
                        // only as presence checks that gate the fields read after them.
                        for (DataSnapshot data2: data.child("data").getChildren()) {

                            HashMap<String, Object> value = (HashMap<String, Object>) data2.getValue();

                            try {
                                title_th_tip = value.get("title_th").toString();
                                title_en_tip = value.get("title_en").toString();
                                detail_en_tip = value.get("detail_en").toString();
                                detail_th_tip = value.get("detail_th").toString();
                                user_id_tip = value.get("user_id").toString();
                                worker_id = value.get("worker_id").toString();
                                customer_id = value.get("customer_id").toString();
                                value.get("tip").toString();
                                detail_date_tip = value.get("detail_date").toString();
                                value.get("type").toString();

                                title_zh_tip = value.get("title_zh").toString();
                                detail_zh_tip = value.get("detail_zh").toString();
                            } catch (Exception e) {

                            }
                        }
                    }

                    if(data.getKey().equals("chatList")){
                        // Direct chat entries sit under chatList/detail. message, user_id and
                        // updated_at are read first, so an entry that lacks message_en or
                        // message_zh still sets those three.
                        for (DataSnapshot data2: data.child("detail").getChildren()) {

                            HashMap<String, Object> value = (HashMap<String, Object>) data2.getValue();

                            try {
                                message = value.get("message").toString();
                                user_id_chat = value.get("user_id").toString();
                                updated_at = value.get("updated_at").toString();

                                message_en = value.get("message_en").toString();
                                message_zh = value.get("message_zh").toString();
                            } catch (Exception e) {

                            }
                        }
                    }

                    if(data.getKey().equals("chatBoardList")){
                        // Group chat entries use the same layout and field names as chatList, kept
                        // in their own locals.
                        for (DataSnapshot data2: data.child("detail").getChildren()) {

                            HashMap<String, Object> value = (HashMap<String, Object>) data2.getValue();

                            try {
                                message2 = value.get("message").toString();
                                user_id_chat2 = value.get("user_id").toString();
                                updated_at2 = value.get("updated_at").toString();

                                message2_en = value.get("message_en").toString();
                                message2_zh = value.get("message_zh").toString();

                            } catch (Exception e) {

                            }
                        }
                    }


                }

                // The first gate is dedup: a job is eligible only when its detail_date differs
                // from the last one seen. Example: a first callback with timestamp A stores A and
                // clears check. A later callback still carrying A, perhaps caused by a tip change,
                // sets check, so the job is not shown twice. A callback with B stores B and clears
                // check again. An empty timestamp suppresses the job and keeps the stored one.
                if (!detail_date .isEmpty()) {
                    if (date[0].isEmpty()) {
                        date[0] = detail_date;
                        check[0] = false;
                    } else {
                        if (!date[0].equals(detail_date)) {
                            date[0] = detail_date;
                            check[0] = false;
                        } else {
                            check[0] = true;
                        }
                    }
                } else {
                    check[0] = true;
                }

                // A new event goes ahead only when it is for the signed-in user.
                if (!UtilApps.getUserID(MyApp.this).equals(user_id)) {
                    // This comes after the stored timestamp was updated, so an entry for another
                    // user still becomes the last-seen value.
                    check[0] = true;
                }

                // The second gate parses detail_date; a timestamp that parses keeps the job
                // eligible.
                if (!check[0]) {
                    try {
                        if(!detail_date.isEmpty()) {
                            // SimpleDateFormat uses the device's default time zone, so the stored
                            // text is read as local time in the pattern year-month-day
                            // hour:minute:second.
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            Date dateNow = new Date();
                            Date date2 = df.parse(detail_date);

                            Calendar c = Calendar.getInstance();
                            c.setTime(dateNow);
                            c.add(Calendar.MINUTE, -1);

                            if (date2.before(c.getTime())) {
                                check[0] = false;
                            } else {
                                check[0] = false;
                            }
                        } else {
                            check[0] = true;
                        }
                    } catch (ParseException e) {
                        // Text not in that pattern suppresses this job; the stored timestamp has
                        // already moved to it, so the same text is not tried again on later
                        // callbacks.
                        e.printStackTrace();
                        check[0] = true;
                    }
                }

                if (!check[0]) {
                    // The third gate posts the notification, comparing the user id once more so
                    // only the signed-in user's own entries reach the builder.
                    if (UtilApps.getUserID(MyApp.this).equals(user_id)) {

                        // Noti
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Job notifications share one fixed channel id on Android 8 and above.
                            // The builder below uses the same string so the notification lands in
                            // that channel.
                            NotificationChannel channel = new NotificationChannel("job_notification", "My Notification", NotificationManager.IMPORTANCE_HIGH);

                            // Public lockscreen visibility shows the full title and text while the
                            // device is locked.
                            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                            long[] pattern = {2000};
                            channel.setVibrationPattern(pattern);
                            channel.enableVibration(true);

                            NotificationManager notificationManager = getSystemService(NotificationManager.class);
                            // Channel sound is fixed when the channel is first created. Since the
                            // id is fixed, the channel keeps this raw sound once created.
                            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound2);
                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .build();
                            channel.setSound(soundUri, audioAttributes);
                            // Runs on every job notification; for an id that already exists the
                            // system keeps the channel's current settings.
                            notificationManager.createNotificationChannel(channel);
                        }

                        // Vibrates the device directly for 2000 ms, separate from the
                        // notification; below Android 8 the plain millisecond overload is used
                        // instead of a VibrationEffect.
                        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(2000, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            //deprecated in API 26
                            v.vibrate(2000);
                        }

                        Context context = getApplicationContext();

                        // The channel id applies on Android 8 and above; older versions ignore it
                        // and rely on the priority, lights, vibration and sound set on the builder
                        // and the built notification.
                        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "job_notification");
                        // Title and text follow the stored language: EN, ZH, or Thai for any other
                        // value. A ZH user gets whatever title_zh and detail_zh hold, which is
                        // empty when no entry supplied them.
                        if (UtilApps.getLanguage(MyApp.this).equals("EN")) {
                            builder.setContentTitle(title_en);
                        } else if (UtilApps.getLanguage(MyApp.this).equals("ZH")) {
                            builder.setContentTitle(title_zh);
                        } else {
                            builder.setContentTitle(title_th);
                        }
                        if (UtilApps.getLanguage(MyApp.this).equals("EN")) {
                            builder.setContentText(detail_en);
                        } else if (UtilApps.getLanguage(MyApp.this).equals("ZH")) {
                            builder.setContentText(detail_zh);
                        } else {
                            builder.setContentText(detail_th);
                        }
                        builder.setSmallIcon(R.mipmap.ic_launcher);
                        builder.setPriority(Notification.PRIORITY_HIGH);

                        try {
                            // Customers open ActivityMainCustomer and every other user type opens
                            // ActivityMainProvider, both at position 2 with the job id and type as
                            // extras. Any exception here leaves the notification without a tap
                            // action, but it is still posted.
                            if (UtilApps.getUserType(MyApp.this).equals("customer")) {

                                Intent intent = new Intent(MyApp.this, ActivityMainCustomer.class);
                                intent.putExtra("position", 2);
                                intent.putExtra("job_id", job_id + "");
                                intent.putExtra("type", type + "");

                                // Request code 0 with FLAG_UPDATE_CURRENT means every notification
                                // from this listener shares one PendingIntent slot. The extras of
                                // the newest notification replace those of older ones still on
                                // screen. FLAG_IMMUTABLE is required on Android 12 and above.
                                PendingIntent pendingIntent = PendingIntent.getActivity(MyApp.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                builder.setContentIntent(pendingIntent);

                            } else {
                                Intent intent2 = new Intent(MyApp.this, ActivityMainProvider.class);
                                intent2.putExtra("position", 2);
                                intent2.putExtra("job_id", job_id + "");
                                intent2.putExtra("type", type + "");

                                PendingIntent pendingIntent2 = PendingIntent.getActivity(MyApp.this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                builder.setContentIntent(pendingIntent2);

                            }
                        } catch (Exception e) {

                        }

                        // Auto-cancel removes the notification from the shade once it is tapped.
                        builder.setAutoCancel(true);
                        // Blue light blinking 500 ms on and 500 ms off, used on versions without
                        // channels.
                        builder.setLights(0xFF0000FF, 500, 500);

                        // Alternates off and on in 500 ms steps, starting with a 500 ms wait; the
                        // vibrate field set after build replaces it.
                        long[] pattern = {500, 500, 500, 500, 500, 500, 500, 500, 500};
                        builder.setVibrate(pattern);

                        // Fields set after build override the builder. Vibrate becomes a 0 ms
                        // wait, 100 ms on, 200 ms off and 300 ms on, and sound becomes the bundled
                        // sound2 resource. These fields, the defaults and the flags matter only
                        // below Android 8, where no channel applies.
                        Notification notif = builder.build();
                        notif.flags |= Notification.FLAG_SHOW_LIGHTS;
                        notif.defaults |= Notification.DEFAULT_LIGHTS;
                        notif.defaults |= Notification.DEFAULT_VIBRATE;
                        notif.defaults |= Notification.DEFAULT_SOUND;
                        notif.vibrate = new long[]{0, 100, 200, 300};
                        notif.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound2);

                        // nextInt(999999999) returns 0 to 999999998, so the id falls between 1 and
                        // 999999999. A fresh random id on each post lets notifications stack
                        // rather than replace one another, though two posts can collide by chance.
                        Random r = new Random();
                        int i1 = r.nextInt(1000000000 - 1) + 1;

                        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MyApp.this.getApplicationContext());
                        notificationManager.notify(i1, notif);

                        // Marks the job as handled. The dedup block reassigns this flag at the
                        // start of the next callback, so it is the stored timestamp that prevents
                        // repeats.
                        check[0] = true;
                    }
                }


                // Tips go through the same three gates using detail_date_tip and user_id_tip.
                // date_tip moves independently of the job timestamp, so one callback can post both
                // a job notification and a tip notification.
                if (!detail_date_tip .isEmpty()) {
                    if (date_tip[0].isEmpty()) {
                        date_tip[0] = detail_date_tip;
                        check_tip[0] = false;
                    } else {
                        if (!date_tip[0].equals(detail_date_tip)) {
                            date_tip[0] = detail_date_tip;
                            check_tip[0] = false;
                        } else {
                            check_tip[0] = true;
                        }
                    }
                } else {
                    check_tip[0] = true;
                }

                // As with jobs, a new tip goes ahead only when it is for the signed-in user.
                if (!UtilApps.getUserID(MyApp.this).equals(user_id_tip)) {
                    check_tip[0] = true;
                }

                // Same parse gate as for jobs: a tip timestamp that fails to parse suppresses the
                // tip.
                if (!check_tip[0]) {
                    try {
                        if(!detail_date_tip.isEmpty()) {
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            Date dateNow = new Date();
                            Date date2 = df.parse(detail_date_tip);

                            Calendar c = Calendar.getInstance();
                            c.setTime(dateNow);
                            c.add(Calendar.MINUTE, -1);

                            if (date2.before(c.getTime())) {
                                check_tip[0] = false;
                            } else {
                                check_tip[0] = false;
                            }
                        } else {
                            check_tip[0] = true;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        check_tip[0] = true;
                    }
                }

                if (!check_tip[0]) {
                    if (UtilApps.getUserID(MyApp.this).equals(user_id_tip)) {

                        // Noti
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Tip notifications use sound3 and share one fixed channel id.
                            NotificationChannel channel = new NotificationChannel("tip_notification", "My Notification", NotificationManager.IMPORTANCE_HIGH);

                            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                            long[] pattern = {2000};
                            channel.setVibrationPattern(pattern);
                            channel.enableVibration(true);

                            NotificationManager notificationManager = getSystemService(NotificationManager.class);
                            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound3);
                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .build();
                            channel.setSound(soundUri, audioAttributes);
                            // The tip channel is separate from the job channel, so the system lets
                            // tips be silenced or adjusted on their own.
                            notificationManager.createNotificationChannel(channel);
                        }

                        Vibrator v = (Vibrator) MyApp.this.getSystemService(Context.VIBRATOR_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(2000, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            //deprecated in API 26
                            v.vibrate(2000);
                        }

                        Context context = getApplicationContext();

                        // Built on the tip channel with the tip's title and detail in the stored
                        // language, falling back to Thai.
                        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "tip_notification");
                        if (UtilApps.getLanguage(MyApp.this).equals("EN")) {
                            builder.setContentTitle(title_en_tip);
                        } else if (UtilApps.getLanguage(MyApp.this).equals("ZH")) {
                            builder.setContentTitle(title_zh_tip);
                        } else {
                            builder.setContentTitle(title_th_tip);
                        }
                        if (UtilApps.getLanguage(MyApp.this).equals("EN")) {
                            builder.setContentText(detail_en_tip);
                        } else if (UtilApps.getLanguage(MyApp.this).equals("ZH")) {
                            builder.setContentText(detail_zh_tip);
                        } else {
                            builder.setContentText(detail_th_tip);
                        }
                        builder.setSmallIcon(R.mipmap.ic_launcher);
                        builder.setPriority(Notification.PRIORITY_HIGH);

                        try {
                            // Customers open position 3 with no extras. Providers also receive
                            // worker_id and customer_id from the last tip entry read.
                            if (UtilApps.getUserType(MyApp.this).equals("customer")) {

                                Intent intent = new Intent(MyApp.this, ActivityMainCustomer.class);
                                intent.putExtra("position", 3);

                                PendingIntent pendingIntent = PendingIntent.getActivity(MyApp.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                builder.setContentIntent(pendingIntent);

                            } else {
                                Intent intent2 = new Intent(MyApp.this, ActivityMainProvider.class);
                                intent2.putExtra("position", 3);
                                intent2.putExtra("worker_id", worker_id);
                                intent2.putExtra("customer_id", customer_id);

                                PendingIntent pendingIntent2 = PendingIntent.getActivity(MyApp.this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                builder.setContentIntent(pendingIntent2);
                            }
                        } catch (Exception e) {

                        }

                        builder.setAutoCancel(true);
                        builder.setLights(0xFF0000FF, 500, 500);

                        long[] pattern = {500, 500, 500, 500, 500, 500, 500, 500, 500};
                        builder.setVibrate(pattern);

                        Notification notif = builder.build();
                        notif.flags |= Notification.FLAG_SHOW_LIGHTS;
                        notif.defaults |= Notification.DEFAULT_LIGHTS;
                        notif.defaults |= Notification.DEFAULT_VIBRATE;
                        notif.defaults |= Notification.DEFAULT_SOUND;
                        notif.vibrate = new long[]{0, 100, 200, 300};
                        // Tips and chats use sound3 both on the channel and on the notification
                        // field.
                        notif.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound3);

                        Random r = new Random();
                        // Same random id range as jobs, 1 to 999999999.
                        int i12 = r.nextInt(1000000000 - 1) + 1;

                        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MyApp.this.getApplicationContext());
                        notificationManager.notify(i12, notif);

                        check_tip[0] = true;
                    }
                }



                // Direct chats are gated on updated_at and user_id_chat; the job example applies
                // with updatedAt in place of date.
                if (!updated_at .isEmpty()) {
                    if (updatedAt[0].isEmpty()) {
                        updatedAt[0] = updated_at;
                        check_chat[0] = false;
                    } else {
                        if (!updatedAt[0].equals(updated_at)) {
                            updatedAt[0] = updated_at;
                            check_chat[0] = false;
                        } else {
                            check_chat[0] = true;
                        }
                    }
                } else {
                    check_chat[0] = true;
                }

                if (!UtilApps.getUserID(MyApp.this).equals(user_id_chat)) {
                    check_chat[0] = true;
                }

                // A chat timestamp that fails to parse suppresses the chat, just as for jobs and
                // tips.
                if (!check_chat[0]) {
                    try {
                        if(!updated_at.isEmpty()) {
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            Date dateNow = new Date();
                            Date date2 = df.parse(updated_at);

                            Calendar c = Calendar.getInstance();
                            c.setTime(dateNow);
                            c.add(Calendar.MINUTE, -1);

                            if (date2.before(c.getTime())) {
                                check_chat[0] = false;
                            } else {
                                check_chat[0] = false;
                            }
                        } else {
                            check_chat[0] = true;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        check_chat[0] = true;
                    }
                }

                if (!check_chat[0]) {
                    if (UtilApps.getUserID(MyApp.this).equals(user_id_chat)) {

                        // Noti
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // The first direct chat creates this channel, and group chats reuse
                            // the id, so whichever of them is created first fixes the channel's
                            // settings.
                            NotificationChannel channel = new NotificationChannel("chat_notification", "My Notification", NotificationManager.IMPORTANCE_HIGH);

                            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                            long[] pattern = {2000};
                            channel.setVibrationPattern(pattern);
                            channel.enableVibration(true);

                            NotificationManager notificationManager = getSystemService(NotificationManager.class);
                            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound3);
                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .build();
                            channel.setSound(soundUri, audioAttributes);
                            notificationManager.createNotificationChannel(channel);
                        }

                        Vibrator v = (Vibrator) MyApp.this.getSystemService(Context.VIBRATOR_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(2000, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            //deprecated in API 26
                            v.vibrate(2000);
                        }

                        Context context = getApplicationContext();

                        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chat_notification");
                        if (UtilApps.getLanguage(MyApp.this).equals("EN")) {
                            // Chat titles are fixed strings per language rather than values from
                            // the entry. The text is the message in the stored language, with the
                            // plain message field used for the Thai fallback.
                            builder.setContentTitle("New Message");
                        } else if (UtilApps.getLanguage(MyApp.this).equals("ZH")) {
                            builder.setContentTitle("新消息");
                        } else {
                            builder.setContentTitle("ข้อความใหม่");
                        }
                        if (UtilApps.getLanguage(MyApp.this).equals("EN")) {
                            builder.setContentText(message_en);
                        } else if (UtilApps.getLanguage(MyApp.this).equals("ZH")) {
                            builder.setContentText(message_zh);
                        } else {
                            builder.setContentText(message);
                        }
                        builder.setSmallIcon(R.mipmap.ic_launcher);
                        builder.setPriority(Notification.PRIORITY_HIGH);

                        try {
                            // Both roles open position 3. Providers also receive worker_id and
                            // customer_id, which come from whatever tipList held in this same
                            // callback, or are empty when no tip was parsed.
                            if (UtilApps.getUserType(MyApp.this).equals("customer")) {

                                Intent intent = new Intent(MyApp.this, ActivityMainCustomer.class);
                                intent.putExtra("position", 3);
                                PendingIntent pendingIntent = PendingIntent.getActivity(MyApp.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                builder.setContentIntent(pendingIntent);

                            } else {
                                Intent intent2 = new Intent(MyApp.this, ActivityMainProvider.class);
                                intent2.putExtra("position", 3);
                                intent2.putExtra("worker_id", worker_id);
                                intent2.putExtra("customer_id", customer_id);

                                PendingIntent pendingIntent2 = PendingIntent.getActivity(MyApp.this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                builder.setContentIntent(pendingIntent2);

                            }
                        } catch (Exception e) {

                        }

                        builder.setAutoCancel(true);
                        builder.setLights(0xFF0000FF, 500, 500);

                        long[] pattern = {500, 500, 500, 500, 500, 500, 500, 500, 500};
                        builder.setVibrate(pattern);

                        Notification notif = builder.build();
                        notif.flags |= Notification.FLAG_SHOW_LIGHTS;
                        notif.defaults |= Notification.DEFAULT_LIGHTS;
                        notif.defaults |= Notification.DEFAULT_VIBRATE;
                        notif.defaults |= Notification.DEFAULT_SOUND;
                        notif.vibrate = new long[]{0, 100, 200, 300};
                        notif.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound3);

                        Random r = new Random();
                        // Random id from 1 to 999999999, as for jobs.
                        int i1 = r.nextInt(1000000000 - 1) + 1;

                        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MyApp.this.getApplicationContext());
                        notificationManager.notify(i1, notif);

                        check_chat[0] = true;
                    }
                }

                // Group chats are gated on updated_at2 and user_id_chat2 through the same three
                // stages.
                if (!updated_at2 .isEmpty()) {
                    if (updatedAt2[0].isEmpty()) {
                        updatedAt2[0] = updated_at2;
                        check_chat2[0] = false;
                    } else {
                        if (!updatedAt2[0].equals(updated_at2)) {
                            updatedAt2[0] = updated_at2;
                            check_chat2[0] = false;
                        } else {
                            check_chat2[0] = true;
                        }
                    }
                } else {
                    check_chat2[0] = true;
                }

                if (!UtilApps.getUserID(MyApp.this).equals(user_id_chat2)) {
                    check_chat2[0] = true;
                }

                if (!check_chat2[0]) {
                    try {
                        if(!updated_at2.isEmpty()) {
                            DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                            Date dateNow = new Date();
                            Date date2 = df.parse(updated_at2);

                            Calendar c = Calendar.getInstance();
                            c.setTime(dateNow);
                            c.add(Calendar.MINUTE, -1);

                            if (date2.before(c.getTime())) {
                                check_chat2[0] = false;
                            } else {
                                check_chat2[0] = false;
                            }
                        } else {
                            check_chat2[0] = true;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        check_chat2[0] = true;
                    }
                }

                if (!check_chat2[0]) {
                    if (UtilApps.getUserID(MyApp.this).equals(user_id_chat2)) {

                        // Noti
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Direct and group chat messages share one fixed channel id.
                            NotificationChannel channel = new NotificationChannel("chat_notification", "My Notification", NotificationManager.IMPORTANCE_HIGH);

                            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                            long[] pattern = {2000};
                            channel.setVibrationPattern(pattern);
                            channel.enableVibration(true);

                            NotificationManager notificationManager = getSystemService(NotificationManager.class);
                            Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound3);
                            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                    .build();
                            channel.setSound(soundUri, audioAttributes);
                            notificationManager.createNotificationChannel(channel);
                        }

                        Vibrator v = (Vibrator) MyApp.this.getSystemService(Context.VIBRATOR_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            v.vibrate(VibrationEffect.createOneShot(2000, VibrationEffect.DEFAULT_AMPLITUDE));
                        } else {
                            //deprecated in API 26
                            v.vibrate(2000);
                        }

                        Context context = getApplicationContext();

                        // Group chat notifications post on the shared chat channel, with their own
                        // fixed title for each language.
                        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "chat_notification");
                        if (UtilApps.getLanguage(MyApp.this).equals("EN")) {
                            builder.setContentTitle("New Message Chat Group");
                        } else if (UtilApps.getLanguage(MyApp.this).equals("ZH")) {
                            builder.setContentTitle("新消息群聊");
                        } else {
                            builder.setContentTitle("ข้อความใหม่แชทกลุ่ม");
                        }
                        if (UtilApps.getLanguage(MyApp.this).equals("EN")) {
                            builder.setContentText(message2_en);
                        } else if (UtilApps.getLanguage(MyApp.this).equals("ZH")) {
                            builder.setContentText(message2_zh);
                        } else {
                            builder.setContentText(message2);
                        }
                        builder.setSmallIcon(R.mipmap.ic_launcher);
                        builder.setPriority(Notification.PRIORITY_HIGH);

                        try {
                            // Both roles open position 4, with no extras.
                            if (UtilApps.getUserType(MyApp.this).equals("customer")) {

                                Intent intent = new Intent(MyApp.this, ActivityMainCustomer.class);
                                intent.putExtra("position", 4);
                                PendingIntent pendingIntent = PendingIntent.getActivity(MyApp.this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                builder.setContentIntent(pendingIntent);

                            } else {
                                Intent intent2 = new Intent(MyApp.this, ActivityMainProvider.class);
                                intent2.putExtra("position", 4);

                                PendingIntent pendingIntent2 = PendingIntent.getActivity(MyApp.this, 0, intent2, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                builder.setContentIntent(pendingIntent2);

                            }
                        } catch (Exception e) {

                        }

                        builder.setAutoCancel(true);
                        builder.setLights(0xFF0000FF, 500, 500);

                        long[] pattern = {500, 500, 500, 500, 500, 500, 500, 500, 500};
                        builder.setVibrate(pattern);

                        Notification notif = builder.build();
                        notif.flags |= Notification.FLAG_SHOW_LIGHTS;
                        notif.defaults |= Notification.DEFAULT_LIGHTS;
                        notif.defaults |= Notification.DEFAULT_VIBRATE;
                        notif.defaults |= Notification.DEFAULT_SOUND;
                        notif.vibrate = new long[]{0, 100, 200, 300};
                        notif.sound = Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.sound3);

                        Random r = new Random();
                        int i1 = r.nextInt(1000000000 - 1) + 1;

                        final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MyApp.this.getApplicationContext());
                        notificationManager.notify(i1, notif);

                        check_chat2[0] = true;
                    }
                }


            }

            // Removals and moves are ignored, so deleting a child or reordering siblings posts
            // nothing.
            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            // A cancelled listener stops delivering events, and nothing here registers it again.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /**
     * Runs before onCreate, so MultiDex loads the secondary dex files before any class in them is
     * needed.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

}
