/*
 * Robolectric tests, run by BackendRunner against the local backend, that act as a worker on the
 * boards tab. Each test starts from a reseeded backend and signs in through boardsTab, which keeps
 * the main screen's controller in mainScreen. The tests then reach other screens with next and
 * work their dialogs. They come back with backToMain, which pauses and resumes that kept
 * controller. So boardsTab must run before backToMain, and the asserted board texts, prices and
 * counts are those of the seeded data.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.moveTo;
import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.row;
import static com.kr.okka.AppDriver.text;
import static com.kr.okka.AppDriver.rowTexts;
import static com.kr.okka.AppDriver.dialog;
import static com.kr.okka.AppDriver.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.RangeSlider;
import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.dialog.DialogApproveBoard;
import com.kr.okka.dialog.DialogApproveBoard2;
import com.kr.okka.dialog.DialogError;
import com.kr.okka.select.DialogMoney;
import com.kr.okka.select.DialogSex4;
import com.kr.okka.select.DialogSort2;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** A worker finds boards on the boards tab, filters and sorts them, and applies. */
@RunWith(BackendRunner.class)
public class BoardApplyTest {

    /**
     * Runs before each test, so an application one test sends (such as the buddy one) is gone in
     * the next. The permissions are granted before any screen is built, so the start-up prompts
     * find them already granted.
     */
    @Before
    public void freshBackend() {
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
    }

    /** The main screen the worker signs in to, kept to bring it back when a screen over it closes. */
    private ActivityController<ActivityMainProvider> mainScreen;

    /** Signs the worker in and reports the device at Siam until the boards tab has loaded. */
    private ActivityMainProvider boardsTab(String phone) {
        // nextController is used here instead of next so the controller is kept; backToMain needs
        // it later to pause and resume this same screen.
        signIn(AppDriver.loginScreen(), phone, "pass1234");
        mainScreen = AppDriver.nextController(ActivityMainProvider.class);
        ActivityMainProvider main = mainScreen.get();
        RecyclerView list = main.findViewById(R.id.list);
        // The fix is sent again on every poll, not once before waiting, so a location listener the
        // screen registers after start-up still gets one. idleUntil allows up to three times the
        // 10 s given.
        assertTrue("no boards", idleUntil(() -> {
            moveTo(13.7466, 100.5347);
            return list.getAdapter().getItemCount() > 0;
        }, 10000));
        return main;
    }

    /** The user is back on the main screen after the one opened over it closed. */
    private void backToMain() {
        // Throws a NullPointerException if boardsTab has not run first, because mainScreen is only
        // set there.
        mainScreen.pause().resume();
    }

    /** The list shows these boards (their details) in this order, other boards (of other seeds) between them or not. */
    private static boolean inOrder(List<String> shown, String... boards) {
        // Works with indexes into shown. For shown [A, X, B] and boards A, B: A is at 0 (> -1),
        // then B is at 2 (> 0), so the result is true. A missing board gives -1, which is never
        // above last, so it fails even when it is the first board. A board named twice fails too,
        // because indexOf returns the same index.
        int last = -1;
        for (String board : boards) {
            int at = shown.indexOf(board);
            if (at <= last) return false;
            last = at;
        }
        return true;
    }

    /** The boards tab, once the device reports its place again, shows these boards in this order and none of the left-out ones. */
    private static void showsBoards(Activity main, List<String> boards, List<String> leftOut) {
        RecyclerView list = main.findViewById(R.id.list);
        // The message is built when the call is made, before the wait, so a failure reports the
        // list as it was at the start, not at the end.
        assertTrue("shows " + rowTexts(list, R.id.tvDetail), idleUntil(() -> {
            moveTo(13.7466, 100.5347);
            List<String> shown = rowTexts(list, R.id.tvDetail);
            // Hidden lists fail here even when their rows match; disjoint fails if even one
            // left-out board is shown.
            return list.getVisibility() == View.VISIBLE && inOrder(shown, boards.toArray(new String[0])) && java.util.Collections.disjoint(shown, leftOut);
        }, 8000));
    }

    /** Taps the board with this detail on the boards tab and opens its screen, once it has loaded. */
    private static ActivityBoardDetailProvider openBoard(Activity main, String detail) {
        // row scrolls through the whole adapter to find the board, so a board below the visible
        // part is still found.
        row(main.findViewById(R.id.list), R.id.tvDetail, detail).performClick();
        ActivityBoardDetailProvider board = (ActivityBoardDetailProvider) next(ActivityBoardDetailProvider.class);
        // Both conditions are needed: getInfoUser shows the screen has loaded, and the matching
        // tvDetail shows it loaded this board and not another one.
        assertTrue(idleUntil(() -> board.getInfoUser() != null && detail.equals(((TextView) board.findViewById(R.id.tvDetail)).getText().toString()), 5000));
        return board;
    }

    @Test
    public void workerSeesOpenBoardsPageByPageAndThePastOnes() {
        ActivityMainProvider main = boardsTab("0800016011");
        RecyclerView list = main.findViewById(R.id.list);
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> firstPage = rowTexts(list, R.id.tvDetail);
        // The first page holds exactly 10 boards; "Morning market and breakfast" only comes with
        // the next page.
        assertEquals(10, firstPage.size());
        assertTrue(firstPage.toString(), inOrder(firstPage, "Table hosts for a birthday dinner", "Coffee and a walk in the park", "Dinner companion for a business party"));
        assertEquals("4.2 km", text(row(list, R.id.tvDetail, "Table hosts for a birthday dinner"), R.id.tvDistance));
        assertTrue(!firstPage.contains("Morning market and breakfast"));

        main.findViewById(R.id.btnLoadMore).performClick();
        // Load more adds rows to the same adapter, so the count rises above 10 and the earlier
        // order still holds.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() > 10, 5000));
        assertTrue(inOrder(rowTexts(list, R.id.tvDetail), "Dinner companion for a business party", "Morning market and breakfast"));

        // Past boards go into list2, a different RecyclerView from the open boards in list.
        main.findViewById(R.id.viewOld).performClick();
        RecyclerView old = main.findViewById(R.id.list2);
        assertTrue(idleUntil(() -> inOrder(rowTexts(old, R.id.tvDetail), "Late concert", "Lunch in the old town", "Karaoke evening", "Dinner by the river"), 5000));
        assertEquals(View.VISIBLE, old.getVisibility());
        assertTrue(!rowTexts(old, R.id.tvDetail).contains("Coffee and a walk in the park"));
    }

    @Test
    public void workerFiltersBoardsByPriceAndCustomerGenderThenSortsThem() {
        ActivityMainProvider main = boardsTab("0800016011");
        main.findViewById(R.id.btnFilter).performClick();
        ActivityFilterWorker filter = (ActivityFilterWorker) next(ActivityFilterWorker.class);
        filter.findViewById(R.id.btnAll1).performClick();
        ((RangeSlider) filter.findViewById(R.id.rangeSlider)).setValues(1000f, 2000f);
        filter.findViewById(R.id.btnAllSex).performClick();
        filter.findViewById(R.id.btnSex).performClick();
        DialogSex4 sexes = dialog(filter, DialogSex4.class);
        RecyclerView sexList = sexes.getDialog().findViewById(R.id.list);
        // The gender rows load after the dialog shows; tapping before all 3 are there could miss
        // "Female".
        assertTrue(idleUntil(() -> sexList.getAdapter().getItemCount() == 3, 5000));
        row(sexList, R.id.tvName, "Female").performClick();
        sexes.getDialog().findViewById(R.id.btnSubmit).performClick();
        // The label ends with a space after each chosen gender, so the expected text keeps it.
        assertEquals("Female ", ((TextView) filter.findViewById(R.id.tvDataListSex)).getText().toString());
        // a save that fails with no answer closes its progress dialog, and the form can be sent again
        AppDriver.clickUnanswered(filter.findViewById(R.id.btnSubmit), "URL_SAVE_FILTER_WORKER");
        // clickUnanswered restores the address before returning, so the next click reaches the
        // backend and the form finishes.
        assertTrue(!filter.dia.isShowing() && !filter.isFinishing());
        filter.findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(filter::isFinishing, 5000));

        // fixed prices from 1,000 to 2,000 and the boards where workers offer theirs, of women customers: not a man's,
        // nor one of a customer of another gender, nor one at 3,000
        backToMain();
        // These three must stay hidden after both the filter and the sort, so the same list is
        // checked both times.
        List<String> leftOut = Arrays.asList("Table hosts for a birthday dinner", "Coffee and a walk in the park", "Beach day companion");
        showsBoards(main, Arrays.asList("Dinner companion for a business party", "Shopping assistant for an afternoon",
                "Guide for a night market visit", "Art gallery afternoon"), leftOut);

        main.findViewById(R.id.btnSortData).performClick();
        // dialog waits for the sort dialog to show, because showing it is a fragment transaction
        // the looper runs.
        row(dialog(main, DialogSort2.class).getDialog().findViewById(R.id.rcSelect), R.id.tvName, "Highest rate first").performClick();
        TextView sort = main.findViewById(R.id.tvSortData);
        assertTrue(idleUntil(() -> sort.getText().toString().equals("Highest rate first"), 5000));
        // The same four boards as before, now ranked by rate, so only their order changes.
        showsBoards(main, Arrays.asList("Dinner companion for a business party", "Art gallery afternoon",
                "Guide for a night market visit", "Shopping assistant for an afternoon"), leftOut);
    }

    @Test
    public void verifiedWorkerAppliesWithABuddyAndSeesTheApplicationOnTheJobsTab() {
        ActivityMainProvider main = boardsTab("0800016011");
        ActivityBoardDetailProvider board = openBoard(main, "Dinner companion for a business party");
        // The price on this screen has a thousands separator, unlike the "1500" picked in the
        // money dialog.
        assertEquals("1,500", ((TextView) board.findViewById(R.id.tvCost)).getText().toString());
        board.findViewById(R.id.btnApprove).performClick();
        DialogApproveBoard apply = dialog(board, DialogApproveBoard.class);
        ((EditText) apply.getDialog().findViewById(R.id.edtRemark)).setText("I speak English and Thai");
        apply.getDialog().findViewById(R.id.btnBuddy).performClick();
        apply.getDialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(board::isFinishing, 5000));

        backToMain();
        main.findViewById(R.id.viewBoard).performClick();
        RecyclerView mine = main.findViewById(R.id.list2);
        assertTrue(idleUntil(() -> rowTexts(mine, R.id.tvDetail).contains("Dinner companion for a business party"), 5000));
        // The expected texts are built from string resources joined by spaces, so they follow the
        // app's language rather than being fixed in the test.
        assertEquals(main.getString(R.string.waiting_customers), text(row(mine, R.id.tvDetail, "Dinner companion for a business party"), R.id.tvStatus));
        assertEquals(main.getString(R.string.submit_work) + " 3 " + main.getString(R.string.person),
                text(row(mine, R.id.tvDetail, "Dinner companion for a business party"), R.id.tvNum1));

        // the customer's board list counts the new applicant
        Activity customer = AppDriver.signInAs("0800016001", "pass1234", ActivityMainCustomer.class);
        customer.findViewById(R.id.tabList).performClick();
        // The wait's result is not asserted; if viewBoard never appears, the next line throws
        // instead.
        idleUntil(() -> customer.findViewById(R.id.viewBoard) != null, 5000);
        customer.findViewById(R.id.viewBoard).performClick();
        RecyclerView boards = customer.findViewById(R.id.list2);
        assertTrue(idleUntil(() -> rowTexts(boards, R.id.tvName).contains("Dinner companion for a business party"), 5000));
        assertEquals(main.getString(R.string.submit_work) + " 3 " + main.getString(R.string.person),
                text(row(boards, R.id.tvName, "Dinner companion for a business party"), R.id.tvNum1));
    }

    @Test
    public void unverifiedWorkerIsSentToTheProfileEditor() {
        // This account is not verified, so applying leads to the profile editor; next fails if any
        // other screen opens.
        ActivityMainProvider main = boardsTab("0800016013");
        openBoard(main, "Coffee and a walk in the park").findViewById(R.id.btnApprove).performClick();
        next(ActivityEditProfileProvider.class);
    }

    @Test
    public void ownPriceIsAskedForAndASecondApplicationIsRefused() {
        ActivityMainProvider main = boardsTab("0800016011");
        ActivityBoardDetailProvider board = openBoard(main, "Coffee and a walk in the park");
        board.findViewById(R.id.btnApprove).performClick();
        DialogApproveBoard2 offer = dialog(board, DialogApproveBoard2.class);
        // A board where the worker states a price opens DialogApproveBoard2, and sending it with
        // no price only shows the enter_rate alert.
        offer.getDialog().findViewById(R.id.btnSubmit).performClick();
        assertAlert(board.getString(R.string.enter_rate));
        offer.getDialog().findViewById(R.id.btnMoney).performClick();
        row(dialog(board, DialogMoney.class).getDialog().findViewById(R.id.list_select), R.id.tvName, "1500").performClick();
        TextView price = offer.getDialog().findViewById(R.id.tvMoney);
        // The picked price is copied into the offer dialog through the looper, so the test waits
        // for it before sending.
        assertTrue(idleUntil(() -> price.getText().toString().equals("1500"), 3000));
        offer.getDialog().findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(board::isFinishing, 5000));

        // the worker is already an applicant of the birthday dinner: the board refuses another application
        board = openBoard(main, "Table hosts for a birthday dinner");
        board.findViewById(R.id.btnApprove).performClick();
        dialog(board, DialogApproveBoard.class).getDialog().findViewById(R.id.btnSubmit).performClick();
        // The refusal arrives from the backend as a DialogError titled dialog_reject, and the
        // board screen stays open.
        DialogError error = dialog(board, DialogError.class);
        assertEquals(board.getString(R.string.dialog_reject), ((TextView) error.getDialog().findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(!board.isFinishing());
    }
}
