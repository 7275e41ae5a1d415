/*
 * Covers a customer's saved places: listing them from settings, adding one at a simulated GPS fix,
 * viewing, editing, deleting and validating them. places() signs in the seeded customer and opens
 * the list, and each test then moves between ActivityListAddress and ActivityMapAdd. Since the
 * list screen stays open underneath, a test pauses and resumes its controller to make it reload
 * after the map screen finishes. mapText and contactStaffShows read the map fragment's text and
 * the staff dialog so tests can poll on them.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.nextController;
import static com.kr.okka.AppDriver.row;
import static com.kr.okka.AppDriver.rowTexts;
import static com.kr.okka.AppDriver.signIn;
import static com.kr.okka.AppDriver.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.dialog.DialogContactStaff;
import com.kr.okka.map.ActivityListAddress;
import com.kr.okka.map.ActivityMapAdd;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** A customer's saved places, from settings, added and shown on the map screen. */
@RunWith(BackendRunner.class)
public class AddressesTest {

    @Before
    public void freshBackend() {
        // Each test starts from the seeded places "Home" and "Office", since edits and deletes
        // here change them.
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
    }

    /** Signs in as the seeded customer and opens Settings, then the saved places, showing the two seeded ones. */
    private static ActivityController<ActivityListAddress> places() {
        Activity main = signIn("0811111111", "pass1234", ActivityMainCustomer.class);
        main.findViewById(R.id.tabSetting).performClick();
        assertTrue(idleUntil(() -> main.findViewById(R.id.btnAddress) != null, 5000));
        main.findViewById(R.id.btnAddress).performClick();
        ActivityController<ActivityListAddress> list = nextController(ActivityListAddress.class);
        // Waits until exactly the two seeded names are listed, in this order, so later index-based
        // checks hold.
        assertTrue(idleUntil(() -> names(list).equals(asList("Home", "Office")), 5000));
        return list;
    }

    private static RecyclerView rows(ActivityController<ActivityListAddress> list) {
        return list.get().findViewById(R.id.list);
    }

    private static java.util.List<String> names(ActivityController<ActivityListAddress> list) {
        return rowTexts(rows(list), R.id.tvName);
    }

    /** What the map stand-in shows: its camera and markers. */
    private static String mapText(Activity screen) {
        // The map fragment's first child is read as text, for example "Map 13.74650, 100.53480
        // zoom 14\nMarkers: 1".
        Fragment map = ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentById(R.id.map);
        return ((TextView) ((ViewGroup) map.getView()).getChildAt(0)).getText().toString();
    }

    private static boolean contactStaffShows(Activity screen) {
        // True only when the fragment tagged "MyCustomFragment" is a DialogContactStaff, has a
        // view, and its title is the contact_staff string.
        Fragment dialog = ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag("MyCustomFragment");
        return dialog instanceof DialogContactStaff && dialog.getView() != null && screen.getString(R.string.contact_staff)
                .equals(((TextView) dialog.getView().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void customerAddsAPlaceAtTheirLocationAndViewsIt() {
        ActivityController<ActivityListAddress> list = places();
        list.get().findViewById(R.id.btnAdd).performClick();
        Activity add = next(ActivityMapAdd.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.74650);
        here.setLongitude(100.53480);
        here.setTime(System.currentTimeMillis());
        // The shadow location manager delivers this GPS fix to the open add screen, which centres
        // the map on it.
        shadowOf((LocationManager) add.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        assertTrue(idleUntil(() -> mapText(add).startsWith("Map 13.74650, 100.53480"), 5000));
        ((EditText) add.findViewById(R.id.edtName)).setText("Gym");
        ((EditText) add.findViewById(R.id.edtAddress)).setText("5 Rama IV Road");
        add.findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(add::isFinishing, 5000));

        // Pausing and resuming the list stands for the user returning to it, which makes it load
        // the places again.
        list.pause().resume();
        // The result is not checked here; the next assertEquals reports the actual list if it
        // never matches.
        idleUntil(() -> names(list).equals(asList("Home", "Office", "Gym")), 5000);
        assertEquals(asList("Home", "Office", "Gym"), names(list));
        // The new place is appended third, so its address is at index 2.
        assertEquals("5 Rama IV Road", rowTexts(rows(list), R.id.tvDetail).get(2));

        row(rows(list), R.id.tvName, "Gym").performClick();
        Activity view = next(ActivityMapAdd.class);
        assertTrue(idleUntil(() -> text(view, R.id.edtName).equals("Gym"), 5000));
        assertEquals("5 Rama IV Road", text(view, R.id.edtAddress));
        // Opened by tapping the row, the screen only shows the place, so its fields are disabled.
        assertFalse(view.findViewById(R.id.edtName).isEnabled());
        // Viewing a saved place centres on its stored position at zoom 14 with one marker.
        assertTrue(idleUntil(() -> mapText(view).startsWith("Map 13.74650, 100.53480  zoom 14\nMarkers: 1"), 5000));
    }

    @Test
    public void customerEditsAndDeletesPlaces() {
        ActivityController<ActivityListAddress> list = places();
        row(rows(list), R.id.tvName, "Home").findViewById(R.id.btnEdit).performClick();
        Activity edit = next(ActivityMapAdd.class);
        assertTrue(idleUntil(() -> text(edit, R.id.edtName).equals("Home")
                && mapText(edit).startsWith("Map 13.73070, 100.56970"), 5000));
        ((EditText) edit.findViewById(R.id.edtName)).setText("Home (new)");
        edit.findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(edit::isFinishing, 5000));
        list.pause().resume();
        assertTrue(idleUntil(() -> names(list).equals(asList("Home (new)", "Office")), 5000));
        // Only the name was edited, so the stored address of the first row is unchanged.
        assertEquals("99 Sukhumvit Road, Khlong Toei", rowTexts(rows(list), R.id.tvDetail).get(0));

        row(rows(list), R.id.tvName, "Office").findViewById(R.id.btnDelete).performClick();
        // Deletion waits for confirmation in an alert; its positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> names(list).equals(asList("Home (new)")), 5000));
        list.pause().resume();
        // Reloading shows the deletion was kept by the backend, not only dropped from the shown
        // list.
        assertTrue(idleUntil(() -> names(list).equals(asList("Home (new)")), 5000));
    }

    @Test
    public void aPlaceNeedsANameAndMustStillStand() {
        ActivityController<ActivityListAddress> list = places();
        row(rows(list), R.id.tvName, "Office").findViewById(R.id.btnEdit).performClick();
        Activity edit = next(ActivityMapAdd.class);
        assertTrue(idleUntil(() -> text(edit, R.id.edtName).equals("Office"), 5000));
        ((EditText) edit.findViewById(R.id.edtName)).setText("");
        edit.findViewById(R.id.btnSubmit).performClick();
        // An empty name is refused on the screen with enter_place.
        assertAlert(edit.getString(R.string.enter_place));

        // deleted from the list while its edit screen is open: the backend refuses the change
        row(rows(list), R.id.tvName, "Office").findViewById(R.id.btnDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> names(list).equals(asList("Home")), 5000));
        ((EditText) edit.findViewById(R.id.edtName)).setText("Office 2");
        edit.findViewById(R.id.btnSubmit).performClick();
        // The backend refuses a change to a deleted place, and the screen answers with the
        // contact-staff dialog and stays open.
        assertTrue(idleUntil(() -> contactStaffShows(edit), 5000));
        assertFalse(edit.isFinishing());
        list.pause().resume();
        // The refused edit did not bring "Office" back.
        assertTrue(idleUntil(() -> names(list).equals(asList("Home")), 5000));
    }
}
