/*
 * Drives the customer's favourite-list screens end to end against a freshly reseeded local
 * backend. Every test starts from favouritesTab, which signs in the seeded customer and waits for
 * the two seeded lists. The tests then click through the screens and poll with idleUntil until the
 * UI matches. Lists are read from the tab fragment's view by row text, so the helpers fetch that
 * view again on each call instead of keeping it. After a screen that changes data, the screen
 * underneath gets pause().resume(), as it would when uncovered, and the asserts check what it
 * shows after coming back.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.loginScreen;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.nextController;
import static com.kr.okka.AppDriver.nextStarted;
import static com.kr.okka.AppDriver.row;
import static com.kr.okka.AppDriver.rowTexts;
import static com.kr.okka.AppDriver.signIn;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.dialog.DialogContactStaff;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** A customer's favourite lists, from the favourites tab and from a worker's profile. */
@RunWith(BackendRunner.class)
public class FavouritesTest {

    /**
     * Runs before every test so each one starts from the same seeded data; tests rename and delete
     * seeded lists, so without the reseed the expected names would depend on which test ran first.
     */
    @Before
    public void freshBackend() {
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
    }

    /** Signs in as the seeded customer and opens the favourites tab, showing the two seeded lists. */
    private static ActivityController<ActivityMainCustomer> favouritesTab() {
        // Signs in from the login screen; nextController takes the screen that sign-in started as
        // a controller, so the tests can pause and resume it later.
        signIn(loginScreen(), "0811111111", "pass1234");
        ActivityController<ActivityMainCustomer> main = nextController(ActivityMainCustomer.class);
        main.get().findViewById(R.id.tabFav).performClick();
        // Waits up to 5000 ms for the seeded lists in their seeded order; asserting the wait makes
        // a timeout fail here rather than in a later step.
        assertTrue(idleUntil(() -> names(main).equals(asList("Weekend", "Chiang Mai trip")), 5000));
        return main;
    }

    /**
     * Looks up the fragment now in the main frame on every call, because switching tabs replaces
     * it; the result is null while no fragment is attached or its view is not created yet.
     */
    private static View tab(ActivityController<ActivityMainCustomer> main) {
        Fragment fragment = main.get().getSupportFragmentManager().findFragmentById(R.id.frameMain);
        return fragment == null ? null : fragment.getView();
    }

    /**
     * Returns an empty list instead of failing while the tab has no view, so it can be polled
     * inside idleUntil before the fragment is ready.
     */
    private static List<String> names(ActivityController<ActivityMainCustomer> main) {
        View tab = tab(main);
        return tab == null ? List.of() : rowTexts(tab.findViewById(R.id.listView), R.id.tvName);
    }

    /**
     * Presses the positive button of the most recent AlertDialog; it must follow right after the
     * click that opened the confirmation, or it presses an older dialog.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * True only when the fragment tagged MyCustomFragment is a DialogContactStaff, has a view, and
     * shows the contact-staff title; the type and view checks come first so the cast and lookup
     * cannot fail while the dialog is still being built.
     */
    private static boolean contactStaffShows(Activity screen) {
        Fragment dialog = ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag("MyCustomFragment");
        return dialog instanceof DialogContactStaff && dialog.getView() != null && screen.getString(R.string.contact_staff)
                .equals(((TextView) dialog.getView().findViewById(R.id.tvTitle)).getText().toString());
    }

    /**
     * Sets the name field and submits without waiting, so callers poll for the outcome themselves.
     */
    private static void typeAndSave(Activity favAdd, String name) {
        ((EditText) favAdd.findViewById(R.id.edtName)).setText(name);
        favAdd.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void customerMakesRenamesAndDeletesLists() {
        ActivityController<ActivityMainCustomer> main = favouritesTab();
        RecyclerView lists = tab(main).findViewById(R.id.listView);
        // The count column gives the seeded lists' member counts: two for the first list and one
        // for the second.
        assertEquals(asList("2 people", "1 people"), rowTexts(lists, R.id.tvNum));

        tab(main).findViewById(R.id.btnNew).performClick();
        Activity add = next(ActivityFavAdd.class);
        typeAndSave(add, "Beach");
        // Saving finishes the add screen, and polling isFinishing waits for the backend's answer.
        assertTrue(idleUntil(add::isFinishing, 5000));
        // Brings the main screen back as it would be once the add screen closes; the new list is
        // expected last, after the seeded ones.
        main.pause().resume();
        assertTrue(idleUntil(() -> names(main).equals(asList("Weekend", "Chiang Mai trip", "Beach")), 5000));

        // Edit on a row opens the same add screen; the test waits for the existing name to appear
        // in the field before typing over it.
        row(tab(main).findViewById(R.id.listView), R.id.tvName, "Weekend").findViewById(R.id.btnEdit).performClick();
        Activity edit = next(ActivityFavAdd.class);
        EditText name = edit.findViewById(R.id.edtName);
        assertTrue(idleUntil(() -> name.getText().toString().equals("Weekend"), 5000));
        typeAndSave(edit, "Weekend nights");
        assertTrue(idleUntil(edit::isFinishing, 5000));
        main.pause().resume();
        assertTrue(idleUntil(() -> names(main).equals(asList("Weekend nights", "Chiang Mai trip", "Beach")), 5000));

        row(tab(main).findViewById(R.id.listView), R.id.tvName, "Chiang Mai trip").findViewById(R.id.btnDelete).performClick();
        // The delete warning ends with the row's member count; this list has one member, so the
        // text is the warning string plus " 1 people".
        assertEquals(main.get().getString(R.string.warn31) + " 1 people", AppDriver.alertText());
        confirm();
        // The row leaves the open tab after confirmation; the pause/resume afterwards checks that
        // it stays gone once the screen comes back.
        assertTrue(idleUntil(() -> names(main).equals(asList("Weekend nights", "Beach")), 5000));
        main.pause().resume();
        assertTrue(idleUntil(() -> names(main).equals(asList("Weekend nights", "Beach")), 5000));
    }

    @Test
    public void aListNeedsANameTheBackendAccepts() {
        ActivityController<ActivityMainCustomer> main = favouritesTab();
        tab(main).findViewById(R.id.btnNew).performClick();
        Activity add = next(ActivityFavAdd.class);
        // An empty name is refused on the add screen with the enter_favorite_name alert.
        typeAndSave(add, "");
        assertAlert(add.getString(R.string.enter_favorite_name));
        // only spaces pass the screen's check; the backend refuses them
        typeAndSave(add, "   ");
        // A name of spaces gets past the screen, and the refusal shows as the contact-staff dialog
        // while the add screen stays open.
        assertTrue(idleUntil(() -> contactStaffShows(add), 5000));
        assertFalse(add.isFinishing());
        main.pause().resume();
        // After coming back, only the two seeded lists show, so the refused name added nothing.
        assertTrue(idleUntil(() -> names(main).equals(asList("Weekend", "Chiang Mai trip")), 5000));
    }

    @Test
    public void customerOpensAListRemovesAWorkerAndOpensAnother() {
        ActivityController<ActivityMainCustomer> main = favouritesTab();
        row(tab(main).findViewById(R.id.listView), R.id.tvName, "Weekend").performClick();
        Activity detail = next(ActivityFavDetail.class);
        RecyclerView workers = detail.findViewById(R.id.list);
        TextView count = detail.findViewById(R.id.tvCnt);
        // Waits without asserting and then asserts the same list, so a timeout fails with the
        // actual names in the message.
        idleUntil(() -> rowTexts(workers, R.id.tvName).equals(asList("Ann", "Bee")), 5000);
        assertEquals(asList("Ann", "Bee"), rowTexts(workers, R.id.tvName));
        assertEquals("Weekend", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Members: 2 people", count.getText().toString());

        // In a worker row, btnSubmit is the remove button; its confirmation is accepted at once.
        row(workers, R.id.tvName, "Bee").findViewById(R.id.btnSubmit).performClick();
        confirm();
        // Both the row and the member label must change before the wait ends: one name left, and
        // "Members: 1 people".
        assertTrue(idleUntil(() -> rowTexts(workers, R.id.tvName).equals(asList("Ann"))
                && count.getText().toString().equals("Members: 1 people"), 5000));

        row(workers, R.id.tvName, "Ann").performClick();
        // Clicking a worker starts the profile screen; the test checks the started intent, whose
        // id extra is 2, rather than a created screen.
        Intent profile = nextStarted(5000);
        assertEquals(ActivityProfileDetail.class.getName(), profile.getComponent().getClassName());
        assertEquals(2, profile.getIntExtra("id", 0));
    }

    /**
     * A list counts as selected when its row's img is visible; the result is false while the row
     * is not shown yet.
     */
    private static boolean selected(RecyclerView lists, String name) {
        View row = row(lists, R.id.tvName, name);
        return row != null && row.findViewById(R.id.img).getVisibility() == View.VISIBLE;
    }

    /**
     * Compares the resource the button's drawable was created from, read through the Robolectric
     * shadow, to tell the active heart from the inactive one; false while no drawable is set.
     */
    private static boolean favIconShows(ActivityController<ActivityProfileDetail> profile, int icon) {
        ImageView fav = profile.get().findViewById(R.id.btnFav);
        return fav.getDrawable() != null && shadowOf(fav.getDrawable()).getCreatedFromResId() == icon;
    }

    @Test
    public void customerPutsTheWorkerIntoListsFromTheProfile() {
        ActivityController<ActivityMainCustomer> main = favouritesTab();
        row(tab(main).findViewById(R.id.listView), R.id.tvName, "Weekend").performClick();
        RecyclerView workers = next(ActivityFavDetail.class).findViewById(R.id.list);
        assertTrue(idleUntil(() -> row(workers, R.id.tvName, "Ann") != null, 5000));
        row(workers, R.id.tvName, "Ann").performClick();
        ActivityController<ActivityProfileDetail> profile = nextController(ActivityProfileDetail.class);
        // The heart is active because the worker opened from the list is in at least one list.
        assertTrue(idleUntil(() -> favIconShows(profile, R.drawable.icn24_favorite_active), 5000));

        // Ann is in "Weekend" only: into "Chiang Mai trip", out of "Weekend"
        profile.get().findViewById(R.id.btnFav).performClick();
        ActivityController<ActivityFav> fav = nextController(ActivityFav.class);
        RecyclerView lists = fav.get().findViewById(R.id.list);
        assertTrue(idleUntil(() -> rowTexts(lists, R.id.tvName).equals(asList("Weekend", "Chiang Mai trip")), 5000));
        assertTrue(selected(lists, "Weekend"));
        assertFalse(selected(lists, "Chiang Mai trip"));
        // Each row click toggles the worker's membership; adding to the second list raises its
        // count from 1 to 2, so the counts read "2 people", "2 people".
        row(lists, R.id.tvName, "Chiang Mai trip").performClick();
        assertTrue(idleUntil(() -> selected(lists, "Chiang Mai trip")
                && rowTexts(lists, R.id.tvNum).equals(asList("2 people", "2 people")), 5000));
        // Removing from the first list drops its count from 2 to 1, giving "1 people", "2 people".
        row(lists, R.id.tvName, "Weekend").performClick();
        assertTrue(idleUntil(() -> !selected(lists, "Weekend")
                && rowTexts(lists, R.id.tvNum).equals(asList("1 people", "2 people")), 5000));

        // a new list on the way, then Ann into it
        fav.get().findViewById(R.id.btnNew).performClick();
        Activity add = next(ActivityFavAdd.class);
        typeAndSave(add, "VIP");
        assertTrue(idleUntil(add::isFinishing, 5000));
        // The picker is resumed as if uncovered; the new list shows up last and unselected, and
        // clicking it adds the worker.
        fav.pause().resume();
        assertTrue(idleUntil(() -> rowTexts(lists, R.id.tvName).equals(asList("Weekend", "Chiang Mai trip", "VIP")), 5000));
        assertFalse(selected(lists, "VIP"));
        row(lists, R.id.tvName, "VIP").performClick();
        assertTrue(idleUntil(() -> selected(lists, "VIP"), 5000));

        // out of every list: the profile's heart goes out when the customer comes back
        row(lists, R.id.tvName, "Chiang Mai trip").performClick();
        assertTrue(idleUntil(() -> !selected(lists, "Chiang Mai trip"), 5000));
        row(lists, R.id.tvName, "VIP").performClick();
        assertTrue(idleUntil(() -> !selected(lists, "VIP"), 5000));
        // Back finishes the picker at once; the profile is then resumed and its heart turns
        // inactive, because the worker is now in no list.
        fav.get().findViewById(R.id.btnBack2).performClick();
        assertTrue(fav.get().isFinishing());
        profile.pause().resume();
        assertTrue(idleUntil(() -> favIconShows(profile, R.drawable.icn24_favorite_inactive), 5000));
    }
}
