/*
 * Checks that backend events become phone notifications whose taps open the matching screen, for a
 * signed-in customer and a signed-in worker. Each test signs in, raises events on the local
 * backend, waits for a notification by its title, then replays the notification's saved intent and
 * inspects the next intent that screen starts. The two helpers read every notification posted
 * through the app's NotificationManager.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.nextStarted;
import static com.kr.okka.AppDriver.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.fragment.FragmentChat2;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The backend's Firebase notification nodes become phone notifications that open the event's screen. */
@RunWith(BackendRunner.class)
public class MyAppNotificationTest {

    /**
     * Each test starts from a reseeded backend with permissions granted, so backend data changed
     * by one test is not seen by the next.
     */
    @Before
    public void freshBackend() {
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
    }

    @Test
    public void customerJobEventNotifiesAndTheTapOpensTheJob() {
        signIn("0811111111", "pass1234", ActivityMainCustomer.class);
        // The tip is raised before the job event; the count check further down allows only one
        // notification, so this tip must not notify a signed-in customer.
        LocalBackend.start().raise("tip", 2, "", 1);
        LocalBackend.start().raise("event", 1, "job", 11001);

        Notification n = notification("Job update");
        assertEquals("Your job has changed, tap to see it", shadowOf(n).getContentText());
        // The notification's PendingIntent must be created immutable.
        assertTrue(shadowOf(n.contentIntent).isImmutable());
        assertEquals("the worker's tip notified the customer", 1, notifications().size());

        // Opening the PendingIntent's saved intent stands in for the user's tap.
        AppDriver.open(shadowOf(n.contentIntent).getSavedIntent());
        Intent job = nextStarted(5000);
        assertEquals(ActivityJobByID.class.getName(), job.getComponent().getClassName());
        // The job screen reads its id as a String extra, so the 11001 raised above must arrive as
        // "11001".
        assertEquals("11001", job.getStringExtra("job_id"));
    }

    @Test
    public void workerBoardEventAndTipOpenTheBoardAndTheChat() {
        signIn("0822222222", "pass1234", ActivityMainProvider.class);
        LocalBackend.start().raise("event", 2, "board", 11002);
        Notification board = notification("Board update");
        AppDriver.open(shadowOf(board.contentIntent).getSavedIntent());
        Intent opened = nextStarted(5000);
        assertEquals(ActivityBoardDetailMyProvider.class.getName(), opened.getComponent().getClassName());
        // The board screen reads the same key as an int; getIntExtra falls back to 0, so a missing
        // extra fails here instead of throwing.
        assertEquals(11002, opened.getIntExtra("job_id", 0));

        LocalBackend.start().raise("tip", 2, "", 1);
        Notification tip = notification("You got a tip");
        // Unlike the customer case, the worker's tip does notify: the board notification plus this
        // one make 2.
        assertEquals("the board event notified again", 2, notifications().size());
        // The opened main screen is kept so its fragment container can be checked after it
        // forwards to the chat list.
        ActivityMainProvider main = (ActivityMainProvider) AppDriver.open(shadowOf(tip.contentIntent).getSavedIntent());
        Intent chat = nextStarted(5000);
        assertEquals(ActivityChatListFCM2.class.getName(), chat.getComponent().getClassName());
        assertEquals(1, chat.getIntExtra("id", 0));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameMain) instanceof FragmentChat2);
    }

    private static List<Notification> notifications() {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications();
    }

    /** Waits for the notification with this title. */
    private static Notification notification(String title) {
        // A one-element array lets the lambda hand back the match, since it cannot assign a local;
        // when several notifications share the title, the last one in the list wins.
        Notification[] found = new Notification[1];
        idleUntil(() -> {
            for (Notification n : notifications()) if (title.equals(shadowOf(n).getContentTitle())) found[0] = n;
            return found[0] != null;
        }, 5000);
        // idleUntil's result is ignored; a null here means no match turned up within 5000 ms.
        assertNotNull("no notification: " + title, found[0]);
        return found[0];
    }
}
