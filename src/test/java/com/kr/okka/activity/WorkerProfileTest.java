/*
 * Runs a customer through a worker's profile against a local backend that is reseeded before each
 * test, so likes, tips, purchases and blocks made in one test never reach the next. Each test
 * opens Mali's profile from the home list through mali(), which waits until her three posts are
 * loaded. The test then drives taps, activities and dialog fragments through AppDriver and checks
 * texts, row lists and lock icons. posts() and lock() find a post by its text rather than by row
 * position, so they keep working while the list reloads and rows change place.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.back;
import static com.kr.okka.AppDriver.clickRow;
import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.rowTexts;
import static com.kr.okka.AppDriver.text;
import static com.kr.okka.activity.FindWorkersTest.dialog;
import static com.kr.okka.activity.FindWorkersTest.home;
import static com.kr.okka.activity.FindWorkersTest.names;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(BackendRunner.class)
public class WorkerProfileTest {

    /**
     * Texts of two of Mali's seeded posts: PUBLIC opens straight away, while PRIVATE shows a lock
     * and must be bought first.
     */
    static final String PUBLIC = "Sunday at the park, free for a chat.", PRIVATE = "Private album from my trip.";

    /**
     * The home activity that mali() opened; blockedWorkerLeavesTheList goes back to it to see the
     * list after the block.
     */
    Activity main;

    @Before
    public void freshBackend() {
        // Reseeding resets likes, tips, credit and blocks to the seed, since several tests change
        // them.
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
        // a new app process: the profile's last tab is kept only while the app runs
        ActivityProfileDetail.Companion.setTab(0);
    }

    /** The customer taps Mali (12001) on the home list; her profile opens with her posts. */
    ActivityProfileDetail mali(String phone) {
        main = home(phone);
        // The row is found by name, not by position, so the home list's order doesn't matter here.
        clickRow(main.findViewById(R.id.list2), names(main).indexOf("Mali"));
        ActivityProfileDetail profile = (ActivityProfileDetail) next(ActivityProfileDetail.class);
        // The posts come from a request after the activity opens, and the tests index rows by post
        // text, so all three must be there before any test goes on.
        idleUntil(() -> posts(profile).size() == 3, 8000);
        return profile;
    }

    static java.util.List<String> posts(Activity profile) {
        // One text per row of the post list, in the order shown; indexOf on this list gives the
        // row index that clickRow and lock use.
        return rowTexts(profile.findViewById(R.id.list), R.id.tvDetail);
    }

    /** The visibility of the post's lock, or -1 while the post is not shown (the list reloads). */
    static int lock(Activity profile, String post) {
        View row = AppDriver.row(profile.findViewById(R.id.list), posts(profile).indexOf(post));
        // The lock is read from that row's own imgLock, so it belongs to the named post even if
        // the order changes.
        return row == null ? -1 : row.findViewById(R.id.imgLock).getVisibility();
    }

    @Test
    public void profileShowsPostsBuddiesAndInfo() {
        ActivityProfileDetail profile = mali("0811111111");
        assertEquals("Mali", text(profile, R.id.tvName));
        assertEquals("8.3/10", text(profile, R.id.tvScore));
        assertEquals("67%", text(profile, R.id.tvFace));
        assertEquals("1,500", text(profile, R.id.tvPrice));
        // the customers' hashtags come with their own request, sent with the posts' one
        idleUntil(() -> rowTexts(profile.findViewById(2131362403), R.id.tvTitle).size() == 3, 5000);
        assertEquals(Arrays.asList("Lovely", "On time", "Fair"), rowTexts(profile.findViewById(2131362403), R.id.tvTitle));
        assertEquals(Arrays.asList("New dress for tonight.", PRIVATE, PUBLIC), posts(profile));
        // The private post is locked for a customer who hasn't bought it;
        // postIsLikedAndAPrivateOneBought checks it turns GONE after buying.
        assertEquals(View.VISIBLE, lock(profile, PRIVATE));
        assertEquals(View.GONE, lock(profile, PUBLIC));

        profile.findViewById(R.id.btnBuddy).performClick();
        idleUntil(() -> rowTexts(profile.findViewById(R.id.list2), R.id.tvName).size() == 2, 5000);
        assertEquals(Arrays.asList("Ploy", "Pim"), rowTexts(profile.findViewById(R.id.list2), R.id.tvName));
        // The tab label carries the buddy count, 2 here, matching the two rows above.
        assertEquals(profile.getString(R.string.buddy) + " (2)", text(profile, R.id.tvBuddy));

        profile.findViewById(R.id.btnInfo).performClick();
        // The info texts are checked with no wait, so they must already be filled when the tab is
        // tapped.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.viewInfo).getVisibility());
        assertEquals("Female", text(profile, R.id.tvSex));
        assertEquals("50 kg", text(profile, R.id.tvKg));
        assertEquals(Arrays.asList("Good singer", "Speaks English"), rowTexts(profile.findViewById(R.id.list5), R.id.tvName));
    }

    @Test
    public void reviewsListEachReview() {
        ActivityProfileDetail profile = mali("0811111111");
        profile.findViewById(R.id.viewScore).performClick();
        // Tapping the score opens the reviews activity, which loads its three reviews by itself.
        Activity reviews = next(ActivityReviewWorker.class);
        RecyclerView list = reviews.findViewById(R.id.list1);
        idleUntil(() -> list.getAdapter().getItemCount() == 3, 5000);
        assertEquals(Arrays.asList(profile.getString(R.string.indifferent), profile.getString(R.string.like), profile.getString(R.string.like)),
                rowTexts(list, R.id.tvPoint));
        // The same score as the profile's 8.3/10, shown without the scale.
        assertEquals("8.3", text(reviews, R.id.tvScore));
    }

    @Test
    public void postIsLikedAndAPrivateOneBought() {
        ActivityProfileDetail profile = mali("0811111111");
        clickRow(profile.findViewById(R.id.list), posts(profile).indexOf(PUBLIC));
        Activity post = next(ActivityReviewPost.class);
        idleUntil(() -> PUBLIC.equals(text(post, R.id.tvDetail)), 5000);
        // Seeded likes are 2. Liking makes 3, and unliking then sets tvUnLike to 1 and brings the
        // likes back to 2, so one customer's like and unlike replace each other.
        assertEquals("2", text(post, R.id.tvLike));
        post.findViewById(R.id.btnLike).performClick();
        idleUntil(() -> "3".equals(text(post, R.id.tvLike)), 5000);
        assertEquals("3", text(post, R.id.tvLike));
        post.findViewById(R.id.btnUnLike).performClick();
        idleUntil(() -> "1".equals(text(post, R.id.tvUnLike)), 5000);
        assertEquals("2", text(post, R.id.tvLike));
        post.finish();

        clickRow(profile.findViewById(R.id.list), posts(profile).indexOf(PRIVATE));
        // A private post asks for payment first: the dialog, found by its fragment tag, gives the
        // price of 300 between its two texts.
        View pay = dialog(profile, "Sample Fragment");
        assertEquals(profile.getString(R.string.open_private) + " 300 " + profile.getString(R.string.open_private2),
                ((TextView) pay.findViewById(R.id.tvName)).getText().toString());
        pay.findViewById(R.id.btnSubmit).performClick();
        // After paying, the post opens the same way a public one does.
        Activity bought = next(ActivityReviewPost.class);
        idleUntil(() -> PRIVATE.equals(text(bought, R.id.tvDetail)), 5000);
        assertEquals(PRIVATE, text(bought, R.id.tvDetail));
        bought.finish();

        back(profile);
        // Back on the profile the list reloads, and lock() gives -1 for rows not yet shown, so the
        // wait ends only when all three posts are back and the bought one has no lock.
        idleUntil(() -> posts(profile).size() == 3 && lock(profile, PRIVATE) == View.GONE, 5000);
        assertEquals(View.GONE, lock(profile, PRIVATE));
    }

    @Test
    public void tipIsSent() {
        ActivityProfileDetail profile = mali("0811111111");
        // No tips have been sent yet; after sending, the total shows with two decimals.
        assertEquals("0", text(profile, R.id.tvTip));
        profile.findViewById(R.id.btnTip).performClick();
        View tip = dialog(profile, "MyCustomFragment");
        ((EditText) tip.findViewById(R.id.edtAmount)).setText("50");
        // btnPlus adds 10: 50 typed becomes 60.
        tip.findViewById(R.id.btnPlus).performClick();
        assertEquals("60", ((EditText) tip.findViewById(R.id.edtAmount)).getText().toString());
        tip.findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> "60.00".equals(text(profile, R.id.tvTip)), 5000);
        assertEquals("60.00", text(profile, R.id.tvTip));
    }

    @Test
    public void blockedWorkerLeavesTheList() {
        ActivityProfileDetail profile = mali("0811111111");
        profile.findViewById(R.id.btnBlockUser).performClick();
        // The confirmation is a plain AlertDialog taken from Robolectric's latest dialog, not a
        // fragment found by tag.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(profile.getString(R.string.block_user), ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idleUntil returns whether the condition came true in time; the profile closes itself
        // once the block is confirmed.
        assertTrue(idleUntil(profile::isFinishing, 5000));

        back(main);
        // moveTo runs on every poll until the home list shows 10 workers and none is Mali; the
        // wait's own result is not checked, the asserts below are.
        idleUntil(() -> {
            AppDriver.moveTo(13.7563, 100.5018);
            return names(main).size() == 10 && !names(main).contains("Mali");
        }, 8000);
        assertFalse(names(main).contains("Mali"));
        // With Mali gone, Ann heads the list.
        assertEquals("Ann", names(main).get(0));
    }

    @Test
    public void reportIsSent() {
        ActivityProfileDetail profile = mali("0811111111");
        profile.findViewById(R.id.btnReport).performClick();
        Activity report = next(ActivityReport.class);
        ((EditText) report.findViewById(R.id.edtRemark)).setText("She asked for more money than agreed.");
        report.findViewById(R.id.btnSave).performClick();
        // the loading spinner shows until the answer comes; no alert is there before
        idleUntil(() -> AppDriver.alertText() != null && AppDriver.alertText().startsWith("ขอบคุณ"), 5000);
        // Confirming the thank-you alert closes the report screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(report::isFinishing, 2000));
    }

    /** Customer 12101 has 30 credits. */
    @Test
    public void emptyFieldsAndTooLittleCreditAreRefused() {
        ActivityProfileDetail profile = mali("0800012101");
        profile.findViewById(R.id.btnTip).performClick();
        View tip = dialog(profile, "MyCustomFragment");
        // An empty amount is refused before any credit check.
        tip.findViewById(R.id.btnSubmit).performClick();
        assertAlert(profile.getString(R.string.enter_amount));
        ((EditText) tip.findViewById(R.id.edtAmount)).setText("100");
        // 100 is more than the customer's 30 credits, so the app asks for a top-up instead of
        // sending the tip.
        tip.findViewById(R.id.btnSubmit).performClick();
        assertAlert(profile.getString(R.string.please_top_up));
        tip.findViewById(R.id.btnCancel).performClick();

        // The private post's 300 is also more than 30: the pay dialog shows the shortfall instead
        // of the price and hides its submit button.
        clickRow(profile.findViewById(R.id.list), posts(profile).indexOf(PRIVATE));
        View pay = dialog(profile, "Sample Fragment");
        assertEquals(profile.getString(R.string.insufficient_balance), ((TextView) pay.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.GONE, pay.findViewById(R.id.btnSubmit).getVisibility());
        pay.findViewById(R.id.btnCancel).performClick();

        profile.findViewById(R.id.btnReport).performClick();
        Activity report = next(ActivityReport.class);
        // An empty remark is refused with an alert, and the report screen stays open.
        report.findViewById(R.id.btnSave).performClick();
        assertAlert(profile.getString(R.string.enter_message));
        assertFalse(report.isFinishing());
    }
}
