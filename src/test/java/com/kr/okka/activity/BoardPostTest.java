/*
 * A customer's posting of a board job is driven through its screens against the reseeded local
 * backend. Each test signs in, opens the board form from the home tab and fills it through picker
 * dialogs and the date picker. The first test carries the form through the place screens and the
 * preview, then checks the new board's row on the jobs tab. The second test presses Save after
 * each fix, so every missing field raises its own alert in a fixed order, and it ends on the
 * credit alert before any job screen opens. The three private helpers are shared by both tests.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.moveTo;
import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.row;
import static com.kr.okka.AppDriver.rowTexts;
import static com.kr.okka.AppDriver.dialog;
import static com.kr.okka.AppDriver.signIn;
import static com.kr.okka.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.map.ActivityMapHistory2;
import com.kr.okka.map.ActivityMapSearch2;
import com.kr.okka.select.DialogHour;
import com.kr.okka.select.DialogMoney;
import com.kr.okka.select.DialogNum;
import com.kr.okka.select.DialogTime;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** A customer posts a board for N workers from the home tab and finds it on the jobs tab. */
@RunWith(BackendRunner.class)
public class BoardPostTest {

    /**
     * Each test starts from the same seeded accounts, boards and places, so its expected names,
     * amounts and counts do not depend on an earlier test. Permissions are granted up front so no
     * system prompt sits between the screens.
     */
    @Before
    public void freshBackend() {
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
    }

    /** Signs the customer in and opens the board form from the home tab. */
    private static ActivityBoardJob2 boardForm(String phone) {
        // Signs in with the seeded password and expects the customer's main screen to come up.
        Activity home = signIn(phone, "pass1234", ActivityMainCustomer.class);
        home.findViewById(R.id.btnBoardJob).performClick();
        // The click starts the form, and next hands back the started screen cast to its class so
        // the tests can reach its views.
        return (ActivityBoardJob2) next(ActivityBoardJob2.class);
    }

    /** Opens the picker with this button and taps the value in its list. */
    private static void choose(ActivityBoardJob2 form, int button, Class<? extends DialogFragment> picker, int list, String value) {
        // The picker is a DialogFragment, so its rows live in the fragment's own dialog window and
        // not in the form's layout.
        form.findViewById(button).performClick();
        // Looks the dialog up straight after the click with no wait, then taps the row whose name
        // label shows the value exactly, for example "1500" in the money list.
        row(dialog(form, picker).getDialog().findViewById(list), R.id.tvName, value).performClick();
    }

    /** Sets the date picker to the day after tomorrow. */
    private static void dayAfterTomorrow(ActivityBoardJob2 form) {
        // A DatePickerDialog is a plain Dialog and not a fragment, so it is reached through
        // ShadowDialog's latest dialog.
        form.findViewById(R.id.btnDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Adding 2 to DAY_OF_MONTH rolls over month and year ends, so two days after the last day
        // of a month land in the next month.
        day.add(Calendar.DAY_OF_MONTH, 2);
        // Calendar's month is zero-based, as updateDate expects, so it is passed on unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the dialog to close so the next click does not land while it still covers the
        // form.
        assertTrue(idleUntil(() -> !picker.isShowing(), 2000));
    }

    @Test
    public void customerPostsABoardForTwoWorkersAndSeesItOnTheJobsTab() {
        // Places the device at a fixed point before sign-in, so the screens that read the location
        // see the same position on every run.
        moveTo(13.7314, 100.5415);
        ActivityBoardJob2 form = boardForm("0800016001");
        ((EditText) form.findViewById(R.id.edtRemark)).setText("Picnic with friends in the park");
        // Chooses the second location format. The first test needs no particular one, but the form
        // refuses to save until one is set.
        form.findViewById(R.id.btnStyle2).performClick();
        choose(form, R.id.btnHour, DialogHour.class, R.id.list, "3");
        choose(form, R.id.btnMoney, DialogMoney.class, R.id.list_select, "1500");
        choose(form, R.id.btnNum, DialogNum.class, R.id.list, "2");
        dayAfterTomorrow(form);
        choose(form, R.id.btnTime, DialogTime.class, R.id.list, "17:30");

        // Save with every field filled goes on to the list of earlier places instead of raising an
        // alert.
        form.findViewById(R.id.btnSave).performClick();
        // The map-search button on the places screen leads to a form where the place is typed by
        // hand.
        next(ActivityMapHistory2.class).findViewById(R.id.btnMap2).performClick();
        ActivityMapSearch2 search = (ActivityMapSearch2) next(ActivityMapSearch2.class);
        ((EditText) search.findViewById(R.id.edtPlace)).setText("Lumphini Park pavilion");
        ((EditText) search.findViewById(R.id.edtAddress)).setText("Rama IV Rd, Pathum Wan");
        search.findViewById(R.id.btnSubmit).performClick();
        ActivityBoardJobPreview preview = (ActivityBoardJobPreview) next(ActivityBoardJobPreview.class);
        // The preview must echo what was typed and chosen on the form and the search screen.
        assertEquals("Picnic with friends in the park", text(preview, R.id.tvDetail));
        assertEquals("Lumphini Park pavilion", text(preview, R.id.tvPlace));
        // The chosen "1500" comes back with a grouping separator as "1,500".
        assertEquals("1,500", text(preview, R.id.tvCost));
        assertEquals("2 " + preview.getString(R.string.person), text(preview, R.id.tvNum));
        assertEquals("17:30", text(preview, R.id.tvTime));
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 2);
        // The expected date is built the same way as in dayAfterTomorrow, then formatted
        // day/month/year with zero padding in the English locale.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day.getTime()), text(preview, R.id.tvDate));
        preview.findViewById(R.id.btnSave).performClick();

        // Confirming the preview returns to the customer's main screen, where the jobs tab lists
        // the boards.
        Activity jobs = next(ActivityMainCustomer.class);
        RecyclerView boards = jobs.findViewById(R.id.list2);
        // The list fills from the backend after the screen opens, so the test polls up to five
        // seconds for the new board's row.
        assertTrue(idleUntil(() -> rowTexts(boards, R.id.tvName).contains("Picnic with friends in the park"), 5000));
        // A freshly posted board shows the waiting status and the typed place name, not the
        // address.
        assertEquals(jobs.getString(R.string.waiting_work), text(row(boards, R.id.tvName, "Picnic with friends in the park"), R.id.tvStatus));
        assertEquals("Lumphini Park pavilion", text(row(boards, R.id.tvName, "Picnic with friends in the park"), R.id.tvPlace));
        // The count in brackets covers the seeded jobs plus the new one.
        assertEquals(jobs.getString(R.string.work_in_progress) + " (7)", text(jobs, R.id.tvProcess));
    }

    @Test
    public void formChecksEachFieldInTurnAndTooLittleCreditAsksForATopUp() {
        // Uses a different seeded customer from the first test, whose credit is too small for the
        // final save.
        ActivityBoardJob2 form = boardForm("0800016003");
        // The array gives the order in which the form checks its fields. Each pass expects the
        // next one because the earlier fields were filled on the pass before.
        int[] checks = {R.string.enter_job_detail, R.string.select_location_format, R.string.select_working_time, R.string.enter_rate};
        for (int check : checks) {
            form.findViewById(R.id.btnSave).performClick();
            // The alert proves Save stopped at exactly this check and did not move to the next
            // screen.
            assertAlert(form.getString(check));
            // Each check's own field is filled right after its alert. The rate is left empty after
            // the loop, so the lines that follow test the no-price box against it.
            if (check == R.string.enter_job_detail) ((EditText) form.findViewById(R.id.edtRemark)).setText("Dinner for my team");
            if (check == R.string.select_location_format) form.findViewById(R.id.btnStyle1).performClick();
            if (check == R.string.select_working_time) choose(form, R.id.btnHour, DialogHour.class, R.id.list, "2");
        }
        // workers offering their own price need no rate; a rate again for the credit check
        form.findViewById(R.id.imgCheckBoxMoney).performClick();
        // With the no-price box ticked and no rate, the form skips the rate and stops at the
        // number of workers.
        form.findViewById(R.id.btnSave).performClick();
        assertAlert(form.getString(R.string.enter_num));
        // Unticking asks for a rate again, so one is chosen before the credit check, which needs
        // an amount.
        form.findViewById(R.id.imgCheckBoxMoney).performClick();
        choose(form, R.id.btnMoney, DialogMoney.class, R.id.list_select, "1500");
        choose(form, R.id.btnNum, DialogNum.class, R.id.list, "2");
        form.findViewById(R.id.btnSave).performClick();
        assertAlert(form.getString(R.string.select_time));
        choose(form, R.id.btnTime, DialogTime.class, R.id.list, "00:00");
        form.findViewById(R.id.btnSave).performClick();
        // No date has been picked yet, and midnight on that day is under 30 minutes from now or
        // already past, so the form refuses the time.
        assertAlert(form.getString(R.string.over30));
        // Two days ahead, the chosen 00:00 lies well over 30 minutes in the future and the check
        // passes.
        dayAfterTomorrow(form);

        // the map search needs a place name; a place of this customer's earlier boards needs nothing more
        form.findViewById(R.id.btnSave).performClick();
        // The screen that lists this customer's earlier places opens first.
        ActivityMapHistory2 places = (ActivityMapHistory2) next(ActivityMapHistory2.class);
        places.findViewById(R.id.btnMap2).performClick();
        ActivityMapSearch2 search = (ActivityMapSearch2) next(ActivityMapSearch2.class);
        search.findViewById(R.id.btnSubmit).performClick();
        // Submitting the search form with an empty place name raises the enter-place alert and
        // stays on the search screen.
        assertAlert(search.getString(R.string.enter_place));
        // Going back returns to the same places screen, whose list is then used.
        search.findViewById(R.id.btnBack).performClick();
        RecyclerView used = places.findViewById(R.id.recyclerView);
        // The places come from the backend, so the test polls for the seeded "Lumphini Park" row.
        assertTrue(idleUntil(() -> rowTexts(used, R.id.tvName).contains("Lumphini Park"), 5000));
        row(used, R.id.tvName, "Lumphini Park").performClick();
        ActivityBoardJobPreview preview = (ActivityBoardJobPreview) next(ActivityBoardJobPreview.class);
        // An earlier place brings its stored address along, so the preview shows an address nobody
        // typed.
        assertEquals("Lumphini Park", text(preview, R.id.tvPlace));
        assertEquals("Rama IV Rd, Pathum Wan", text(preview, R.id.tvAddress));

        // 2 workers at 1,500 are held from the credit, and this customer has 500
        preview.findViewById(R.id.btnSave).performClick();
        // The alert asks for a top-up because the held amount is more than the customer's credit.
        assertAlert(preview.getString(R.string.please_top_up));
        // A null result shows no further screen was started within half a second of the alert.
        assertEquals(null, AppDriver.nextStarted(500));
    }
}
