/*
 * Holds the activity it was built with in a public field, and does nothing else.
 */
package com.kr.okka.utils;

import android.app.Activity;

/**
 * Second connection helper kept beside ServiceApi; the screens create it with their activity and
 * hand it to the chat adapters.
 */
public class ServiceConnection {

    public Activity context;

    public ServiceConnection(Activity context) {
        this.context = context;
    }
}
