/*
 * Exercises a worker's own profile through the app's screens against a reseeded local backend.
 * Each test signs in, opens the profile or setting tab, acts on a screen, and checks what the
 * views show, often after a save has returned to the tab. The private helpers hide how to reach
 * things. profileTab selects the tab and waits for a name, list looks a list up in the tab
 * fragment on the main screen and in the whole window elsewhere, and assertRows chooses which row
 * text to compare. Tab clicks and buddy answers replace the fragment in the main frame, so helpers
 * look the view up again instead of keeping it.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.answerPicker;
import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.dialog;
import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.row;
import static com.kr.okka.AppDriver.rowTexts;
import static com.kr.okka.AppDriver.signIn;
import static com.kr.okka.AppDriver.signInAs;
import static com.kr.okka.AppDriver.text;
import static com.kr.okka.AppDriver.assertShows;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.adapter.AdapterPost;
import com.kr.okka.dialog.DialogCard;
import com.kr.okka.dialog.DialogContactStaff;
import com.kr.okka.dialog.DialogTip2;
import com.kr.okka.fragment.FragmentProfileProvider;
import com.kr.okka.select.DialogProvince3;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;


/** A worker's own profile tab, profile form, posts, buddies, hashtags and properties. */
@RunWith(BackendRunner.class)
public class WorkerOwnProfileTest {

    @Before
    public void freshBackend() {
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
    }

    @Test
    public void profileShowsTheWorkerAndTheRejectedCardRemark() {
        // The seed gives this worker a rejected ID card, so the reject note and the update-card
        // prompt must both be visible.
        View tab = profileTab(mainScreen("0800020001"));
        assertShows(tab, R.id.tvName, "Cara");
        assertShows(tab, R.id.tvReject, "The ID card picture is not sharp. Please send it again.");
        assertEquals(View.VISIBLE, tab.findViewById(R.id.viewReject).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tvUpdateCard).getVisibility());
        assertShows(tab, R.id.tvBuddy, "Buddies (1)");
        // Amounts show thousands separators and two decimals, for example "1,700.00".
        assertEquals("1,700.00", text(tab, R.id.tvPoint));
        assertEquals("200.00", text(tab, R.id.tvTip));
        // Body details are read only after btnInfo has made the info section visible.
        tab.findViewById(R.id.btnInfo).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.viewInfo).getVisibility());
        assertEquals("49 kg", text(tab, R.id.tvKg));
        assertEquals("33-24-34", text(tab, R.id.tvShape));
        assertEquals("Vaccinated", text(tab, R.id.tvVac));
    }

    @Test
    public void workerEditsTheProfileAndSendsTheIdCard() throws IOException {
        ActivityMainProvider main = mainScreen("0800020001");
        profileTab(main).findViewById(R.id.btnEditProfile).performClick();
        ActivityEditProfileProvider edit = (ActivityEditProfileProvider) next(ActivityEditProfileProvider.class);
        assertShows(edit.getWindow().getDecorView(), R.id.edtName, "Cara");
        // an area list that fails to come closes its picker, which would otherwise submit no area
        String areas = text(edit, R.id.tvDataListArea);
        AppDriver.clickUnanswered(edit.findViewById(R.id.tvDataListArea), "URL_PROVINCE");
        assertEquals(null, AppDriver.shown(edit, DialogProvince3.class));
        assertEquals(areas, text(edit, R.id.tvDataListArea));
        // Name and weight are typed, and btnType2 is pressed. The info section later reads "Partly
        // vaccinated" instead of "Vaccinated".
        type(edit, R.id.edtName, "Carla");
        type(edit, R.id.edtWeight, "51");
        edit.findViewById(R.id.btnType2).performClick();
        edit.findViewById(R.id.btnUploadProfile).performClick();
        // answerPicker answers the picker Intent of the given action; each picture uses a
        // different colour.
        answerPicker(edit, Intent.ACTION_GET_CONTENT, Color.RED);

        // Sending an ID card photo ends in a DialogCard titled card_sent, and closing it must hide
        // the card warning icon.
        edit.findViewById(R.id.viewUploadIdCard).performClick();
        answerPicker(edit, MediaStore.ACTION_IMAGE_CAPTURE, Color.BLUE);
        DialogFragment card = dialog(edit, DialogCard.class);
        assertEquals(edit.getString(R.string.card_sent), text(card.requireView(), R.id.tvTitle));
        card.requireView().findViewById(R.id.btnSubmit).performClick();
        assertEquals(View.GONE, edit.findViewById(R.id.imgWarnCard).getVisibility());

        // Saving finishes the editor. The profile tab is then opened again so it shows the
        // reloaded worker.
        edit.findViewById(R.id.btnSave).performClick();
        assertTrue(idleUntil(edit::isFinishing, 8000));

        View tab = profileTab(main);
        assertShows(tab, R.id.tvName, "Carla");
        // With a new card sent and a picture uploaded, the reject note, the update-card prompt and
        // the upload-picture prompt are all hidden.
        assertEquals(View.GONE, tab.findViewById(R.id.viewReject).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tvUpdateCard).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.tvUploadProfile).getVisibility());
        // the picture comes back from the image base
        String image = ((FragmentProfileProvider) main.getSupportFragmentManager().findFragmentById(R.id.frameMain)).getInfoUser().profile_image;
        // Opening the reloaded profile's URL shows that the uploaded picture is actually served;
        // an empty body fails.
        try (InputStream in = new URL(image).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
        tab.findViewById(R.id.btnInfo).performClick();
        assertEquals("51 kg", text(tab, R.id.tvKg));
        assertEquals("Partly vaccinated", text(tab, R.id.tvVac));
    }

    @Test
    public void workerPublishesAPaidPostWithAPicture() throws IOException {
        ActivityMainProvider main = mainScreen("0822222222");
        profileTab(main).findViewById(R.id.btnNewPost).performClick();
        ActivityNewPost post = (ActivityNewPost) next(ActivityNewPost.class);
        type(post, R.id.edtRemark, "Sunset at the pier, full set inside");
        post.findViewById(R.id.btnAddPhoto).performClick();
        answerPicker(post, Intent.ACTION_GET_CONTENT, Color.MAGENTA);
        // The picked picture must appear as the single row of list1 before the post is submitted.
        assertTrue(idleUntil(() -> list(post, R.id.list1).getAdapter().getItemCount() == 1, 5000));
        // viewSwNoti is turned on and a price is chosen. The new post's row must then show its
        // view1 marker.
        post.findViewById(R.id.viewSwNoti).performClick();
        post.findViewById(R.id.btnMoney).performClick();
        DialogFragment price = dialog(post, DialogTip2.class);
        // The price rows load after the dialog opens, so the row titled "200" is awaited: row
        // returns null until a row with that text exists.
        assertTrue(idleUntil(() -> row(price.requireView().findViewById(R.id.list), R.id.tvTitle, "200") != null, 5000));
        row(price.requireView().findViewById(R.id.list), R.id.tvTitle, "200").performClick();
        price.requireView().findViewById(R.id.btnSubmit).performClick();
        assertEquals("200", text(post.getWindow().getDecorView(), R.id.tvMoney));
        post.findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(post::isFinishing, 5000));

        View tab = profileTab(main);
        // The new post is listed first, ahead of the two seeded posts.
        assertRows(main, R.id.list, "Sunset at the pier, full set inside", "Photo set from the weekend party", "Morning walk by the river, ready for tonight");
        RecyclerView posts = tab.findViewById(R.id.list);
        assertEquals(View.VISIBLE, row(posts, 0).findViewById(R.id.view1).getVisibility());
        // its picture comes back from the image base
        try (InputStream in = new URL(((AdapterPost) posts.getAdapter()).getItem(0).photos.get(0)).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void workerEditsDeletesAndLikesOwnPosts() {
        ActivityMainProvider main = mainScreen("0822222222");
        View tab = profileTab(main);
        assertRows(main, R.id.list, "Photo set from the weekend party", "Morning walk by the river, ready for tonight");
        // The edit button is pressed on the row found by its detail text, so this works whatever
        // position the row has.
        row(tab.findViewById(R.id.list), R.id.tvDetail, "Morning walk by the river, ready for tonight").findViewById(R.id.btnEdit).performClick();
        ActivityUpDatePost edit = (ActivityUpDatePost) next(ActivityUpDatePost.class);
        assertShows(edit.getWindow().getDecorView(), R.id.edtRemark, "Morning walk by the river, ready for tonight");
        type(edit, R.id.edtRemark, "Evening walk by the river");
        edit.findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(edit::isFinishing, 5000));

        tab = profileTab(main);
        assertRows(main, R.id.list, "Photo set from the weekend party", "Evening walk by the river");
        row(tab.findViewById(R.id.list), R.id.tvDetail, "Photo set from the weekend party").findViewById(R.id.btnDelete).performClick();
        // Delete asks first; the positive button of the latest alert confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertRows(main, R.id.list, "Evening walk by the river");
        // The like count rises from 2 to 3 in place, on the same row view.
        View walk = row(tab.findViewById(R.id.list), 0);
        assertEquals("2", text(walk, R.id.tvLike));
        walk.findViewById(R.id.btnLike).performClick();
        assertShows(walk, R.id.tvLike, "3");

        // a public post opens on its own screen, where it can be disliked
        tab = profileTab(main);
        assertRows(main, R.id.list, "Evening walk by the river");
        // The tab is reloaded first, so the count of 3 shows that the like was stored and not only
        // drawn.
        assertEquals("3", text(row(tab.findViewById(R.id.list), 0), R.id.tvLike));
        row(tab.findViewById(R.id.list), 0).performClick();
        ActivityReviewPost review = (ActivityReviewPost) next(ActivityReviewPost.class);
        assertShows(review.getWindow().getDecorView(), R.id.tvDetail, "Evening walk by the river");
        // The dislike count becomes 1 and the likes fall from 3 to 2, so disliking withdraws this
        // user's like.
        review.findViewById(R.id.btnUnLike).performClick();
        assertShows(review.getWindow().getDecorView(), R.id.tvUnLike, "1");
        assertEquals("2", text(review.getWindow().getDecorView(), R.id.tvLike));
    }

    @Test
    public void workerAnswersAndRemovesBuddies() {
        ActivityMainProvider main = mainScreen("0822222222");
        View tab = profileTab(main);
        // Buddies are in list2, sent requests waiting for an answer in list3, and requests to
        // answer in list4, each shown by its own button.
        tab.findViewById(R.id.btnBuddy).performClick();
        assertRows(main, R.id.list2, "Dana", "Cara");
        assertShows(tab, R.id.tvBuddyWait, "Waiting (2)");
        assertShows(tab, R.id.tvBuddyAnswer, "Requests (2)");
        tab.findViewById(R.id.btnBuddyWait).performClick();
        assertRows(main, R.id.list3, "Gina", "Fern");
        tab.findViewById(R.id.btnBuddyAnswer).performClick();
        assertRows(main, R.id.list4, "Ivy", "Hana");

        // Approving moves the requester into the buddies: requests fall to one and buddies rise
        // from 2 to 3. Declining the last request then leaves the list empty and the label at 0.
        press(main, R.id.list4, "Ivy", R.id.btnApprove);
        assertRows(main, R.id.list4, "Hana");
        assertShows(profileView(main), R.id.tvBuddy, "Buddies (3)");
        press(main, R.id.list4, "Hana", R.id.btnCancel);
        assertRows(main, R.id.list4);
        assertShows(profileView(main), R.id.tvBuddyAnswer, "Requests (0)");

        // The approved buddy is listed first. Removing one brings the count back to 2.
        profileView(main).findViewById(R.id.btnBuddyAll).performClick();
        assertRows(main, R.id.list2, "Ivy", "Dana", "Cara");
        press(main, R.id.list2, "Cara", R.id.btnCancel);
        assertRows(main, R.id.list2, "Ivy", "Dana");
        assertShows(profileView(main), R.id.tvBuddy, "Buddies (2)");
    }

    @Test
    public void workerAsksAnotherWorkerByPhone() {
        ActivityMainProvider main = mainScreen("0800020001");
        profileTab(main).findViewById(R.id.btnBuddy).performClick();
        profileView(main).findViewById(R.id.btnAddBuddy).performClick();
        ActivityAddBuddy add = (ActivityAddBuddy) next(ActivityAddBuddy.class);
        // A phone search shows that worker's card before the request is sent; the request then
        // appears among the waiting ones.
        type(add, R.id.edtPhone, "0800020005");
        add.findViewById(R.id.btnSearch).performClick();
        assertShows(add.getWindow().getDecorView(), R.id.tvName, "Hana");
        assertEquals("50 kg", text(add.getWindow().getDecorView(), R.id.tvKg));
        add.findViewById(R.id.btnAddBuddy).performClick();
        assertTrue(idleUntil(add::isFinishing, 5000));
        profileView(main).findViewById(R.id.btnBuddyWait).performClick();
        assertRows(main, R.id.list3, "Hana");

        // the other worker has a buddy notice, and the request to answer
        ActivityMainProvider other = (ActivityMainProvider) signInAs("0800020005", "pass1234", ActivityMainProvider.class);
        // The receiving worker signs in, and the same request is checked from that side: a buddy
        // notice in the inbox and the sender among the requests to answer.
        Fragment home = other.getSupportFragmentManager().findFragmentById(R.id.frameMain);
        home.requireView().findViewById(R.id.btnNoti).performClick();
        Activity inbox = next(ActivityMyNotiWorker.class);
        inbox.findViewById(R.id.btnBuddy).performClick();
        assertRows(inbox, R.id.list2, "Someone asks to be your buddy");
        // The inbox is finished by hand so that the other main screen's profile tab can be used
        // next.
        inbox.finish();
        profileTab(other).findViewById(R.id.btnBuddy).performClick();
        profileView(other).findViewById(R.id.btnBuddyAnswer).performClick();
        assertRows(other, R.id.list4, "Cara");
    }

    @Test
    public void workerSetsOwnHashtagsAndProperties() {
        ActivityMainProvider main = mainScreen("0822222222");
        ActivityMyHashtagWorker tags = hashtagScreen(main);
        assertRows(tags, R.id.list1, "Lovely", "On time", "Fair", "Late");
        assertEquals(asList(), chosen(tags, R.id.list1));
        // Tapping toggles a chip, and the taps go in this order so that "Fair" is the fourth.
        for (String tag : new String[]{"Lovely", "On time", "Late", "Fair"}) tap(tags, R.id.list1, tag);
        // a fourth hashtag is not taken
        assertEquals(asList("Lovely", "On time", "Late"), chosen(tags, R.id.list1));
        // Untapping "On time" leaves two hashtags; two properties are then chosen in list2.
        tap(tags, R.id.list1, "On time");
        tap(tags, R.id.list2, "Speaks English");
        tap(tags, R.id.list2, "Good dancer");
        tags.findViewById(R.id.btnSave).performClick();
        assertTrue(idleUntil(tags::isFinishing, 5000));

        ActivityMyHashtagWorker again = hashtagScreen(main);
        // The reopened screen reads the saved choices. chosen follows row order, so the properties
        // read back in list order whatever order they were tapped in.
        assertTrue(idleUntil(() -> chosen(again, R.id.list1).equals(asList("Lovely", "Late")), 5000));
        assertTrue(idleUntil(() -> chosen(again, R.id.list2).equals(asList("Good dancer", "Speaks English")), 5000));
    }

    @Test
    public void postsAndBuddySearchRefuseMissingInput() {
        ActivityMainProvider main = mainScreen("0822222222");
        profileTab(main).findViewById(R.id.btnNewPost).performClick();
        ActivityNewPost post = (ActivityNewPost) next(ActivityNewPost.class);
        // With no text, submit alerts enter_message. With text and viewSwNoti on but no picture,
        // it alerts set_profile_picture.
        post.findViewById(R.id.btnSubmit).performClick();
        assertAlert(post.getString(R.string.enter_message));
        type(post, R.id.edtRemark, "Private photos from the beach");
        post.findViewById(R.id.viewSwNoti).performClick();
        post.findViewById(R.id.btnSubmit).performClick();
        assertAlert(post.getString(R.string.set_profile_picture));
        // more than 500 is refused by the price box, which then holds 0
        post.findViewById(R.id.btnMoney).performClick();
        DialogFragment price = dialog(post, DialogTip2.class);
        ((EditText) price.requireView().findViewById(R.id.edtAmount)).setText("600");
        // The alert appears as soon as the amount is typed, before the dialog's submit.
        assertAlert(post.getString(R.string.price_invalid));
        // Closing the alert leaves 0 in the box. ShadowAlertDialog.reset clears the recorded
        // alerts, so the set_profile_picture alert checked next must be a new one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertShows(price.requireView(), R.id.edtAmount, "0");
        price.requireView().findViewById(R.id.btnSubmit).performClick();
        ShadowAlertDialog.reset();
        // A price of 0 does not lift the picture requirement.
        post.findViewById(R.id.btnSubmit).performClick();
        assertAlert(post.getString(R.string.set_profile_picture));
        post.findViewById(R.id.btnClose).performClick();

        profileView(main).findViewById(R.id.btnBuddy).performClick();
        profileView(main).findViewById(R.id.btnAddBuddy).performClick();
        ActivityAddBuddy add = (ActivityAddBuddy) next(ActivityAddBuddy.class);
        // An empty phone alerts enter_phone. An unknown number closes the loading dialog with the
        // buddy card hidden.
        add.findViewById(R.id.btnSearch).performClick();
        assertAlert(add.getString(R.string.enter_phone));
        type(add, R.id.edtPhone, "0899999999");
        add.findViewById(R.id.btnSearch).performClick();
        assertTrue(idleUntil(() -> !add.getDia().isShowing(), 5000));
        assertEquals(View.GONE, add.findViewById(R.id.viewBuddy).getVisibility());
        // a worker who already is a buddy can't be asked again
        type(add, R.id.edtPhone, "0800020001");
        add.findViewById(R.id.btnSearch).performClick();
        assertShows(add.getWindow().getDecorView(), R.id.tvName, "Cara");
        add.findViewById(R.id.btnAddBuddy).performClick();
        // Asking a worker who is already a buddy opens DialogContactStaff instead of sending a
        // request.
        dialog(add, DialogContactStaff.class);
    }

    // ---- the screens on the way -----------------------------------------------------------------

    private static ActivityMainProvider mainScreen(String phone) {
        // Every worker here uses the same password and lands on ActivityMainProvider.
        return (ActivityMainProvider) signIn(phone, "pass1234", ActivityMainProvider.class);
    }

    /** The profile tab, once its worker is shown. */
    private static View profileTab(ActivityMainProvider main) {
        // The view is fetched again after the wait because the click can rebuild the fragment. An
        // empty tvName counts as still loading.
        main.findViewById(R.id.tabProfile).performClick();
        assertTrue(idleUntil(() -> profileView(main) != null && !text(profileView(main), R.id.tvName).isEmpty(), 8000));
        return profileView(main);
    }

    /**
     * Null while the frame has no fragment or its view is not created yet; the waits treat that as
     * not ready.
     */
    private static View profileView(ActivityMainProvider main) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.frameMain);
        return f == null ? null : f.getView();
    }

    private static ActivityMyHashtagWorker hashtagScreen(ActivityMainProvider main) {
        // The hashtag button lives in the setting tab, so it is waited for after the tab switch.
        // The screen is returned only once list2 has rows, so callers can tap right away.
        main.findViewById(R.id.tabSetting).performClick();
        assertTrue(idleUntil(() -> main.findViewById(R.id.btnHashtag) != null, 5000));
        main.findViewById(R.id.btnHashtag).performClick();
        ActivityMyHashtagWorker tags = (ActivityMyHashtagWorker) next(ActivityMyHashtagWorker.class);
        assertTrue(idleUntil(() -> list(tags, R.id.list2).getAdapter().getItemCount() > 0, 5000));
        return tags;
    }

    // ---- what the user sees and does -----------------------------------------------------------

    private static RecyclerView list(Activity screen, int id) {
        // On the main screen the list is searched in the current tab fragment's view, elsewhere in
        // the whole window.
        View v = screen instanceof ActivityMainProvider ? profileView((ActivityMainProvider) screen) : screen.getWindow().getDecorView();
        return v.findViewById(id);
    }

    private static void assertRows(Activity screen, int listId, String... names) {
        // tvTitle is compared on the hashtag screen, tvDetail for the posts list R.id.list, and
        // tvName otherwise; for example buddies in list2 compare names, and posts compare their
        // text.
        int text = screen instanceof ActivityMyHashtagWorker ? R.id.tvTitle : listId == R.id.list ? R.id.tvDetail : R.id.tvName;
        List<String> expected = asList(names);
        // Passing no names asserts an empty list. The wait's result is ignored, and the
        // assertEquals below shows the difference.
        idleUntil(() -> list(screen, listId) != null && expected.equals(rowTexts(list(screen, listId), text)), 5000);
        assertEquals(expected, rowTexts(list(screen, listId), text));
    }

    /** Presses a control of the row with that name and OK on the question it asks; the answer rebuilds the profile tab. */
    private static void press(ActivityMainProvider main, int listId, String name, int control) {
        // the tab's own loads are done first (a profile answer still on its way would clear the section the adapter asks for)
        AppDriver.settle(0);
        // The current fragment is kept so the wait can recognise the rebuilt one: it needs a
        // different fragment that has a view.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.frameMain);
        row(list(main, listId), R.id.tvName, name).findViewById(control).performClick();
        // OK on the latest alert answers the question the control asked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.frameMain) != before
                && profileView(main) != null, 5000));
    }

    /**
     * The title must already be shown, since the row is found by its tvTitle text.
     */
    private static void tap(Activity screen, int listId, String title) {
        row(list(screen, listId), R.id.tvTitle, title).performClick();
    }

    /** The chips shown as chosen (coloured, their text no longer black). */
    private static List<String> chosen(Activity screen, int listId) {
        // A chip counts as chosen when its title colour differs from the resolved R.color.black;
        // the result keeps list order.
        List<String> out = new ArrayList<>();
        RecyclerView l = list(screen, listId);
        for (String title : rowTexts(l, R.id.tvTitle)) {
            TextView t = row(l, R.id.tvTitle, title).findViewById(R.id.tvTitle);
            if (t.getCurrentTextColor() != screen.getColor(R.color.black)) out.add(title);
        }
        return out;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
