/*
 * Shows a full-screen splash layout and, three seconds later, opens the login screen and finishes
 * itself. If the activity is destroyed before then, the pending launch is cancelled.
 */
package com.kr.okka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.kr.okka.ActivityMy;
import com.kr.okka.R;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends ActivityMy {
    private TimerTask timerTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        setContext(this);

        timerTask = new TimerTask() {
            @Override
            public void run() {
                Intent in = new Intent(contexts, ActivityLogin.class);
                startActivity(in);
                finish();
            }
        };
        // The delay is in milliseconds, so 3000L runs the task once, three seconds after onCreate.
        new Timer().schedule(timerTask, 3000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the task stops the login launch if the splash is destroyed during the delay;
        // a task that has already run is unaffected.
        timerTask.cancel();
    }
}
