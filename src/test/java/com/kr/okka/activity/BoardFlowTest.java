/*
 * Drives the board screens of one customer and several workers against a local backend that is
 * reseeded before every test, and checks what each side sees. Each test signs in through
 * boardsTab, usually via board(), which opens one board by its title. It then works the screen
 * through showsTab and press for tab rows, submit, answer and checkIn for dialogs, and status for
 * the status line. The static opened list collects every screen started since the last sign-in.
 * stopScreens pauses and stops them before each new sign-in and after each test, so one user's
 * leftover work never runs under another user's token. Within a test the backend state carries
 * over from step to step, so later balances and counts build on earlier actions.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.open;
import static com.kr.okka.AppDriver.row;
import static com.kr.okka.AppDriver.rowTexts;
import static com.kr.okka.AppDriver.shown;
import static com.kr.okka.AppDriver.signIn;
import static com.kr.okka.AppDriver.text;
import static com.kr.okka.AppDriver.otherPhone;
import static com.kr.okka.AppDriver.camera;
import static com.kr.okka.AppDriver.alertsSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.dialog.DialogCancelWait;
import com.kr.okka.dialog.DialogChooseWorker;
import com.kr.okka.dialog.DialogConfirmBoard;
import com.kr.okka.dialog.DialogContactStaff;
import com.kr.okka.dialog.DialogCustomerArrivedAll;
import com.kr.okka.dialog.DialogCustomerConfirmMeet;
import com.kr.okka.dialog.DialogDistance;
import com.kr.okka.dialog.DialogError;
import com.kr.okka.dialog.DialogInterestedRemove;
import com.kr.okka.dialog.DialogInterestedWorker;
import com.kr.okka.dialog.DialogListUserBuddy2;
import com.kr.okka.dialog.DialogRejectBoard;
import com.kr.okka.dialog.DialogScanInsteadBoard;
import com.kr.okka.dialog.DialogWorkerArrivedBoard;
import com.kr.okka.dialog.DialogWorkerConfirm;
import com.kr.okka.dialog.DialogWorkerEndJob;
import com.kr.okka.select.DialogListUserBuddy;
import com.kr.okka.server.LocalBackend;
import com.kr.okka.utils.UtilApps;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Boards of customer Kim (0800017001) from the applicants to the reviews, through the customer's and the workers' (Mali 0800017011, Nok
 * 0800017012...) screens, from the seeded boards of the local backend.
 */
@RunWith(BackendRunner.class)
public class BoardFlowTest {

    /**
     * Every sign-in uses the same password with these phones, and only KIM is treated as the
     * customer: boardsTab and board() pick the customer screens and row fields by comparing the
     * phone with KIM.
     */
    private static final String KIM = "0800017001", MALI = "0800017011", NOK = "0800017012", PIM = "0800017013", DAO = "0800017015", JOY = "0800017016";
    /** Seeded boards: two applicants waiting; applicants in every state before the start; started; ended. */
    private static final String GALLERY = "Hosts for a gallery opening", ROOFTOP = "Guests for a rooftop party",
            PICNIC = "Companions for a park picnic", CRUISE = "Dinner cruise guests";

    /**
     * Runs before every test, so each test starts from the seeded boards and balances, even though
     * earlier tests cancelled, ended or reviewed boards.
     */
    @Before
    public void freshBackend() {
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
        // This is the same point stopScreens returns to, so every test and every sign-in starts
        // from one known device fix.
        AppDriver.moveTo(13.7440, 100.5468);
        // The list is static and outlives each test instance, so it is emptied here as well as in
        // stopScreens.
        opened.clear();
    }

    /**
     * Customer rows carry the board title in tvName, while worker rows carry it in tvDetail, as
     * the next test and board() rely on. btnFinish switches to the list of finished boards (list4)
     * and btnProcess switches back to the running ones (list2).
     */
    @Test
    public void customerOpensBoardsFromTheJobsTab() {
        FragmentActivity main = boardsTab(KIM);
        RecyclerView running = main.findViewById(R.id.list2);
        assertTrue(idleUntil(() -> rowTexts(running, R.id.tvName).containsAll(List.of(GALLERY, ROOFTOP, PICNIC)), 5000));
        main.findViewById(R.id.btnFinish).performClick();
        RecyclerView over = main.findViewById(R.id.list4);
        assertTrue(idleUntil(() -> rowTexts(over, R.id.tvName).containsAll(List.of(CRUISE, "Lunch at the market")), 5000));
        main.findViewById(R.id.btnProcess).performClick();

        // the board of the rooftop party: its applicants counted by state, the waiting ones listed first
        FragmentActivity board = board(KIM, ROOFTOP, false);
        status(board, R.string.waiting_work);
        // Each tab label ends in its count in parentheses; later tests read only that suffix with
        // endsWith to follow a count as applicants move between states.
        assertEquals(board.getString(R.string.submit_work) + " (3)", text(board, R.id.tvWait));
        assertEquals(board.getString(R.string.interested) + " (1)", text(board, R.id.tvInterested));
        assertEquals(board.getString(R.string.pending_confirmation) + " (1)", text(board, R.id.tvPendingConfirmation));
        assertEquals(board.getString(R.string.selected) + " (1)", text(board, R.id.tvSelect));
        showsTab(board, R.id.btnWait, R.id.list2, "Pim", "Ploy");
        // Remarks follow row order: Pim's row carries the remark and Ploy's row shows an empty
        // text.
        assertEquals(List.of("We come as a pair", ""), rowTexts(board.findViewById(R.id.list2), R.id.tvRemark));
        board.findViewById(R.id.btnInfo).performClick();
        // The info panel is hidden until btnInfo is pressed, so the test waits for it to become
        // visible before reading the place and price.
        assertTrue(idleUntil(() -> board.findViewById(R.id.viewInfo).getVisibility() == View.VISIBLE, 5000));
        assertEquals("Sukhumvit Soi 11", text(board, R.id.tvPlace));
        // The rooftop price shows as 1,000. The buddy test later finds exactly this amount taken
        // from the balance Pim sees.
        assertEquals("1,000", text(board, R.id.tvPriceType));

        // the group chats of Kim's boards, the latest first; one opens the board's chat
        board.findViewById(R.id.btnChat).performClick();
        Activity chats = next(ActivityListRoutesToChat.class);
        RecyclerView rooms = chats.findViewById(R.id.list);
        assertTrue(idleUntil(() -> rowTexts(rooms, R.id.tvName).equals(List.of("Lumphini Park", "River City Pier")), 5000));
        assertEquals("I am at the north gate.", rowTexts(rooms, R.id.tvDetail).get(0));
        // The click is repeated on every poll until Robolectric records a started activity,
        // because a click on a row that is not yet bound starts nothing. peekNextStartedActivity
        // leaves the intent in place for next() to take.
        assertTrue(idleUntil(() -> {
            row(rooms, 0).performClick();
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        }, 5000));
        // The chat screen must receive the board's id as job_id; a missing extra would read as the
        // default 0 and fail.
        assertEquals(17003, next(ActivityChatListFCMGroup.class).getIntent().getIntExtra("job_id", 0));
    }

    @Test
    public void workerOpensBoardsFromTheJobsTab() {
        FragmentActivity main = boardsTab(MALI);
        RecyclerView running = main.findViewById(R.id.list2);
        assertTrue(idleUntil(() -> rowTexts(running, R.id.tvDetail).containsAll(List.of(GALLERY, PICNIC)), 5000));
        main.findViewById(R.id.btnFinish).performClick();
        RecyclerView over = main.findViewById(R.id.list4);
        assertTrue(idleUntil(() -> rowTexts(over, R.id.tvDetail).contains(CRUISE), 5000));

        FragmentActivity board = board(MALI, PICNIC, false);
        status(board, R.string.appointment_done);
        assertEquals("Lumphini Park", text(board, R.id.tvPlace));
        assertEquals("Kim", text(board, R.id.tvName));
        assertEquals("1,200", text(board, R.id.tvCost));
        // On the worker's screen a confirmed appointment shows the viewBtn2 group of buttons.
        assertEquals(View.VISIBLE, board.findViewById(R.id.viewBtn2).getVisibility());
    }

    @Test
    public void oneBoardFromTwoApplicationsToTheMeeting() {
        // Kim marks Mali as interesting and chooses her from there, then Nok from the waiting list
        FragmentActivity c1 = board(KIM, GALLERY, false);
        showsTab(c1, R.id.btnWait, R.id.list2, "Mali", "Nok");
        // On a waiting row btnApprove1 marks the worker as interested, while btnApprove chooses
        // her; the dialog confirmed next shows which action was taken.
        press(c1, R.id.btnWait, R.id.list2, "Mali", R.id.btnApprove1);
        submit(c1, DialogInterestedWorker.class);
        showsTab(c1, R.id.btnInterested, R.id.list21, "Mali");
        press(c1, R.id.btnInterested, R.id.list21, "Mali", R.id.btnApprove);
        submit(c1, DialogChooseWorker.class);
        showsTab(c1, R.id.btnWait, R.id.list2, "Nok");
        press(c1, R.id.btnWait, R.id.list2, "Nok", R.id.btnApprove);
        submit(c1, DialogChooseWorker.class);
        // Every answer reloads the screen, so the test waits for the pending count to reach 2
        // before it reads the pending tab.
        assertTrue(idleUntil(() -> text(c1, R.id.tvPendingConfirmation).endsWith("(2)"), 5000));
        showsTab(c1, R.id.btnPendingConfirmation, R.id.list22, "Mali", "Nok");

        // both confirm on their phones
        for (String worker : new String[]{MALI, NOK}) {
            FragmentActivity w = board(worker, GALLERY, false);
            status(w, R.string.staus_worker_wait);
            w.findViewById(R.id.btnPendingConfirmation).performClick();
            submit(w, DialogWorkerConfirm.class);
            status(w, R.string.appointment_done);
        }

        // Kim starts the board with them
        FragmentActivity c2 = board(KIM, GALLERY, false);
        showsTab(c2, R.id.btnSelect, R.id.list, "Mali", "Nok");
        // Once workers have confirmed, the customer's cancel button is hidden. On the gallery
        // board as seeded, the cancel test waits for it to become visible.
        assertEquals(View.GONE, c2.findViewById(R.id.btnCancel).getVisibility());
        c2.findViewById(R.id.btnApprove).performClick();
        submit(c2, DialogConfirmBoard.class);
        status(c2, R.string.appointment_done3);
        showsTab(c2, R.id.btnWorking, R.id.list3, "Mali", "Nok");

        // at the place Kim checks in for everyone and her code shows
        checkIn(c2, DialogCustomerArrivedAll.class, 13.7441, 100.5466);
        assertTrue(idleUntil(() -> c2.findViewById(R.id.viewBtn5).getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, c2.findViewById(R.id.viewBtn6).getVisibility());
        assertNotNull(((ImageView) c2.findViewById(R.id.imgQrCode2)).getDrawable());

        // Mali checks in and scans Kim's code with the hardware reader, which sends it; the camera reading it again sends nothing
        FragmentActivity w1 = board(MALI, GALLERY, false);
        checkIn(w1, DialogWorkerArrivedBoard.class, 13.7439, 100.5469);
        status(w1, R.string.sister_arrived);
        w1.findViewById(R.id.btnScan).performClick();
        // next() returns the started scanner so the test can feed it readings directly through a
        // broadcast and through handleResult.
        ActivityScanQRCodeWorkerBoard scan = (ActivityScanQRCodeWorkerBoard) next(ActivityScanQRCodeWorkerBoard.class);
        String confirmed = scan.getString(R.string.confirmed_meet);
        // This imitates the hardware reader: a broadcast with this action carries the scanned text
        // in the Decoder_Data extra, here the board id and the side that shows the code.
        scan.sendBroadcast(new Intent("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP").putExtra("Decoder_Data", "17001,customerBoard"));
        assertAlert(confirmed);
        camera(scan::handleResult, "17001,customerBoard");
        // Counting exactly one confirmation alert shows that the camera's repeated reading of the
        // same code produced no second confirmation.
        assertEquals(1, alertsSaying(confirmed));
        // After the scan, Mali's status moves to job_status10, the same status an ended part shows
        // in the password test.
        status(w1, R.string.job_status10);

        // Kim scans Nok's code from Nok's row; the board then ends
        FragmentActivity c3 = board(KIM, GALLERY, false);
        showsTab(c3, R.id.btnWorking, R.id.list3, "Nok");
        // On a working row btnCancel opens the customer's scanner, not a cancel dialog; next()
        // picks up that started scanner.
        press(c3, R.id.btnWorking, R.id.list3, "Nok", R.id.btnCancel);
        ActivityScanQRCodeCustomerBoard scan2 = (ActivityScanQRCodeCustomerBoard) next(ActivityScanQRCodeCustomerBoard.class);
        camera(scan2::handleResult, "17001,workerBoard");
        assertAlert(confirmed);
        status(c3, R.string.board_ended);
        // With both workers met the board ends, and the meeting tab counts 2, one for each
        // confirmed worker.
        assertTrue(idleUntil(() -> text(c3, R.id.tvMeeting).endsWith("(2)"), 5000));
        showsTab(c3, R.id.btnMeeting, R.id.list5, "Mali", "Nok");
    }

    @Test
    public void customerChoosesWithBuddiesTakesInterestBackAndUndoesChoices() {
        FragmentActivity c = board(KIM, ROOFTOP, false);
        RecyclerView waiting = showsTab(c, R.id.btnWait, R.id.list2, "Pim", "Ploy");

        // Pim applied with her buddy Ploy: choosing Pim asks which of the buddies come too
        press(c, R.id.btnWait, R.id.list2, "Pim", R.id.btnApprove);
        // The buddy picker comes from the select package; the confirmation that follows is the
        // separate DialogListUserBuddy2.
        DialogListUserBuddy buddies = AppDriver.dialog(c, DialogListUserBuddy.class);
        RecyclerView list = buddies.getDialog().findViewById(R.id.list);
        assertTrue(idleUntil(() -> rowTexts(list, R.id.tvName).equals(List.of("Ploy")), 5000));
        buddies.getDialog().findViewById(R.id.btnSubmit).performClick();
        // Submitting with no buddy ticked raises this alert and leaves the picker open. Ticking
        // row 0, which is Ploy, then lets the submit go through.
        assertAlert(c.getString(R.string.please_select_buddy));
        row(list, 0).performClick();
        buddies.getDialog().findViewById(R.id.btnSubmit).performClick();
        submit(c, DialogListUserBuddy2.class);
        // Worked count: the pending tab held 1 (Joy); choosing Pim with Ploy adds 2, giving 3.
        assertTrue(idleUntil(() -> text(c, R.id.tvPendingConfirmation).endsWith("(3)"), 5000));

        // Joy's choice is cancelled
        showsTab(c, R.id.btnPendingConfirmation, R.id.list22, "Pim", "Ploy", "Joy");
        press(c, R.id.btnPendingConfirmation, R.id.list22, "Joy", R.id.btnCancel);
        submit(c, DialogCancelWait.class);
        // Cancelling Joy lowers the pending count from 3 to 2.
        assertTrue(idleUntil(() -> text(c, R.id.tvPendingConfirmation).endsWith("(2)"), 5000));
        showsTab(c, R.id.btnPendingConfirmation, R.id.list22, "Pim", "Ploy");

        // Dao is taken off the interested list and waits again
        showsTab(c, R.id.btnInterested, R.id.list21, "Dao");
        press(c, R.id.btnInterested, R.id.list21, "Dao", R.id.btnApprove1);
        submit(c, DialogInterestedRemove.class);
        // Dao was the only interested worker, so removing her takes the count from 1 to 0.
        assertTrue(idleUntil(() -> text(c, R.id.tvInterested).endsWith("(0)"), 5000));

        // Am, who confirmed, is moved back to waiting
        showsTab(c, R.id.btnSelect, R.id.list, "Am");
        press(c, R.id.btnSelect, R.id.list, "Am", R.id.btnApprove);
        // answer presses the positive button of the alert whose message is warn25; that button
        // moves Am back to waiting.
        answer(c.getString(R.string.warn25), DialogInterface.BUTTON_POSITIVE);
        assertTrue(idleUntil(() -> text(c, R.id.tvSelect).endsWith("(0)"), 5000));
        // Am is now listed after Dao, because each of them returned to the waiting tab in that
        // order.
        showsTab(c, R.id.btnWait, R.id.list2, "Dao", "Am");

        // choosing four for three places took the fourth one's price from Kim's credit too, as Pim sees it
        FragmentActivity pim = board(PIM, ROOFTOP, false);
        status(pim, R.string.staus_worker_wait);
        // Worked number: Mali sees 38,400.00 on the gallery board as seeded. Here Pim sees
        // 37,400.00, which is 1,000 lower, the rooftop price shown on the info panel.
        assertEquals("37,400.00", text(pim, R.id.tvPoint));
    }

    @Test
    public void customerCancelsABoardOrDropsAWorkerFromAStartedOne() {
        // Mali sees Kim's credits on the gallery opening; Kim cancels the board, which gives her the held price back
        FragmentActivity w1 = board(MALI, GALLERY, false);
        // This is the balance before any change in this test; the checks below measure the returns
        // against it.
        assertEquals("38,400.00", text(w1, R.id.tvPoint));
        FragmentActivity c1 = board(KIM, GALLERY, false);
        // The cancel button appears only after the screen loads, so the test waits for it before
        // clicking.
        assertTrue(idleUntil(() -> c1.findViewById(R.id.btnCancel).getVisibility() == View.VISIBLE, 5000));
        c1.findViewById(R.id.btnCancel).performClick();
        DialogRejectBoard cancel = AppDriver.dialog(c1, DialogRejectBoard.class);
        ((EditText) cancel.requireView().findViewById(R.id.edtRemark)).setText("The gallery moved the date.");
        cancel.requireView().findViewById(R.id.btnSubmit).performClick();
        // A cancelled board closes its customer screen; the finishing flag is what is awaited.
        assertTrue(idleUntil(c1::isFinishing, 5000));
        // A cancelled board moves to the finished list, so it is opened with over set to true.
        FragmentActivity w2 = board(MALI, GALLERY, true);
        status(w2, R.string.cancel_board);
        assertTrue(idleUntil(() -> text(w2, R.id.tvRemark).equals("The gallery moved the date."), 5000));
        assertEquals(View.VISIBLE, w2.findViewById(R.id.viewReject).getVisibility());
        // Cancelling raised the balance from 38,400.00 to 41,400.00, an increase of 3,000.
        assertEquals("41,400.00", text(w2, R.id.tvPoint));

        // Kim takes Mali off the started picnic; Mali's price goes back to Kim
        FragmentActivity c2 = board(KIM, PICNIC, false);
        showsTab(c2, R.id.btnWorking, R.id.list3, "Mali", "Nok");
        press(c2, R.id.btnWorking, R.id.list3, "Mali", R.id.btnCancel1);
        DialogRejectBoard drop = AppDriver.dialog(c2, DialogRejectBoard.class);
        ((EditText) drop.requireView().findViewById(R.id.edtRemark)).setText("Too many people already.");
        drop.requireView().findViewById(R.id.btnSubmit).performClick();
        // Dropping Mali lowers the working count from 2 to 1.
        assertTrue(idleUntil(() -> text(c2, R.id.tvWorking).endsWith("(1)"), 5000));
        showsTab(c2, R.id.btnWorking, R.id.list3, "Nok");
        RecyclerView ended = showsTab(c2, R.id.btnEnd, R.id.list41, "Mali", "Ploy");
        // The titles follow row order: Mali's row says canceled_by_customer, and Ploy's row, which
        // was already in the seeded data, says canceled_by_younger.
        assertEquals(List.of(c2.getString(R.string.canceled_by_customer), c2.getString(R.string.canceled_by_younger)), rowTexts(ended, R.id.tvTitleRemark));

        FragmentActivity w3 = board(MALI, PICNIC, true);
        status(w3, R.string.customer_canceled_board);
        assertTrue(idleUntil(() -> text(w3, R.id.tvRemark).equals("Too many people already."), 5000));
        assertEquals(View.VISIBLE, w3.findViewById(R.id.viewReject).getVisibility());
        // The balance builds on the earlier cancel in this same test: 41,400 plus the picnic price
        // of 1,200, shown on Mali's picnic screen, gives 42,600.00.
        assertEquals("42,600.00", text(w3, R.id.tvPoint));
    }

    @Test
    public void workerWithdrawsAnApplicationOrCancelsAStartedBoard() {
        // Dao withdraws her application to the rooftop party: it leaves her boards
        FragmentActivity w1 = board(DAO, ROOFTOP, false);
        status(w1, R.string.waiting_customers);
        w1.findViewById(R.id.btnApprove).performClick();
        // Confirming the warn10 alert withdraws the application, and the board screen then
        // finishes.
        answer(w1.getString(R.string.warn10), DialogInterface.BUTTON_POSITIVE);
        assertTrue(idleUntil(w1::isFinishing, 5000));
        FragmentActivity main = boardsTab(DAO);
        RecyclerView running = main.findViewById(R.id.list2);
        // The list is given up to three seconds to fill before the check that ROOFTOP is missing
        // from it.
        idleUntil(() -> running.getAdapter() != null && running.getAdapter().getItemCount() > 0, 3000);
        assertTrue(!rowTexts(running, R.id.tvDetail).contains(ROOFTOP));

        // Mali cancels her part in the started picnic, saying why
        FragmentActivity w2 = board(MALI, PICNIC, false);
        w2.findViewById(R.id.btnCancel).performClick();
        DialogRejectBoard cancel = AppDriver.dialog(w2, DialogRejectBoard.class);
        ((EditText) cancel.requireView().findViewById(R.id.edtRemark)).setText("My mother is ill.");
        cancel.requireView().findViewById(R.id.btnSubmit).performClick();
        status(w2, R.string.board_canceled);
        assertTrue(idleUntil(() -> text(w2, R.id.tvRemark).equals("My mother is ill."), 5000));
        // A worker's own cancellation shows the tvStatus5 line, besides the remark she typed.
        assertEquals(View.VISIBLE, w2.findViewById(R.id.tvStatus5).getVisibility());

        // Kim no longer counts her as working
        FragmentActivity c = board(KIM, PICNIC, false);
        // Mali's cancellation lowers Kim's working count for the picnic from 2 to 1.
        assertTrue(idleUntil(() -> text(c, R.id.tvWorking).endsWith("(1)"), 5000));
    }

    @Test
    public void meetingByPasswordAndByTheWorkerEndingWhenAsked() {
        // Kim confirms Nok came and ends Nok's part with her password
        FragmentActivity c = board(KIM, PICNIC, false);
        RecyclerView working = showsTab(c, R.id.btnWorking, R.id.list3, "Mali", "Nok");
        press(c, R.id.btnWorking, R.id.list3, "Nok", R.id.btnApprove);
        // Confirming warn26 records that Nok arrived; her card then turns blue.
        answer(c.getString(R.string.warn26), DialogInterface.BUTTON_POSITIVE);
        // The row is looked up again on every poll because the list rebinds after the reload. The
        // card is checked by the drawable resource Robolectric records for its background.
        assertTrue(idleUntil(() -> {
            View nok = row(working, R.id.tvName, "Nok");
            return nok != null && R.drawable.bg_card_blue == shadowOf(nok.findViewById(R.id.cardBg).getBackground()).getCreatedFromResId();
        }, 5000));
        press(c, R.id.btnWorking, R.id.list3, "Nok", R.id.btnScanInstead);
        DialogScanInsteadBoard instead = AppDriver.dialog(c, DialogScanInsteadBoard.class);
        ((EditText) instead.requireView().findViewById(R.id.edtPassword)).setText("pass1234");
        instead.requireView().findViewById(R.id.btnSubmit).performClick();
        // Ending Nok's part by password takes her out of the working tab, which drops the count
        // from 2 to 1.
        assertTrue(idleUntil(() -> text(c, R.id.tvWorking).endsWith("(1)"), 5000));
        showsTab(c, R.id.btnWorking, R.id.list3, "Mali");

        // Kim asks the workers to end; Mali ends her part on her phone, which ends the board
        c.findViewById(R.id.btnSubmitWorker).performClick();
        submit(c, DialogCustomerConfirmMeet.class);
        // Once Kim has asked the workers to end, viewBtnNew hides on her screen and shows on the
        // worker's screen; the worker then ends her part from there.
        assertTrue(idleUntil(() -> c.findViewById(R.id.viewBtnNew).getVisibility() == View.GONE, 5000));
        FragmentActivity w = board(MALI, PICNIC, false);
        assertTrue(idleUntil(() -> w.findViewById(R.id.viewBtnNew).getVisibility() == View.VISIBLE, 5000));
        w.findViewById(R.id.btnSubmitWorker).performClick();
        submit(w, DialogWorkerEndJob.class);
        status(w, R.string.job_status10);

        FragmentActivity c2 = board(KIM, PICNIC, true);
        status(c2, R.string.board_ended);
        // Pim is listed among the meetings as well, next to Mali and Nok.
        showsTab(c2, R.id.btnMeeting, R.id.list5, "Mali", "Nok", "Pim");
    }

    @Test
    public void bothSidesReviewEachOtherAfterTheBoard() {
        // Kim reviews Mali, the one worker of the dinner cruise she has not reviewed
        FragmentActivity c = board(KIM, CRUISE, true);
        status(c, R.string.board_ended);
        RecyclerView meeting = showsTab(c, R.id.btnMeeting, R.id.list5, "Mali");
        // viewBtn1 shows only on a worker the customer has not yet reviewed, so the test waits for
        // it before pressing that row's review button.
        assertTrue(idleUntil(() -> row(meeting, 0) != null && row(meeting, 0).findViewById(R.id.viewBtn1).getVisibility() == View.VISIBLE, 5000));
        press(c, R.id.btnMeeting, R.id.list5, "Mali", R.id.btnApprove);
        Activity review = next(ActivityReviewJobs.class);
        // The assertions below tie these choices to the like rating and the on_the_cover mark
        // shown on the ended row.
        review.findViewById(R.id.btnPoint1).performClick();
        review.findViewById(R.id.btnType1).performClick();
        RecyclerView tags = review.findViewById(R.id.list1);
        assertTrue(idleUntil(() -> rowTexts(tags, R.id.tvTitle).contains("On time"), 5000));
        row(tags, R.id.tvTitle, "On time").performClick();
        review.findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(review::isFinishing, 5000));
        // Reviewing Mali empties the meeting tab, from 1 to 0, and she becomes the first row of
        // the ending tab.
        assertTrue(idleUntil(() -> text(c, R.id.tvMeeting).endsWith("(0)"), 5000));
        RecyclerView ended = showsTab(c, R.id.btnEnding, R.id.list6, "Mali", "Nok", "Dao");
        assertEquals(c.getString(R.string.like), rowTexts(ended, R.id.tvPoint).get(0));
        assertEquals(c.getString(R.string.on_the_cover), rowTexts(ended, R.id.tvCover).get(0));
        assertEquals(List.of("On time"), rowTexts(row(ended, 0).findViewById(R.id.list1), R.id.tvTitle));

        // Mali reviews Kim
        FragmentActivity w = board(MALI, CRUISE, true);
        status(w, R.string.job_status10);
        assertTrue(idleUntil(() -> w.findViewById(R.id.viewBtn4).getVisibility() == View.VISIBLE, 5000));
        w.findViewById(R.id.btnReview).performClick();
        Activity review2 = next(ActivityReviewJobs.class);
        // btnPoint3 is the choice that later shows as dislike in tvPoint2 on Mali's screen.
        review2.findViewById(R.id.btnPoint3).performClick();
        RecyclerView tags2 = review2.findViewById(R.id.list1);
        assertTrue(idleUntil(() -> rowTexts(tags2, R.id.tvTitle).contains("Rude"), 5000));
        row(tags2, R.id.tvTitle, "Rude").performClick();
        review2.findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(review2::isFinishing, 5000));
        status(w, R.string.have_reviewed);
        assertEquals(w.getString(R.string.dislike), text(w, R.id.tvPoint2));
        assertTrue(idleUntil(() -> rowTexts(w.findViewById(R.id.list1), R.id.tvTitle).equals(List.of("Rude")), 5000));
    }

    @Test
    public void boardScreensFollowTheOtherSideAndCountDown() throws Exception {
        FragmentActivity c = board(KIM, GALLERY, false);
        RecyclerView waiting = showsTab(c, R.id.btnWait, R.id.list2, "Mali", "Nok");
        // Nok withdraws on her own phone: the open screen shows it without a tap
        JSONObject withdraw = new JSONObject().put("id", "17002").put("job_id", "17001");
        assertEquals("success", otherPhone(NOK, "customer/customerCancelUserBoard", withdraw).getString("status"));
        // Both the list and the tab count must update on the screen Kim already has open, with no
        // reload triggered by the test.
        assertTrue(idleUntil(() -> rowTexts(waiting, R.id.tvName).equals(List.of("Mali"))
                && text(c, R.id.tvWait).equals(c.getString(R.string.submit_work) + " (1)"), 5000));

        // the board counts down to its time, every second
        assertTrue(idleUntil(() -> text(c, R.id.tvRunTime).equals(c.getString(R.string.waiting_work)), 3000));
        String shown = text(c, R.id.tvRunTime1);
        // The countdown reads as four colon-separated fields: the first has one or more digits and
        // the other three have exactly two, as in 3:04:15:09.
        assertTrue(shown, shown.matches("\\d+:\\d\\d:\\d\\d:\\d\\d"));
        // A change in the text within three seconds shows that the countdown redraws while the
        // screen stays open.
        assertTrue(idleUntil(() -> !text(c, R.id.tvRunTime1).equals(shown), 3000));
    }

    @Test
    public void startNeedsAChosenWorkerMeetingThePlaceAndPasswordConfirmingAStandingChoice() throws Exception {
        // nobody is chosen yet
        FragmentActivity c1 = board(KIM, GALLERY, false);
        c1.findViewById(R.id.btnApprove).performClick();
        // Starting with nobody chosen is refused with the warn9 alert.
        assertAlert(c1.getString(R.string.warn9));

        // checking in far from the picnic is refused, on both sides
        FragmentActivity c2 = board(KIM, PICNIC, false);
        // This point is about five kilometres from the default fix. The customer gets
        // DialogDistance, and viewBtn6 stays visible because the check-in did not go through.
        checkIn(c2, DialogCustomerArrivedAll.class, 13.7563, 100.5018);
        assertTrue(idleUntil(() -> shown(c2, DialogDistance.class) != null, 5000));
        assertEquals(View.VISIBLE, c2.findViewById(R.id.viewBtn6).getVisibility());

        // confirming a meeting needs the customer's own password
        RecyclerView working = showsTab(c2, R.id.btnWorking, R.id.list3, "Mali", "Nok");
        press(c2, R.id.btnWorking, R.id.list3, "Nok", R.id.btnScanInstead);
        DialogScanInsteadBoard instead = AppDriver.dialog(c2, DialogScanInsteadBoard.class);
        instead.requireView().findViewById(R.id.btnSubmit).performClick();
        // Submitting an empty password only raises this alert and leaves the dialog open.
        assertAlert(c2.getString(R.string.enter_your_password));
        ((EditText) instead.requireView().findViewById(R.id.edtPassword)).setText("pass9999");
        instead.requireView().findViewById(R.id.btnSubmit).performClick();
        // A wrong password brings up DialogContactStaff, and both workers are still working.
        assertTrue(idleUntil(() -> shown(c2, DialogContactStaff.class) != null, 5000));
        assertEquals(List.of("Mali", "Nok"), rowTexts(working, R.id.tvName));

        FragmentActivity w = board(MALI, PICNIC, false);
        checkIn(w, DialogWorkerArrivedBoard.class, 13.7563, 100.5018);
        assertTrue(idleUntil(() -> shown(w, DialogDistance.class) != null, 5000));
        // A refused check-in leaves the worker's status at appointment_done.
        status(w, R.string.appointment_done);

        // a choice the customer took back meanwhile can no longer be confirmed
        FragmentActivity joy = board(JOY, ROOFTOP, false);
        status(joy, R.string.staus_worker_wait);
        joy.findViewById(R.id.btnPendingConfirmation).performClick();
        DialogWorkerConfirm confirm = AppDriver.dialog(joy, DialogWorkerConfirm.class);
        // While Joy's confirmation dialog is open, Kim cancels her choice (id 17006 on board
        // 17002) through the backend. Joy's confirm then fails with the dialog_reject error, and
        // her status turns to customer_canceled_board.
        assertTrue(otherPhone(KIM, "customer/customerCancelUserBoard", new JSONObject().put("id", "17006").put("job_id", "17002")).getBoolean("status"));
        confirm.requireView().findViewById(R.id.btnSubmit).performClick();
        DialogError refused = AppDriver.dialog(joy, DialogError.class);
        assertEquals(joy.getString(R.string.dialog_reject), ((TextView) refused.getDialog().findViewById(R.id.tvTitle)).getText().toString());
        status(joy, R.string.customer_canceled_board);
    }

    // ---- both sides' screens ---------------------------------------------------------------------------

    /** The board screens opened since the last sign-in. */
    private static final List<Activity> opened = new ArrayList<>();

    /**
     * Signs in as this user and opens the boards of the jobs tab. The screens the one signed in
     * before had open stop first, and what they had started finishes while still signed in.
     */
    private FragmentActivity boardsTab(String phone) {
        // The previous user's screens must finish while that user's token is still set, so they
        // are stopped before the token is cleared.
        stopScreens();
        // The token is cleared so that signIn starts from a signed-out app.
        UtilApps.setToken(RuntimeEnvironment.getApplication(), "");
        // Only KIM opens the customer main screen; every other phone opens the provider main
        // screen.
        FragmentActivity main = (FragmentActivity) signIn(phone, "pass1234", phone.equals(KIM) ? ActivityMainCustomer.class : ActivityMainProvider.class);
        opened.add(main);
        main.findViewById(R.id.tabList).performClick();
        // The wait's result is not asserted; if viewBoard never appears, the click on the next
        // line throws.
        idleUntil(() -> main.findViewById(R.id.viewBoard) != null, 3000);
        main.findViewById(R.id.viewBoard).performClick();
        return main;
    }

    /**
     * The user leaves the screens open: what they had started runs to its end while they still show
     * and the user is still signed in (the device's fix answers their location requests), then they stop.
     */
    @After
    public void stopScreens() {
        AppDriver.moveTo(13.7440, 100.5468);
        // Work the screens have already queued runs now, at the default fix, before they are
        // paused.
        AppDriver.settle(0);
        Instrumentation android = new Instrumentation();
        for (Activity screen : opened) {
            // Pause comes before stop to follow the activity lifecycle; the screens are never
            // destroyed.
            android.callActivityOnPause(screen);
            android.callActivityOnStop(screen);
        }
        opened.clear();
        // A second settle lets any work that pausing or stopping triggered run before the next
        // sign-in.
        AppDriver.settle(0);
    }

    /** The user's board with this detail, opened from the jobs tab (running, or over). */
    private FragmentActivity board(String phone, String detail, boolean over) {
        FragmentActivity main = boardsTab(phone);
        boolean customer = phone.equals(KIM);
        if (over) main.findViewById(R.id.btnFinish).performClick();
        RecyclerView boards = main.findViewById(over ? R.id.list4 : R.id.list2);
        // Customer rows match the title in tvName and worker rows in tvDetail, as the jobs-tab
        // tests show.
        int name = customer ? R.id.tvName : R.id.tvDetail;
        assertTrue(detail + " is not listed", idleUntil(() -> rowTexts(boards, name).contains(detail), 5000));
        row(boards, name, detail).performClick();
        FragmentActivity board = (FragmentActivity) next(customer ? ActivityBoardDetailCustomer.class : ActivityBoardDetailMyProvider.class);
        opened.add(board);
        // The detail screen fills in asynchronously; waiting for its title to match keeps callers
        // from reading a screen that is still empty.
        assertTrue(idleUntil(() -> text(board, customer ? R.id.tvName : R.id.tvDetail).equals(detail), 5000));
        return board;
    }

    private static void status(Activity screen, int status) {
        String expected = screen.getString(status);
        // The wait's result is ignored so that the assertEquals below reports the actual status on
        // failure.
        idleUntil(() -> text(screen, R.id.tvStatus).equals(expected), 5000);
        assertEquals(expected, text(screen, R.id.tvStatus));
    }

    /**
     * The list of a tab of the customer's board screen once it shows these workers. Each reload of the
     * screen (its own, or the board changing) goes back to the first tab with workers, so the tab is
     * pressed again whenever its list is not the one shown.
     */
    private static RecyclerView showsTab(Activity board, int tab, int list, String... workers) {
        RecyclerView shown = board.findViewById(list);
        assertTrue("the tab shows " + rowTexts(shown, R.id.tvName), idleUntil(() -> {
            // The tab is clicked only while its list is hidden; clicking on every poll is not
            // needed, because a reload returns to another tab and hides the list.
            if (shown.getVisibility() != View.VISIBLE) board.findViewById(tab).performClick();
            return shown.getVisibility() == View.VISIBLE && rowTexts(shown, R.id.tvName).equals(List.of(workers));
        }, 5000));
        return shown;
    }

    /** Presses a control on the row that shows this name in a tab of the customer's board screen. */
    private static void press(Activity board, int tab, int list, String name, int control) {
        RecyclerView shown = board.findViewById(list);
        // A one-element array lets the lambda hand the found row out, since a lambda can only
        // capture effectively final variables.
        View[] row = new View[1];
        assertTrue(name + " is not in the list", idleUntil(() -> {
            if (shown.getVisibility() != View.VISIBLE) board.findViewById(tab).performClick();
            return shown.getVisibility() == View.VISIBLE && (row[0] = row(shown, R.id.tvName, name)) != null;
        }, 5000));
        row[0].findViewById(control).performClick();
    }

    /** Confirms the dialog and waits for the answer, which closes it. */
    private static void submit(FragmentActivity screen, Class<? extends DialogFragment> type) {
        DialogFragment dialog = AppDriver.dialog(screen, type);
        dialog.requireView().findViewById(R.id.btnSubmit).performClick();
        // The dialog closing is taken as the sign that the backend answered; it names the dialog
        // type if it stays open.
        assertTrue(type.getSimpleName() + " stayed open", idleUntil(() -> shown(screen, type) == null, 5000));
    }

    /** Answers the alert that asks this. */
    private static void answer(String question, int button) {
        assertAlert(question);
        AlertDialog alert = null;
        // All shown dialogs are scanned; if several alerts carry the same message, the last one
        // found is used.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && question.equals(((TextView) d.findViewById(android.R.id.message)).getText().toString())) alert = (AlertDialog) d;
        alert.getButton(button).performClick();
        // Idling the main looper runs the button's effects before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** At this place the user presses check-in; the dialog gets the device's fix there, then is confirmed. */
    private static void checkIn(FragmentActivity screen, Class<? extends DialogFragment> type, double latitude, double longitude) {
        // The fix is set before the click so the dialog's first location request already gets this
        // point.
        AppDriver.moveTo(latitude, longitude);
        screen.findViewById(R.id.btnArrived).performClick();
        DialogFragment arrived = AppDriver.dialog(screen, type);
        assertTrue(idleUntil(() -> {
            // The fix is set again on every poll, and the dialog's latitude is compared by exact
            // double equality. The given point must therefore reach the dialog unchanged.
            AppDriver.moveTo(latitude, longitude);
            return arrived instanceof DialogCustomerArrivedAll ? ((DialogCustomerArrivedAll) arrived).getLatitude() == latitude
                    : ((DialogWorkerArrivedBoard) arrived).getLatitude() == latitude;
        }, 3000));
        arrived.requireView().findViewById(R.id.btnSubmit).performClick();
        // The wait for the dialog to close is not asserted, because a refused check-in may show
        // DialogDistance instead.
        idleUntil(() -> shown(screen, type) == null, 5000);
    }
}
