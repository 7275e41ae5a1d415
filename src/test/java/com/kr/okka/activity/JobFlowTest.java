/*
 * Plays both sides of booked jobs, the customer and the worker, on one device against a reseeded
 * local backend. Each step signs in as one side through jobsTab, opens the job by its place with
 * job, acts on it through its dialogs, and then signs in as the other side to see the result. The
 * order of steps in a test matters, since each status asserted is the one the previous action
 * left. The static opened list keeps the job screens shown since the last sign-in, so jobsTab can
 * pause and stop them before switching users. status, dialog and submit poll with idleUntil, then
 * check.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.nextStarted;
import static com.kr.okka.AppDriver.open;
import static com.kr.okka.AppDriver.shown;
import static com.kr.okka.AppDriver.row;
import static com.kr.okka.AppDriver.rowTexts;
import static com.kr.okka.AppDriver.text;
import static com.kr.okka.AppDriver.tap;
import static com.kr.okka.AppDriver.otherPhone;
import static com.kr.okka.AppDriver.camera;
import static com.kr.okka.AppDriver.alertsSaying;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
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
import com.kr.okka.dialog.DialogChangeTime;
import com.kr.okka.dialog.DialogChangeTimeAnswer;
import com.kr.okka.dialog.DialogConfirm;
import com.kr.okka.dialog.DialogConfirmWorker;
import com.kr.okka.dialog.DialogContactStaff;
import com.kr.okka.dialog.DialogContactStaff2;
import com.kr.okka.dialog.DialogCustomerArrived;
import com.kr.okka.dialog.DialogCustomerConfirmMeet;
import com.kr.okka.dialog.DialogDistance;
import com.kr.okka.dialog.DialogRejectJobs;
import com.kr.okka.dialog.DialogScanInstead;
import com.kr.okka.dialog.DialogUpdateMoney;
import com.kr.okka.dialog.DialogUpdateTime;
import com.kr.okka.dialog.DialogWorkerEndJob;
import com.kr.okka.select.DialogHour;
import com.kr.okka.select.DialogTime2;
import com.kr.okka.server.LocalBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.List;

/**
 * A booked job through the customer's (Ann, 0811111111) and the worker's (Ann Worker,
 * 0822222222) screens, from the seeded jobs of the local backend.
 */
@RunWith(BackendRunner.class)
public class JobFlowTest {

    /**
     * Sign-in phones of the seeded customer and worker; jobsTab and job pick the main and job
     * screen classes by comparing against CUSTOMER.
     */
    private static final String CUSTOMER = "0811111111", WORKER = "0822222222";
    /** The seeded request (job 15001) and the seeded started job (15011), both with worker 2. */
    private static final String REQUEST = "Silom Garden Hotel", STARTED = "Lumphini Park Gate Spa";

    @Before
    public void freshBackend() {
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
        // Reports the starting location before any screen opens.
        AppDriver.moveTo(13.7563, 100.5018);
        // opened is static, so it is emptied here; otherwise screens from the previous test would
        // be paused and stopped again at this test's first sign-in.
        opened.clear();
    }

    @Test
    public void customerJobsTabListsJobsInProgressAndFinished() {
        FragmentActivity main = jobsTab(CUSTOMER);
        RecyclerView jobs = main.findViewById(R.id.list);
        // Waits first for the rows, then for the in-progress count, so both have settled before
        // the exact asserts below.
        idleUntil(() -> rowTexts(jobs, R.id.tvPlace).contains("Chatuchak Park Cafe"), 5000);
        idleUntil(() -> text(main, R.id.tvProcess).endsWith("(6)"), 5000);
        assertEquals(main.getString(R.string.job_done) + " (6)", text(main, R.id.tvFinish));
        // The job count label is the number surrounded by spaces.
        assertEquals(" 6 ", text(main, R.id.tvJobNum));
        // the soonest first: each row shows its status, the worker and the place
        assertEquals(List.of(REQUEST, "Thong Lo Tower", "Ari Corner Coffee", "Siam Square Studio", STARTED, "Chatuchak Park Cafe"), rowTexts(jobs, R.id.tvPlace));
        assertEquals(List.of("Ann", "Ann", "Bee", "Bee", "Ann", "Ann"), rowTexts(jobs, R.id.tvName));
        assertEquals(main.getString(R.string.job_status1), rowTexts(jobs, R.id.tvStatus).get(0));
        assertEquals(main.getString(R.string.job_status3), rowTexts(jobs, R.id.tvStatus).get(2));

        main.findViewById(R.id.btnFinish).performClick();
        RecyclerView done = main.findViewById(R.id.list3);
        idleUntil(() -> rowTexts(done, R.id.tvPlace).contains("Lumphini Park Gate Spa"), 5000);
        List<String> finished = rowTexts(done, R.id.tvStatus);
        // The finished list must contain each of these four statuses; only membership is checked,
        // not their order.
        for (int status : new int[]{R.string.job_status11, R.string.job_status2, R.string.job_status4, R.string.job_status17})
            assertTrue(finished.toString(), finished.contains(main.getString(status)));
        tap(done, R.id.tvPlace, "Chatuchak Park Cafe");
        Activity job = next(ActivityJobByID.class);
        // Opening a finished job shows its status and, for a declined job, the remark given.
        idleUntil(() -> text(job, R.id.tvStatus).equals(job.getString(R.string.job_status2)), 5000);
        assertEquals("I am away that week.", text(job, R.id.tvRemark));
    }

    @Test
    public void workerJobsTabListsJobsInProgressAndFinished() {
        FragmentActivity main = jobsTab(WORKER);
        RecyclerView jobs = main.findViewById(R.id.list);
        idleUntil(() -> rowTexts(jobs, R.id.tvPlace).contains(STARTED), 5000);
        idleUntil(() -> text(main, R.id.tvProcess).endsWith("(4)"), 5000);
        // The worker sees four jobs in progress and three finished ones, fewer than the customer's
        // six and six.
        assertEquals(main.getString(R.string.job_done) + " (3)", text(main, R.id.tvFinish));
        assertEquals(" 4 ", text(main, R.id.tvJobNum));
        List<String> places = rowTexts(jobs, R.id.tvPlace);
        assertTrue(places.toString(), places.containsAll(List.of(REQUEST, "Thong Lo Tower", STARTED, "Chatuchak Park Cafe")));
        // Every row on the worker's side shows the same customer's name.
        assertEquals(List.of("Ann", "Ann", "Ann", "Ann"), rowTexts(jobs, R.id.tvName));

        main.findViewById(R.id.btnFinish).performClick();
        RecyclerView done = main.findViewById(R.id.list3);
        idleUntil(() -> rowTexts(done, R.id.tvPlace).contains("Sukhumvit 24 Residence"), 5000);
        assertTrue(rowTexts(done, R.id.tvPlace).contains("Riverside Pier Restaurant"));
        tap(done, R.id.tvPlace, "Riverside Pier Restaurant");
        Activity job = next(ActivityJobByIDWorker.class);
        // The finished job's screen shows the job_status11 status, and the rating given shows as
        // the like text.
        idleUntil(() -> text(job, R.id.tvStatus).equals(job.getString(R.string.job_status11)), 5000);
        assertEquals(job.getString(R.string.like), text(job, R.id.tvPoint2));
    }

    @Test
    public void oneJobFromTheRequestToTheCustomersReview() {
        // the worker accepts the request as it is
        FragmentActivity w1 = job(WORKER, REQUEST, false);
        status(w1, R.string.job_status12);
        // Reads the customer's credits before the customer confirms, so the hold can be checked as
        // a difference.
        double credits = credits(w1);
        w1.findViewById(R.id.btnUpdateTime).performClick();
        submit(w1, DialogConfirmWorker.class);
        status(w1, R.string.job_status14);

        // the customer confirms it; its price is held from the customer's credit
        FragmentActivity c1 = job(CUSTOMER, REQUEST, false);
        status(c1, R.string.job_status3);
        // Approving waits for the customer's confirmation and moves the job to job_status5.
        c1.findViewById(R.id.btnApprove).performClick();
        submit(c1, DialogConfirm.class);
        status(c1, R.string.job_status5);

        // the worker asks to meet later, which the customer accepts
        FragmentActivity w2 = job(WORKER, REQUEST, false);
        status(w2, R.string.job_status5);
        // After the customer confirms, the worker's screen shows 1000 fewer credits, the job's
        // price being held (a reading of 5000 would become 4000); the delta of 0 demands an exact
        // match.
        assertEquals(credits - 1000, credits(w2), 0);
        w2.findViewById(R.id.btnChangeTime).performClick();
        DialogChangeTime later = dialog(w2, DialogChangeTime.class);
        later.requireView().findViewById(R.id.btnTime).performClick();
        // The time picker is a separate dialog fragment; the wait covers both the fragment and its
        // Dialog, since getDialog returns null until the dialog is created.
        idleUntil(() -> shown(w2, DialogTime2.class) != null && shown(w2, DialogTime2.class).getDialog() != null, 3000);
        tap(shown(w2, DialogTime2.class).getDialog().findViewById(R.id.list), R.id.tvName, "14:30");
        // The picked time must reach the change-time dialog's label before it is submitted.
        idleUntil(() -> ((TextView) later.requireView().findViewById(R.id.tvTime)).getText().toString().equals("14:30"), 3000);
        submit(w2, DialogChangeTime.class);
        status(w2, R.string.job_status16);
        assertEquals(View.VISIBLE, w2.findViewById(R.id.tvStatus7).getVisibility());

        FragmentActivity c2 = job(CUSTOMER, REQUEST, false);
        status(c2, R.string.job_status9);
        // The job's time is 14:00, so asking for 14:30 shows to the customer as a 30-minute
        // change.
        assertEquals(c2.getString(R.string.job_status9) + " 30 " + c2.getString(R.string.minute), text(c2, R.id.tvChangeTime));
        c2.findViewById(R.id.btnAgree).performClick();
        submit(c2, DialogChangeTimeAnswer.class);
        // Once the customer agrees, the job's time reads as the old time plus 30 minutes.
        idleUntil(() -> text(c2, R.id.tvTime).equals("14:00 + 30 " + c2.getString(R.string.minute)), 5000);

        // both check in at the place
        checkIn(c2, R.id.btnArrived, 13.7263, 100.5291);
        status(c2, R.string.job_status6);
        FragmentActivity w3 = job(WORKER, REQUEST, false);
        checkIn(w3, R.id.btnArrived, 13.7262, 100.5289);
        status(w3, R.string.job_status7);
        assertEquals(View.VISIBLE, w3.findViewById(R.id.tvStatus9).getVisibility());

        // the customer asks the worker to end the job, and the worker ends it
        FragmentActivity c3 = job(CUSTOMER, REQUEST, false);
        // The customer's request to end the job hides the customer's action buttons and shows the
        // worker's end-job button.
        c3.findViewById(R.id.btnSubmitWorker).performClick();
        submit(c3, DialogCustomerConfirmMeet.class);
        idleUntil(() -> c3.findViewById(R.id.viewBtnNew).getVisibility() == View.GONE, 5000);
        FragmentActivity w4 = job(WORKER, REQUEST, false);
        assertEquals(View.VISIBLE, w4.findViewById(R.id.viewBtnNew).getVisibility());
        w4.findViewById(R.id.btnSubmitWorker).performClick();
        submit(w4, DialogWorkerEndJob.class);
        status(w4, R.string.job_status10);
        // the worker may review the customer only 12 hours after the job's time
        assertEquals(w4.getString(R.string.can_review), text(w4, R.id.tvRunTime));
        // The worker's review button stays hidden, since the twelve hours have not passed.
        assertEquals(View.GONE, w4.findViewById(R.id.viewBtn3).getVisibility());

        // the customer reviews the worker
        FragmentActivity c4 = job(CUSTOMER, REQUEST, true);
        status(c4, R.string.job_status10);
        c4.findViewById(R.id.btnReview).performClick();
        Activity review = next(ActivityReviewJobs.class);
        review.findViewById(R.id.btnSubmit).performClick();
        // Submitting is refused in a fixed order: first for no rating, then for no cover, then,
        // once "Other comment" is ticked, for no hashtag text.
        assertAlert(review.getString(R.string.select_rating));
        review.findViewById(R.id.btnPoint1).performClick();
        RecyclerView tags = review.findViewById(R.id.list1);
        idleUntil(() -> rowTexts(tags, R.id.tvTitle).contains("Lovely"), 5000);
        review.findViewById(R.id.btnSubmit).performClick();
        assertAlert(review.getString(R.string.select_cover));
        review.findViewById(R.id.btnType1).performClick();
        tap(tags, R.id.tvTitle, "Lovely");
        tap(tags, R.id.tvTitle, "Other comment");
        review.findViewById(R.id.btnSubmit).performClick();
        assertAlert(review.getString(R.string.enter_hashtags));
        ((EditText) review.findViewById(R.id.edtHashtag)).setText("Kind and on time");
        review.findViewById(R.id.btnSubmit).performClick();
        idleUntil(review::isFinishing, 5000);
        // The review moves the job to job_status11 and its rating and hashtag show on the job
        // screen.
        status(c4, R.string.job_status11);
        assertEquals(c4.getString(R.string.like), text(c4, R.id.tvPoint2));
        assertEquals("Kind and on time", text(c4, R.id.tvHashtagDetail));
    }

    @Test
    public void workerAnswersWithNewTermsOrAPriceOrDeclinesAndCustomerDeclines() {
        // new terms: 3 hours instead of 2
        FragmentActivity w = job(WORKER, REQUEST, false);
        // New terms go through DialogUpdateTime, whose hour picker is a separate dialog like the
        // time picker above.
        w.findViewById(R.id.btnEditData).performClick();
        DialogUpdateTime terms = dialog(w, DialogUpdateTime.class);
        terms.requireView().findViewById(R.id.btnHour).performClick();
        idleUntil(() -> shown(w, DialogHour.class) != null && shown(w, DialogHour.class).getDialog() != null, 3000);
        tap(shown(w, DialogHour.class).getDialog().findViewById(R.id.list), R.id.tvName, "3");
        idleUntil(() -> ((TextView) terms.requireView().findViewById(R.id.tvHour)).getText().toString().equals("3"), 3000);
        submit(w, DialogUpdateTime.class);
        status(w, R.string.job_status14);
        // The new terms show the 3 hours with the old 2 hours beside them.
        assertEquals("3 " + w.getString(R.string.hour), text(w, R.id.tvHour));
        assertEquals("2 " + w.getString(R.string.hour), text(w, R.id.tvHourOld));

        // a price for the job whose price the worker names; an empty one is refused
        FragmentActivity priced = job(WORKER, "Thong Lo Tower", false);
        status(priced, R.string.job_status12);
        // This seeded job shows the sisters_offer text in place of a price until the worker names
        // one.
        assertEquals(priced.getString(R.string.sisters_offer), text(priced, R.id.tvCost));
        priced.findViewById(R.id.btnUpdateMoney).performClick();
        DialogUpdateMoney price = dialog(priced, DialogUpdateMoney.class);
        price.requireView().findViewById(R.id.btnSubmit).performClick();
        // An empty rate raises the enter_rate alert and keeps the dialog open.
        assertAlert(priced.getString(R.string.enter_rate));
        ((EditText) price.requireView().findViewById(R.id.edtMoney)).setText("1800");
        submit(priced, DialogUpdateMoney.class);
        status(priced, R.string.job_status14);
        // The price of 1800 is shown with a grouping comma.
        assertEquals("1,800", text(priced, R.id.tvCost));

        // the worker declines another request; its screen closes
        FragmentActivity declined = job(WORKER, "Chatuchak Park Cafe", false);
        declined.findViewById(R.id.btnCancel1).performClick();
        DialogRejectJobs reject = dialog(declined, DialogRejectJobs.class);
        ((EditText) reject.requireView().findViewById(R.id.edtRemark)).setText("I am away that weekend.");
        reject.requireView().findViewById(R.id.btnSubmit).performClick();
        // Declining closes the worker's job screen, which the poll on isFinishing waits for.
        idleUntil(declined::isFinishing, 5000);

        // the customer sees the changed hours, and declines the job
        FragmentActivity c = job(CUSTOMER, REQUEST, false);
        // The customer sees the changed terms as job_status3, with the old 2 hours kept beside
        // them.
        status(c, R.string.job_status3);
        assertEquals("2 " + c.getString(R.string.hour), text(c, R.id.tvHourOld));
        c.findViewById(R.id.btnCancel1).performClick();
        DialogRejectJobs cancel = dialog(c, DialogRejectJobs.class);
        ((EditText) cancel.requireView().findViewById(R.id.edtRemark)).setText("My plans changed.");
        cancel.requireView().findViewById(R.id.btnSubmit).performClick();
        // The customer's decline moves the job to job_status4 and shows the remark given.
        status(c, R.string.job_status4);
        assertEquals("My plans changed.", text(c, R.id.tvRemark));
    }

    @Test
    public void meetingChecksThenTheQrCodeEndsTheJob() {
        // a later time needs a time; checking in needs to be at the place
        FragmentActivity w = job(WORKER, STARTED, false);
        status(w, R.string.job_status5);
        w.findViewById(R.id.btnChangeTime).performClick();
        // Submitting a later meeting with no time chosen raises fill_appointment_time; cancelling
        // then closes the dialog so the check-in button can be reached.
        dialog(w, DialogChangeTime.class).requireView().findViewById(R.id.btnSubmit).performClick();
        assertAlert(w.getString(R.string.fill_appointment_time));
        dialog(w, DialogChangeTime.class).requireView().findViewById(R.id.btnCancel).performClick();
        // A fix away from the place brings up DialogDistance instead of checking in; the second
        // check-in near the place succeeds.
        checkIn(w, R.id.btnArrived, 18.7883, 98.9853);
        idleUntil(() -> shown(w, DialogDistance.class) != null, 5000);
        checkIn(w, R.id.btnArrived, 13.7312, 100.5411);
        status(w, R.string.job_status6);

        // the worker shows a QR code of the job and their side
        w.findViewById(R.id.imgQrCode).performClick();
        // open builds the screen from the started intent; its extras carry the job id and the side
        // the code is for.
        Activity qr = open(nextStarted(3000));
        assertEquals("15011", qr.getIntent().getStringExtra("job_id"));
        assertEquals("worker", qr.getIntent().getStringExtra("type"));
        assertNotNull(((ImageView) qr.findViewById(R.id.imgQrCode)).getDrawable());

        // the customer checks in; confirming with a password needs their own password
        FragmentActivity c = job(CUSTOMER, STARTED, false);
        checkIn(c, R.id.btnArrived, 13.7311, 100.5409);
        status(c, R.string.job_status7);
        c.findViewById(R.id.btnScanInstead).performClick();
        DialogScanInstead instead = dialog(c, DialogScanInstead.class);
        instead.requireView().findViewById(R.id.btnSubmit).performClick();
        assertAlert(c.getString(R.string.enter_your_password));
        ((EditText) instead.requireView().findViewById(R.id.edtPassword)).setText("pass9999");
        instead.requireView().findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> shown(c, DialogContactStaff.class) != null, 5000);
        status(c, R.string.job_status7);

        // the worker scans the customer's code
        FragmentActivity w2 = job(WORKER, STARTED, false);
        w2.findViewById(R.id.btnScan2).performClick();
        ActivityScanQRCodeWorker scan = (ActivityScanQRCodeWorker) next(ActivityScanQRCodeWorker.class);
        String confirmed = scan.getString(R.string.confirmed_meet);
        // the worker's own code does not end the job
        camera(scan::handleResult, "15011,worker");
        idleUntil(() -> shown(scan, DialogContactStaff2.class) != null, 5000);
        assertEquals(0, alertsSaying(confirmed));
        // the hardware reader's read is sent; the same code then read by the camera is not sent again
        scan.sendBroadcast(new Intent("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP").putExtra("Decoder_Data", "15011,customer"));
        assertAlert(confirmed);
        camera(scan::handleResult, "15011,customer");
        assertEquals(1, alertsSaying(confirmed));
        status(w2, R.string.job_status10);
    }

    @Test
    public void workerLooksAtTheCustomerThenReviewsThem() {
        FragmentActivity w = job(WORKER, "Sukhumvit 24 Residence", true);
        status(w, R.string.job_status10);

        w.findViewById(R.id.tvName).performClick();
        Activity profile = next(ActivityProfileCustomer.class);
        RecyclerView given = profile.findViewById(R.id.listReview);
        // Waits for both existing reviews of the customer before checking them.
        idleUntil(() -> rowTexts(given, R.id.tvPoint).size() == 2, 5000);
        assertEquals("Ann", text(profile, R.id.tvName));
        // The customer's score reads 7.5 before the worker's review and 5.0 after it.
        assertEquals("7.5", text(profile, R.id.tvScore));
        assertEquals(List.of(w.getString(R.string.like), w.getString(R.string.indifferent)), rowTexts(given, R.id.tvPoint));
        // The first review's tags are read from the nested list inside its row.
        assertEquals(List.of("Polite"), rowTexts(row(given, 0).findViewById(R.id.list1), R.id.tvTitle));
        // The score on the job screen opens the customer's full review list, showing the same
        // score and two reviews.
        w.findViewById(R.id.viewScore).performClick();
        Activity reviews = next(ActivityReviewCustomer.class);
        idleUntil(() -> text(reviews, R.id.tvScore).equals("7.5"), 5000);
        assertEquals(2, rowTexts(reviews.findViewById(R.id.recyclerView), R.id.tvPoint).size());

        w.findViewById(R.id.btnReview).performClick();
        Activity review = next(ActivityReviewJobs.class);
        review.findViewById(R.id.btnSubmit).performClick();
        assertAlert(review.getString(R.string.select_rating));
        // The lowest rating is chosen here, so its tags include "Rude"; picking "Other comment"
        // again makes hashtag text required.
        review.findViewById(R.id.btnPoint3).performClick();
        RecyclerView tags = review.findViewById(R.id.list1);
        idleUntil(() -> rowTexts(tags, R.id.tvTitle).contains("Rude"), 5000);
        tap(tags, R.id.tvTitle, "Rude");
        tap(tags, R.id.tvTitle, "Other comment");
        review.findViewById(R.id.btnSubmit).performClick();
        assertAlert(review.getString(R.string.enter_hashtags));
        ((EditText) review.findViewById(R.id.edtHashtag)).setText("Shouted at the staff.");
        review.findViewById(R.id.btnSubmit).performClick();
        idleUntil(review::isFinishing, 5000);
        status(w, R.string.job_status11);
        assertEquals(w.getString(R.string.dislike), text(w, R.id.tvPoint2));

        w.findViewById(R.id.tvName).performClick();
        Activity again = next(ActivityProfileCustomer.class);
        RecyclerView now = again.findViewById(R.id.listReview);
        idleUntil(() -> rowTexts(now, R.id.tvPoint).size() == 3, 5000);
        // The new review comes first in the customer's profile, with both ticked tags.
        assertEquals(w.getString(R.string.dislike), rowTexts(now, R.id.tvPoint).get(0));
        assertEquals(List.of("Rude", "Other comment"), rowTexts(row(now, 0).findViewById(R.id.list1), R.id.tvTitle));
        assertEquals("5.0", text(again, R.id.tvScore));
    }

    @Test
    public void jobScreensFollowTheOtherSideAndCountDown() throws Exception {
        FragmentActivity c = job(CUSTOMER, REQUEST, false);
        status(c, R.string.job_status1);
        // the worker accepts on their own phone: the open screen shows it without a tap
        JSONObject terms = new JSONObject().put("job_id", "15001").put("job_date", "2030-01-10").put("job_time", "14:00:00")
                .put("job_hour", "2").put("job_price", "1000");
        // otherPhone sends the worker's answer outside the UI, as another device would, and the
        // backend must answer with a true status.
        assertTrue(otherPhone(WORKER, "worker/workerUpdateTimeJobs", terms).getBoolean("status"));
        // The customer's open screen must change to job_status3 and show its confirm buttons
        // without any tap.
        status(c, R.string.job_status3);
        assertEquals(View.VISIBLE, c.findViewById(R.id.viewBtn1).getVisibility());

        // a started job counts down to its time, every second
        FragmentActivity w = job(WORKER, STARTED, false);
        status(w, R.string.job_status5);
        // The countdown text is four colon-separated numbers; waiting up to 3000 ms for it to
        // differ shows that it ticks.
        assertEquals(w.getString(R.string.time3), text(w, R.id.tvRunTime));
        String shown = text(w, R.id.tvRunTime1);
        assertTrue(shown, shown.matches("\\d+:\\d\\d:\\d\\d:\\d\\d"));
        idleUntil(() -> !text(w, R.id.tvRunTime1).equals(shown), 3000);
        assertTrue(text(w, R.id.tvRunTime1).matches("\\d+:\\d\\d:\\d\\d:\\d\\d"));
    }

    // ---- both sides' screens ---------------------------------------------------------------------------

    /** The job screens opened since the last sign-in. */
    private static final List<Activity> opened = new ArrayList<>();

    /**
     * Signs in as this user and opens the job list of the jobs tab. The one signed in before signs
     * out first, and the job screens they had open stop, as Android stops the screens a new one covers
     * (what they had started runs to its end while they still show: AppDriver.signInAs).
     */
    private static FragmentActivity jobsTab(String phone) {
        // Settles what is pending before the screens are stopped.
        AppDriver.settle(0);
        // Instrumentation calls onPause and onStop on each screen opened since the last sign-in,
        // in that order, as Android does for a covered screen.
        Instrumentation android = new Instrumentation();
        for (Activity screen : opened) {
            android.callActivityOnPause(screen);
            android.callActivityOnStop(screen);
        }
        opened.clear();
        // The main screen class is chosen by the phone: the customer screen for CUSTOMER,
        // otherwise the provider screen.
        FragmentActivity main = (FragmentActivity) AppDriver.signInAs(phone, "pass1234", phone.equals(CUSTOMER) ? ActivityMainCustomer.class : ActivityMainProvider.class);
        main.findViewById(R.id.tabList).performClick();
        // viewJob exists only once the list tab has built its view, so the wait comes before the
        // click.
        idleUntil(() -> main.findViewById(R.id.viewJob) != null, 3000);
        // the board tab's counts come first, so they don't land over the job tab's
        AppDriver.settle(0);
        main.findViewById(R.id.viewJob).performClick();
        return main;
    }

    /** The user's job at this place, opened from the jobs tab (in progress, or finished). */
    private static FragmentActivity job(String phone, String place, boolean finished) {
        FragmentActivity main = jobsTab(phone);
        // Finished jobs live in a separate list, shown after the finished button is clicked.
        if (finished) main.findViewById(R.id.btnFinish).performClick();
        RecyclerView jobs = main.findViewById(finished ? R.id.list3 : R.id.list);
        idleUntil(() -> rowTexts(jobs, R.id.tvPlace).contains(place), 5000);
        tap(jobs, R.id.tvPlace, place);
        FragmentActivity job = (FragmentActivity) next(phone.equals(CUSTOMER) ? ActivityJobByID.class : ActivityJobByIDWorker.class);
        // Recorded so the next sign-in pauses and stops this screen.
        opened.add(job);
        // The job screen has loaded once its place matches the row that was tapped.
        idleUntil(() -> text(job, R.id.tvPlace).equals(place), 5000);
        return job;
    }

    private static void status(Activity job, int status) {
        String expected = job.getString(status);
        // Matches by prefix, so a status text with more words after it still counts; the assert
        // then fails with the text actually shown.
        idleUntil(() -> text(job, R.id.tvStatus).startsWith(expected), 5000);
        assertTrue(text(job, R.id.tvStatus), text(job, R.id.tvStatus).startsWith(expected));
    }

    private static <T extends DialogFragment> T dialog(FragmentActivity screen, Class<T> type) {
        // Ready only once the fragment exists, its Dialog is created and on screen; if that never
        // happens within 3000 ms the result may be null or a dialog not yet showing.
        idleUntil(() -> shown(screen, type) != null && shown(screen, type).getDialog() != null && shown(screen, type).getDialog().isShowing(), 3000);
        return shown(screen, type);
    }

    /** Confirms the dialog and waits for the answer, which closes it. */
    private static void submit(FragmentActivity screen, Class<? extends DialogFragment> type) {
        dialog(screen, type).requireView().findViewById(R.id.btnSubmit).performClick();
        // Waits for the fragment to be removed; the assert makes a dialog that stays open, as on a
        // refused answer, fail here.
        assertTrue(idleUntil(() -> shown(screen, type) == null, 5000));
    }

    /** At the place, the user presses check-in; the dialog gets the device's fix there, then is confirmed. */
    private static void checkIn(FragmentActivity screen, int button, double latitude, double longitude) {
        // The location is reported before the click, so the dialog can find a fix as soon as it
        // asks.
        AppDriver.moveTo(latitude, longitude);
        screen.findViewById(button).performClick();
        DialogCustomerArrived arrived = dialog(screen, DialogCustomerArrived.class);
        // the device keeps reporting where it is; the dialog asks for one fix once it may use the location
        assertTrue(idleUntil(() -> {
            AppDriver.moveTo(latitude, longitude);
            // Polls until the dialog's latitude equals the target exactly; == on doubles holds
            // because the very same value is reported each time.
            return arrived.getLatitude() == latitude;
        }, 3000));
        arrived.requireView().findViewById(R.id.btnSubmit).performClick();
        idleUntil(() -> shown(screen, DialogCustomerArrived.class) == null, 5000);
    }

    /** The customer's credits as the worker's job screen shows them ("5,000.00"). */
    private static double credits(Activity workerJob) {
        // Strips the grouping commas and parses: "5,000.00" gives 5000.0.
        return Double.parseDouble(text(workerJob, R.id.tvPoint).replace(",", ""));
    }
}
