/*
 * Checks the launch path. Permissions are granted first, then the splash screen is built and the
 * test waits for the intent it starts, expecting the login screen. It then waits for the splash to
 * finish, opens that intent and expects the login form's fields and buttons to be visible.
 */
package com.kr.okka.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(BackendRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheLoginScreenAfterItsTimer() {
        // the login screen asks for permissions: unanswered, Dexter would refuse every later request in this JVM
        AppDriver.grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The wait allows six seconds because the splash starts the next screen only after its
        // timer has run.
        Intent next = AppDriver.nextStarted(6000);
        assertNotNull("the splash screen started nothing", next);
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        // the timer thread finishes the splash just after starting the login screen
        AppDriver.idleUntil(splash::isFinishing, 2000);
        assertTrue(splash.isFinishing());

        ActivityLogin login = (ActivityLogin) AppDriver.open(next);
        for (int id : new int[]{R.id.edtUsername, R.id.edtPassword, R.id.btnLogin, R.id.btnRegister, R.id.tvForgot}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }
}
