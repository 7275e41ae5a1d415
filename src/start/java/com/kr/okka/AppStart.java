/*
 * Launches the splash activity with a MAIN intent and walks through up to ten screens. At each
 * step it lets the screen idle, photographs it into the screens folder, and opens whatever
 * activity it starts next. Credentials are typed only on the login screen, and only when a phone
 * property is set. The walk ends early when nothing starts within the wait or the started intent
 * names no component.
 */
package com.kr.okka;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.kr.okka.activity.ActivityLogin;
import com.kr.okka.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start (README): runs the app from its launcher under Robolectric against the local backend,
 * follows every screen it opens and writes a picture of each. With -Dphone=... -Dpassword=... it
 * also signs in on the login screen, as a user would.
 */
@RunWith(BackendRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The screens.dir property overrides the output folder. Pictures are named by step and
        // class, e.g. "1-SplashActivity.png".
        File dir = new File(System.getProperty("screens.dir", "target/screens"));
        // Permissions are granted before the first screen is built, so the requests it makes at
        // start-up are already answered.
        AppDriver.grantPermissions();
        Activity screen = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        for (int n = 1; screen != null && n <= 10; n++) {
            // The condition is never true, so this simply runs the main looper for the whole wait
            // (up to 3 × 1500 ms), letting replies and timers land before the picture is taken.
            AppDriver.idleUntil(() -> false, 1500);
            String name = screen.getClass().getSimpleName();
            System.out.println("Screen " + n + ": " + name + " -> " + AppDriver.picture(screen, dir, n + "-" + name).getAbsolutePath());
            // The password property defaults to empty when only the phone is given.
            if (screen instanceof ActivityLogin && System.getProperty("phone") != null) {
                ((EditText) screen.findViewById(R.id.edtUsername)).setText(System.getProperty("phone"));
                ((EditText) screen.findViewById(R.id.edtPassword)).setText(System.getProperty("password", ""));
                screen.findViewById(R.id.btnLogin).performClick();
            }
            Intent next = AppDriver.nextStarted(5000);
            // An intent without a component cannot be opened by class name, so the walk stops
            // there.
            screen = next == null || next.getComponent() == null ? null : AppDriver.open(next);
        }
    }
}
