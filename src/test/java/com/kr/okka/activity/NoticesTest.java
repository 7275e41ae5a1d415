/*
 * Checks the notice and prompt surfaces of the customer and worker main screens against the
 * reseeded local backend: the bell badge and inbox lists, the notice pop-up, the promotion and
 * LINE prompts, banners that open links, and how the customer home picks its location. Tests sign
 * in, then read fragments through the activity's support fragment manager. tab returns whatever
 * fragment fills the main frame, shown collects dialog fragments of one type that are added and
 * have a view, and dialog waits for the n-th of them. Navigation is checked through the Intents
 * that screens start, read with nextStarted. Location is driven through Robolectric's shadow
 * LocationManager, and one test replaces the Geocoder with a shadow.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.loginScreen;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.nextStarted;
import static com.kr.okka.AppDriver.row;
import static com.kr.okka.AppDriver.signIn;
import static com.kr.okka.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.dialog.DialogConnectLine;
import com.kr.okka.dialog.DialogNotiPopUpCustomerPage1;
import com.kr.okka.dialog.DialogPromotion;
import com.kr.okka.dialog.DialogPromotionCustomer;
import com.kr.okka.fragment.FragmentHomeCustomer;
import com.kr.okka.fragment.FragmentProfileProvider;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(BackendRunner.class)
public class NoticesTest {

    @Before
    public void freshBackend() {
        // GPS is enabled here for every test; the GPS-prompt test turns it off again before
        // signing in.
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The bell's badge counts unread notices; a tapped notice opens its job or board and is read. */
    @Test
    public void customerInboxOpensJobsAndBoardsAndTheBadgeGoesDown() {
        ActivityMainCustomer main = (ActivityMainCustomer) signIn("0811111111", "pass1234", ActivityMainCustomer.class);
        View home = tab(main).requireView();
        // The badge must read exactly "1" before the inbox is opened, although the inbox then
        // lists two notices.
        assertTrue(idleUntil(() -> "1".equals(text(home, R.id.tvCountJob)), 5000));
        assertEquals(View.VISIBLE, home.findViewById(R.id.viewCountJob).getVisibility());

        home.findViewById(R.id.btnNoti).performClick();
        Activity inbox = next(ActivityMyNotiCustomer.class);
        assertEquals(View.GONE, inbox.findViewById(R.id.view1).getVisibility());
        RecyclerView list = inbox.findViewById(R.id.list);
        // The inbox rows load after the screen opens, so the count is waited for before rows are
        // read by position.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        assertEquals("Your worker confirmed the meeting time", text(row(list, 0), R.id.tvName));
        assertEquals("A worker applied to your board", text(row(list, 1), R.id.tvName));

        // Each tapped row starts its own screen. The job notice carries job_id as a String and the
        // board notice as an int, so the two getters differ; 0 from getIntExtra would mean the
        // extra is missing.
        row(list, 0).performClick();
        Intent job = nextStarted(5000);
        assertEquals(ActivityJobByID.class.getName(), job.getComponent().getClassName());
        assertEquals("15011", job.getStringExtra("job_id"));
        row(list, 1).performClick();
        Intent board = nextStarted(5000);
        assertEquals(ActivityBoardDetailCustomer.class.getName(), board.getComponent().getClassName());
        assertEquals(18001, board.getIntExtra("job_id", 0));

        // Selecting the home tab again replaces its fragment. The wait needs a view other than the
        // old one, so the badge is read from a freshly loaded screen, where reading both notices
        // has brought it to 0.
        main.findViewById(R.id.tabHome).performClick();
        assertTrue(idleUntil(() -> tab(main).getView() != home && "0".equals(text(tab(main).requireView(), R.id.tvCountJob)), 5000));
        assertEquals(View.GONE, tab(main).requireView().findViewById(R.id.viewCountJob).getVisibility());
    }

    /** The worker's inbox opens jobs and boards; the buddy tab's notice opens the profile's buddies. */
    @Test
    public void workerInboxOpensJobsBoardsAndTheBuddyTab() {
        // Signs in from the login screen without naming a target class. The worker shell is then
        // built by hand from the Intent the login started, so the test holds its
        // ActivityController and can pause and resume it.
        signIn(loginScreen(), "0822222222", "pass1234");
        ActivityController<ActivityMainProvider> shell = Robolectric.buildActivity(ActivityMainProvider.class, nextStarted(8000)).setup();
        ActivityMainProvider main = shell.get();
        tab(main).requireView().findViewById(R.id.btnNoti).performClick();
        Activity inbox = next(ActivityMyNotiWorker.class);
        // list holds the inbox notices and list2 the buddy notices; the buddy button hides the
        // first list.
        RecyclerView list = inbox.findViewById(R.id.list), buddies = inbox.findViewById(R.id.list2);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        assertEquals("A customer booked a new job with you", text(row(list, 0), R.id.tvName));

        row(list, 0).performClick();
        Intent job = nextStarted(5000);
        assertEquals(ActivityJobByIDWorker.class.getName(), job.getComponent().getClassName());
        assertEquals("15001", job.getStringExtra("job_id"));
        row(list, 1).performClick();
        Intent board = nextStarted(5000);
        assertEquals(ActivityBoardDetailMyProvider.class.getName(), board.getComponent().getClassName());
        assertEquals(16001, board.getIntExtra("job_id", 0));

        inbox.findViewById(R.id.btnBuddy).performClick();
        assertTrue(idleUntil(() -> buddies.getAdapter().getItemCount() == 2, 5000));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("Bee asks to be your buddy", text(row(buddies, 0), R.id.tvName));
        // A tapped buddy notice finishes the inbox. The shell is then paused and resumed, as when
        // it comes back to the front, and must show the profile fragment.
        row(buddies, 0).performClick();
        assertTrue(idleUntil(inbox::isFinishing, 5000));
        shell.pause().resume();
        assertTrue(tab(main) instanceof FragmentProfileProvider);
    }

    /** The pop-up lists the unread notices; a tapped one opens its screen, read-all ends them. */
    @Test
    public void noticePopUpOpensItsScreenUntilAllAreRead() {
        ActivityMainCustomer main = (ActivityMainCustomer) signIn("0811111111", "pass1234", ActivityMainCustomer.class);
        // The pop-up opens by itself after sign-in; its rows load later, so the count of two is
        // waited for.
        DialogNotiPopUpCustomerPage1 popUp = dialog(main, DialogNotiPopUpCustomerPage1.class, 1);
        RecyclerView rows = popUp.requireView().findViewById(R.id.recNotiPopUp);
        assertTrue(idleUntil(() -> rows.getAdapter().getItemCount() == 2, 5000));
        assertEquals("It is time to meet your worker", text(row(rows, 0), R.id.tvName));
        row(rows, 0).performClick();
        Intent meet = nextStarted(5000);
        assertEquals(ActivityJobByID.class.getName(), meet.getComponent().getClassName());
        assertEquals("15011", meet.getStringExtra("job_id"));

        // A tab switch brings the pop-up up again. n is again 1 because dialog only counts dialogs
        // still shown and returns the latest one, and this time only one unread notice is left.
        main.findViewById(R.id.tabList).performClick();
        DialogNotiPopUpCustomerPage1 again = dialog(main, DialogNotiPopUpCustomerPage1.class, 1);
        RecyclerView left = again.requireView().findViewById(R.id.recNotiPopUp);
        assertTrue(idleUntil(() -> left.getAdapter().getItemCount() == 1, 5000));
        assertEquals("Workers are interested in your board", text(row(left, 0), R.id.tvName));
        // Read-all removes the pop-up; isAdded turns false once the fragment is removed.
        again.requireView().findViewById(R.id.btnReadAll).performClick();
        assertTrue(idleUntil(() -> !again.isAdded(), 5000));

        // On the favourites tab the third LINE prompt is awaited. The pop-up must then stay away
        // for 500 ms: assertFalse needs the wait to run out.
        main.findViewById(R.id.tabFav).performClick();
        dialog(main, DialogConnectLine.class, 3);
        assertFalse(idleUntil(() -> shown(main, DialogNotiPopUpCustomerPage1.class).size() > 0, 500));
    }

    /** The promotion pop-up and the inline banners open their links; the ticked box keeps the pop-up away. */
    @Test
    public void workerBannersOpenTheirLinksAndThePromotionCanBeHidden() {
        ActivityMainProvider main = (ActivityMainProvider) signIn("0822222222", "pass1234", ActivityMainProvider.class);
        DialogPromotion promotion = dialog(main, DialogPromotion.class, 1);
        assertLink(promotion.requireView().findViewById(R.id.imgBanner), "https://www.example.com/okka/worker-promotion");
        // The box is ticked before cancelling; the last step checks that the promotion then stays
        // away on another tab.
        promotion.requireView().findViewById(R.id.btnCheck).performClick();
        promotion.requireView().findViewById(R.id.btnCancel).performClick();
        assertLink(tab(main).requireView().findViewById(R.id.imgBanner), "https://www.example.com/okka/worker-home");

        main.findViewById(R.id.tabProfile).performClick();
        idleUntil(() -> tab(main) instanceof FragmentProfileProvider && tab(main).getView() != null, 5000);
        assertLink(tab(main).requireView().findViewById(R.id.imgBanner), "https://www.example.com/okka/worker-profile");
        main.findViewById(R.id.tabSetting).performClick();
        // Each tab switch waits for the new fragment to have a view; the setting fragment is
        // matched by its simple class name.
        idleUntil(() -> tab(main).getView() != null && tab(main).getClass().getSimpleName().equals("FragmentSettingProvider"), 5000);
        assertLink(tab(main).requireView().findViewById(R.id.imgBanner), "https://www.example.com/okka/worker-setting");

        main.findViewById(R.id.tabBoard).performClick();
        // Draining the main looper runs any pending work before the check. No wait is used,
        // because the check is that nothing is shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(main, DialogPromotion.class).isEmpty());
    }

    /** LINE and the customer's promotion are offered, LINE with the account's own link. */
    @Test
    public void lineAndPromotionPromptsOpenTheirLinks() {
        ActivityMainCustomer main = (ActivityMainCustomer) signIn("0811111111", "pass1234", ActivityMainCustomer.class);
        DialogConnectLine line = dialog(main, DialogConnectLine.class, 1);
        // The submit is pressed only after getDia exists and has stopped showing.
        assertTrue(idleUntil(() -> line.getDia() != null && !line.getDia().isShowing(), 5000));
        line.requireView().findViewById(R.id.btnSubmit).performClick();
        Intent connect = nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, connect.getAction());
        // The VIEW Intent must carry the account's own link, with its user query parameter, as its
        // data string.
        assertEquals("https://line.example/okka/connect?user=1", connect.getDataString());

        // The customer promotion is awaited only after the LINE prompt has been answered.
        DialogPromotionCustomer promotion = dialog(main, DialogPromotionCustomer.class, 1);
        assertLink(promotion.requireView().findViewById(R.id.imgBanner), "https://www.example.com/okka/customer-promotion");
    }

    /** With no fix within 2 s the home loads the stored location; a fix is reported and is the next one stored. */
    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void homeReportsTheFixOrLoadsTheLastStoredLocation() {
        ActivityMainCustomer main = (ActivityMainCustomer) signIn("0811111111", "pass1234", ActivityMainCustomer.class);
        FragmentHomeCustomer home = (FragmentHomeCustomer) tab(main);
        // Idling the main looper for 3 seconds with no fix sent lets the stored-location fallback
        // run. The coordinates it must load are the ones the list tests send.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(idleUntil(() -> home.getLat1() == 13.7563 && home.getLon1() == 100.5018, 5000));

        // Clicking home again builds a new fragment; the wait compares instances so the fix goes
        // to the new one.
        main.findViewById(R.id.tabHome).performClick();
        idleUntil(() -> tab(main) != home, 5000);
        FragmentHomeCustomer located = (FragmentHomeCustomer) tab(main);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.7883);
        fix.setLongitude(98.9853);
        fix.setTime(System.currentTimeMillis());
        // The fix is sent with the current clock time through the shadow LocationManager; only the
        // new fragment is checked.
        shadowOf(locationManager()).simulateLocation(fix);
        assertTrue(idleUntil(() -> located.getLat1() == 18.7883, 5000));
        // Idling past the window again shows that the fallback does not overwrite a fix that has
        // already arrived: the longitude is still the fix's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(98.9853, located.getLon1(), 0);

        // A third home fragment gets no fix, so it must load the fix reported above as the stored
        // location.
        main.findViewById(R.id.tabHome).performClick();
        idleUntil(() -> tab(main) != located, 5000);
        FragmentHomeCustomer later = (FragmentHomeCustomer) tab(main);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(idleUntil(() -> later.getLat1() == 18.7883 && later.getLon1() == 98.9853, 5000));
    }

    /**
     * The flags and prompts a user meets: GPS off asks to open the location settings; "don't show
     * again" keeps the notice pop-up away though it is unread; with notifications off an event raises
     * none; a linked LINE account is not asked again.
     */
    @Test
    public void gpsPromptHiddenPopUpsNotificationsOffAndLinkedLine() {
        // Turning GPS off before sign-in overrides the setup and makes the home raise the warn14
        // alert. Its positive button must start the location settings action.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        ActivityMainCustomer main = (ActivityMainCustomer) signIn("0800011001", "pass1234", ActivityMainCustomer.class);
        AlertDialog gps = alert(main.getString(R.string.warn14));
        gps.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(1000).getAction());

        DialogNotiPopUpCustomerPage1 popUp = dialog(main, DialogNotiPopUpCustomerPage1.class, 1);
        ImageView box = popUp.requireView().findViewById(R.id.imgCheckBox);
        popUp.requireView().findViewById(R.id.btnCheck).performClick();
        // The ticked state is read from the drawable resource the box image was created from.
        assertEquals(R.drawable.icn24_checkbox_active, shadowOf(box.getDrawable()).getCreatedFromResId());
        popUp.requireView().findViewById(R.id.btnCancel).performClick();
        assertTrue(idleUntil(() -> !popUp.isAdded(), 5000));
        // This tab switch brought the pop-up back in the pop-up test; here the ticked box must
        // keep it away.
        main.findViewById(R.id.tabList).performClick();

        // An event is raised on the backend for this account. For 1.5 seconds no pop-up, no LINE
        // prompt and no system notification may appear, so assertFalse needs the wait to run out.
        LocalBackend.start().raise("event", 11001, "job", 11001);
        NotificationManager notices = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertFalse(idleUntil(() -> shown(main, DialogNotiPopUpCustomerPage1.class).size() > 0
                || shown(main, DialogConnectLine.class).size() > 0 || !shadowOf(notices).getAllNotifications().isEmpty(), 1500));
    }

    /** The device's geocoder answer for any place (Robolectric has no geocoding data). */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Every lookup returns one fixed address that echoes the queried coordinates, so geocoding
         * succeeds for any place. maxResults is ignored.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address a = new Address(Locale.ENGLISH);
            a.setAddressLine(0, "Nimmanhaemin Road, Chiang Mai");
            a.setAdminArea("Chiang Mai");
            a.setLatitude(latitude);
            a.setLongitude(longitude);
            return Collections.singletonList(a);
        }
    }

    /**
     * The tests turn providers on and off and send fixes through this service's shadow.
     */
    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * R.id.frameMain holds the current tab's fragment. A tab click can replace it, so callers
     * fetch it again instead of keeping a reference.
     */
    private static Fragment tab(AppCompatActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.frameMain);
    }

    /** The dialogs of the type the screen shows now, in the order they opened. */
    private static <T extends Fragment> List<T> shown(AppCompatActivity screen, Class<T> type) {
        // Only fragments that are both added and hold a view count, so a removed dialog, or one
        // whose view is not created yet, is left out.
        List<T> out = new ArrayList<>();
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isAdded() && f.getView() != null) out.add(type.cast(f));
        return out;
    }

    /** Waits for the screen to show the n-th dialog of the type and returns the latest. */
    private static <T extends Fragment> T dialog(AppCompatActivity screen, Class<T> type, int n) {
        // n counts dialogs shown at this moment, not every dialog ever opened. The failure message
        // names the type that never appeared.
        assertTrue(type.getSimpleName() + " did not show", idleUntil(() -> shown(screen, type).size() >= n, 5000));
        List<T> all = shown(screen, type);
        return all.get(all.size() - 1);
    }

    /** The shown alert with this message. */
    private static AlertDialog alert(String message) {
        // Scans every dialog Robolectric recorded as shown and keeps only an AlertDialog that is
        // still showing with exactly this message, so dismissed alerts with the same text are
        // skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView text = d.findViewById(android.R.id.message);
            if (d instanceof AlertDialog && d.isShowing() && text != null && message.equals(text.getText().toString())) return (AlertDialog) d;
        }
        throw new AssertionError("no alert: " + message);
    }

    /** The banner, once loaded, opens its link in the browser. */
    private static void assertLink(ImageView banner, String link) {
        // The banner gets its click listener only once it has loaded, so the wait is on
        // hasOnClickListeners. The click must then start a VIEW Intent with exactly this data
        // string.
        assertTrue("banner not loaded", idleUntil(banner::hasOnClickListeners, 5000));
        banner.performClick();
        Intent view = nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
    }
}
