/*
 * Every value is a String under its own key in one private preferences file, read through get and
 * written through set. The page counter is the only value stored as an int. Writes go through
 * apply, so the new value is readable at once, while the disk write happens later. The profile is
 * kept as raw JSON and parsed with Gson on each read. The remaining helpers show an OK-only alert,
 * save a bitmap to the public Pictures folder by the storage route the running Android version
 * allows, and drop a string's last character.
 */
package com.kr.okka.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.gson.Gson;
import com.kr.okka.R;
import com.kr.okka.model.Profile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Values kept for the session (token, user, language, filters, flags) in SharedPreferences, plus
 * small helpers. An unset value reads as "" (page as 0).
 */
public class UtilApps {

    /**
     * All keys share this one file name. Changing it would make values saved under the old name
     * read as unset.
     */
    private static final String PREFS = "okka";

    /**
     * The preferences are looked up on each call rather than cached. MODE_PRIVATE keeps the file
     * to this app.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * getString expects a String under the key; a value of another type stored under the same key
     * would throw ClassCastException.
     */
    private static String get(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static void set(Context context, String key, String value) {
        // apply updates the in-memory copy immediately and writes to disk in the background, so a
        // following get in the same process already sees the value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getLanguage(Context context) { return get(context, "language"); }
    public static void setLanguage(Context context, String value) { set(context, "language", value); }

    /** The whole Authorization header value, e.g. "Bearer &lt;token&gt;". */
    public static String getToken(Context context) { return get(context, "token"); }
    public static void setToken(Context context, String value) { set(context, "token", value); }

    public static String getUserID(Context context) { return get(context, "user_id"); }
    public static void setUserID(Context context, String value) { set(context, "user_id", value); }

    public static String getUserName(Context context) { return get(context, "user_name"); }
    public static void setUserName(Context context, String value) { set(context, "user_name", value); }

    /** "customer" or "worker". */
    public static String getUserType(Context context) { return get(context, "user_type"); }
    public static void setUserType(Context context, String value) { set(context, "user_type", value); }

    public static String getPhoneNumber(Context context) { return get(context, "phone_number"); }
    public static void setPhoneNumber(Context context, String value) { set(context, "phone_number", value); }

    /** The stored profile JSON as a Profile, or null when none is stored. */
    public static Profile getProfile(Context context) {
        // The unset case returns before Gson is called.
        String json = get(context, "profile");
        if (json.isEmpty()) return null;
        try {
            // The JSON is parsed anew on every call, so each caller gets its own Profile.
            // Malformed JSON lands in the catch and reads as null, the same as a missing profile.
            return new Gson().fromJson(json, Profile.class);
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * The text is stored as given with no check, so a value that cannot be parsed only shows up
     * later, as null from getProfile.
     */
    public static void setProfile(Context context, String value) { set(context, "profile", value); }

    public static String getNoti(Context context) { return get(context, "noti"); }
    public static void setNoti(Context context, String value) { set(context, "noti", value); }

    public static String getHideNotiCustmer(Context context) { return get(context, "hide_noti_customer"); }
    public static void setHideNotiCustmer(Context context, String value) { set(context, "hide_noti_customer", value); }

    public static String getHideNotiWorker(Context context) { return get(context, "hide_noti_worker"); }
    public static void setHideNotiWorker(Context context, String value) { set(context, "hide_noti_worker", value); }

    public static String getBannerCustomer(Context context) { return get(context, "banner_customer"); }
    public static void setBannerCustomer(Context context, String value) { set(context, "banner_customer", value); }

    public static String getBannerWorker(Context context) { return get(context, "banner_worker"); }
    public static void setBannerWorker(Context context, String value) { set(context, "banner_worker", value); }

    /** Raw filter response JSON. */
    public static String getFilterCustomer(Context context) { return get(context, "filter_customer"); }
    public static void setFilterCustomer(Context context, String value) { set(context, "filter_customer", value); }

    public static String getFilterWorker(Context context) { return get(context, "filter_worker"); }
    public static void setFilterWorker(Context context, String value) { set(context, "filter_worker", value); }

    public static String getTabChatCustomer(Context context) { return get(context, "tab_chat_customer"); }
    public static void setTabChatCustomer(Context context, String value) { set(context, "tab_chat_customer", value); }

    public static String getTabChatWorker(Context context) { return get(context, "tab_chat_worker"); }
    public static void setTabChatWorker(Context context, String value) { set(context, "tab_chat_worker", value); }

    public static String getImageProfileCustomer(Context context) { return get(context, "image_profile_customer"); }

    /**
     * This value must be read and written as an int; reading the "page" key through get would
     * throw ClassCastException.
     */
    public static int getPage(Context context) { return prefs(context).getInt("page", 0); }
    public static void setPage(Context context, int value) { prefs(context).edit().putInt("page", value).apply(); }

    /** A plain message box with an OK button. */
    public static void alerDialog(Context context, String message) {
        // The null listener on the positive button means a tap only dismisses the dialog. The
        // context must be able to host a window, such as an activity.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(R.string.okay), null)
                .show();
    }

    /** Saves the bitmap as a JPEG named fileName in the pictures folder Constants.FOLDER. */
    public static void saveImage(Bitmap bitmap, String fileName, Activity context) throws IOException {
        // From Android 10 (Q) on, the image goes through MediaStore with a relative path instead
        // of a direct file in shared storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + Constants.FOLDER);
            // insert creates the media entry and returns its content Uri; the JPEG bytes are then
            // written through the resolver to that Uri.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // try-with-resources closes the stream even when compress fails, and an IOException
            // from opening or closing the stream reaches the caller.
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        } else {
            // On older versions a real file is written under the public Pictures directory.
            File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Constants.FOLDER);
            // Creates the folder and any missing parents; an existing folder is left as it is.
            folder.mkdirs();
            File file = new File(folder, fileName + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            // Asks the media scanner to index the new file so gallery apps list it. The Q branch
            // needs no scan, because the entry was created through MediaStore.
            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }
    }

    /** The text without its last character (the trailing "\n" of a joined message). */
    public static String removeLast(String text) {
        // null and "" come back unchanged, which avoids substring(0, -1) throwing. For example,
        // "Hi\n" gives "Hi".
        if (text == null || text.isEmpty()) return text;
        return text.substring(0, text.length() - 1);
    }
}
