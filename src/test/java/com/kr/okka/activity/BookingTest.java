/*
 * A customer booking one worker is driven against the reseeded local backend, from the profile
 * through the booking form, the place screens and the preview. The helpers open the form from a
 * given main screen, fill it the way a user would, open picker dialogs and the date picker and
 * wait for them to close, and expect a given alert on Save. Two tests check where a place opens in
 * the maps app: from the preview the data string carries the coordinates as the map handed them
 * back, and from a saved job it carries them to five decimals. The device location is set before
 * each test, so the map first centres on that point. Other tests press Save once per missing field
 * and trigger the credit and busy-worker refusals.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.nextStarted;
import static com.kr.okka.AppDriver.open;
import static com.kr.okka.AppDriver.shown;
import static com.kr.okka.AppDriver.signIn;
import static com.kr.okka.AppDriver.row;
import static com.kr.okka.AppDriver.rowTexts;
import static com.kr.okka.AppDriver.text;
import static com.kr.okka.AppDriver.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.map.ActivityMapHistory;
import com.kr.okka.map.ActivityMapSearch;
import com.kr.okka.map.ActivityMapView;
import com.kr.okka.select.DialogHour;
import com.kr.okka.select.DialogMoney2;
import com.kr.okka.select.DialogTime;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** A customer books a worker from the worker's profile, and the job's place opens in the maps app. */
@RunWith(BackendRunner.class)
public class BookingTest {

    /**
     * Reseeds so the worker, the earlier places and the existing jobs are the same in every test.
     * The fixed position is where the map screen first centres, which the map test relies on.
     */
    @Before
    public void freshBackend() {
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
        AppDriver.moveTo(13.7563, 100.5018);
    }

    @Test
    public void customerBooksWorkerFromProfileThroughAPlaceUsedBefore() {
        // Each booking starts from the worker's profile through the helper below, with the seeded
        // customer signed in.
        ActivityMeeting2 form = bookingForm();
        fill(form, "Dinner, then the rooftop bar. My line id is ann95", tomorrow());
        ActivityMapHistory places = (ActivityMapHistory) next(ActivityMapHistory.class);
        RecyclerView used = places.findViewById(R.id.list_view);
        // Waits until the backend's places have filled the list before tapping one by name.
        idleUntil(() -> used.getAdapter().getItemCount() > 1, 5000);
        tap(used, R.id.tvName, "Ratchada Night Market Hall");

        Activity preview = next(ActivityMeetingPreview.class);
        // The expected text has the seven characters of "line id" replaced by seven asterisks,
        // while the id itself stays as typed.
        assertEquals("Dinner, then the rooftop bar. My ******* is ann95", text(preview, R.id.tvDetail));
        assertEquals("Ratchada Night Market Hall", text(preview, R.id.tvPlace));
        // No price was picked, so the preview shows the worker's minimum, formatted with a
        // grouping separator.
        assertEquals("1,500", text(preview, R.id.tvCost));
        assertEquals("20:00", text(preview, R.id.tvTime));
        preview.findViewById(R.id.btnSave).performClick();

        // the jobs tab opens on the new request, the soonest job first
        FragmentActivity main = (FragmentActivity) next(ActivityMainCustomer.class);
        RecyclerView jobs = main.findViewById(R.id.list);
        idleUntil(() -> rowTexts(jobs, R.id.tvPlace).contains("Ratchada Night Market Hall"), 5000);
        // Index 0 is the top row. The booking for tomorrow must sort ahead of the seeded jobs.
        assertEquals("Ratchada Night Market Hall", rowTexts(jobs, R.id.tvPlace).get(0));
        assertEquals(main.getString(R.string.job_status1), rowTexts(jobs, R.id.tvStatus).get(0));
        tap(jobs, R.id.tvPlace, "Ratchada Night Market Hall");
        Activity job = next(ActivityJobByID.class);
        // The job screen loads its details from the backend, so its status is polled before the
        // other labels are read.
        idleUntil(() -> text(job, R.id.tvStatus).equals(job.getString(R.string.job_status1)), 5000);
        assertEquals("Bee", text(job, R.id.tvName));
        assertEquals("Ratchada Night Market Hall", text(job, R.id.tvPlace));
    }

    @Test
    public void placeFoundWithTheMapSearchAndPickedOnTheMap() {
        fill(bookingForm(), "Photo walk", tomorrow());
        // Skips the earlier places and opens the map search instead.
        next(ActivityMapHistory.class).findViewById(R.id.btnMap2).performClick();
        ActivityMapSearch search = (ActivityMapSearch) next(ActivityMapSearch.class);

        // the Places search suggests the places whose name holds the typed words
        AutoCompleteTextView field = search.findViewById(R.id.autoCompleteEditText);
        // The autocomplete field is focused first so the typed text triggers suggestions the way
        // typing would.
        field.requestFocus();
        field.setText("thong lo");
        // Suggestions arrive from the search asynchronously, so the test polls until the adapter
        // holds at least one.
        idleUntil(() -> field.getAdapter().getCount() > 0, 5000);
        assertTrue(field.getAdapter().getItem(0).toString().contains("Thong Lo Tower, 55 Thong Lo Road"));

        // choose from map: the map screen hands back the point under its pin
        search.findViewById(R.id.btnChooseFromMap).performClick();
        // The map screen is started for a result. The test takes its intent and creates the screen
        // itself with open.
        Intent pick = nextStarted(3000);
        ActivityMapView mapView = (ActivityMapView) open(pick);
        SupportMapFragment map = (SupportMapFragment) mapView.getSupportFragmentManager().findFragmentById(R.id.map);
        // The map first centres on the position set in freshBackend. Waiting for that avoids
        // moving a map that has not loaded yet.
        idleUntil(() -> camera(map).latitude == 13.7563, 3000);
        // Moves the camera the way a user dragging the map would, so the pin sits over the new
        // point.
        map.getMapAsync(m -> m.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(13.732, 100.583), 16f)));
        idleUntil(() -> camera(map).latitude == 13.732, 3000);
        mapView.findViewById(R.id.btnSubmit).performClick();
        // Robolectric does not deliver activity results by itself, so the map screen's result code
        // and intent are handed to the search screen by hand.
        shadowOf(search).receiveResult(pick, shadowOf(mapView).getResultCode(), shadowOf(mapView).getResultIntent());

        ((EditText) search.findViewById(R.id.edtPlace)).setText("Thong Lo Tower rooftop");
        ((EditText) search.findViewById(R.id.edtAddress)).setText("32nd floor");
        search.findViewById(R.id.btnSubmit).performClick();
        Activity preview = next(ActivityMeetingPreview.class);
        assertEquals("Thong Lo Tower rooftop", text(preview, R.id.tvPlace));
        assertEquals("32nd floor", text(preview, R.id.tvAddress));
        preview.findViewById(R.id.btnOpenToMap).performClick();
        // From the preview, the coordinates appear as the map handed them back, with the typed
        // place name in brackets.
        assertEquals("http://maps.google.com/maps?q=loc:13.732,100.583 (Thong Lo Tower rooftop)", nextStarted(3000).getDataString());
    }

    @Test
    public void fieldsAreCheckedInOrderBeforeThePlace() {
        ActivityMeeting2 form = bookingForm();
        // Turning the GPS provider off first shows that the location check comes before every
        // field.
        LocationManager gps = (LocationManager) form.getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Each save call presses Save and expects the named alert, so the order of these lines is
        // the order of the form's checks.
        save(form, R.string.warn14);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        save(form, R.string.enter_job_detail);
        ((EditText) form.findViewById(R.id.edtRemark)).setText("Dinner");
        save(form, R.string.select_location_format);
        form.findViewById(R.id.btnStyle1).performClick();
        save(form, R.string.select_working_time);
        pick(form, R.id.btnHour, DialogHour.class, R.id.list, "2");
        // ticking "no price" and unticking it again clears the price
        form.findViewById(R.id.imgCheckBoxMoney).performClick();
        form.findViewById(R.id.imgCheckBoxMoney).performClick();
        // After the tick and untick, the form asks for a price again instead of accepting the
        // worker's own price.
        save(form, R.string.enter_price);
        form.findViewById(R.id.imgCheckBoxMoney).performClick();
        // With the box ticked again, the price is no longer required and the form moves on to the
        // missing start time.
        save(form, R.string.select_time);
        pick(form, R.id.btnTime, DialogTime.class, R.id.list, "00:00");
        save(form, R.string.over30);
        // the day after tomorrow: just before midnight, 00:00 tomorrow is under 30 minutes away
        Calendar day = tomorrow();
        // tomorrow returns a fresh Calendar, so moving it one more day does not affect any other
        // caller.
        day.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(form, day);
        form.findViewById(R.id.btnSave).performClick();

        // All fields now pass, so Save opens the places screen, and from there the map search.
        next(ActivityMapHistory.class).findViewById(R.id.btnMap2).performClick();
        Activity search = next(ActivityMapSearch.class);
        search.findViewById(R.id.btnSubmit).performClick();
        // Submitting the search with no place name is refused on the search screen itself.
        assertAlert(search.getString(R.string.enter_place));
    }

    @Test
    public void bookingRefusedForTooLittleCreditAndForABusyWorker() {
        // This test signs in itself because it books twice from the same main screen.
        Activity main = signIn("0811111111", "pass1234", ActivityMainCustomer.class);
        ActivityMeeting2 form = bookingForm(main);
        // The price is picked before fill, which leaves the price untouched, so the booking asks
        // for 20,000.
        pick(form, R.id.btnMoney, DialogMoney2.class, R.id.list_select, "20000");
        fill(form, "Weekend trip", tomorrow());
        Activity preview = previewFromHistory();
        preview.findViewById(R.id.btnSave).performClick();
        // The preview's Save checks credit against the price and raises the top-up alert instead
        // of booking.
        assertAlert(preview.getString(R.string.please_top_up));

        // the worker already has a job from 20:00 on 12 January 2030
        Calendar taken = Calendar.getInstance();
        // set changes only year, month and day, and the time-of-day fields left over do not matter
        // because fill picks 20:00.
        taken.set(2030, Calendar.JANUARY, 12);
        form = bookingForm(main);
        // The seeded job of this worker starts at that same hour on that day, so the booking
        // collides with it.
        fill(form, "Dinner", taken);
        preview = previewFromHistory();
        preview.findViewById(R.id.btnSave).performClick();
        // The refusal for a clash with an existing job is the busy alert.
        assertAlert(preview.getString(R.string.busy));
    }

    @Test
    public void jobPlaceOpensInTheMapsApp() {
        FragmentActivity main = (FragmentActivity) signIn("0811111111", "pass1234", ActivityMainCustomer.class);
        // The jobs view exists only once the list tab's fragment is laid out, hence the wait
        // before clicking it.
        main.findViewById(R.id.tabList).performClick();
        idleUntil(() -> main.findViewById(R.id.viewJob) != null, 3000);
        main.findViewById(R.id.viewJob).performClick();
        RecyclerView jobs = main.findViewById(R.id.list);
        // Jobs come from the backend, so the seeded job's place is polled for before the row is
        // tapped.
        idleUntil(() -> rowTexts(jobs, R.id.tvPlace).contains("Thong Lo Tower"), 5000);
        tap(jobs, R.id.tvPlace, "Thong Lo Tower");
        Activity job = next(ActivityJobByID.class);
        idleUntil(() -> text(job, R.id.tvPlace).equals("Thong Lo Tower"), 5000);
        job.findViewById(R.id.btnOpenToMap).performClick();
        Intent maps = nextStarted(3000);
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The intent names the maps app's package, not only a view action, so this app opens it
        // directly.
        assertEquals("com.google.android.apps.maps", maps.getComponent().getPackageName());
        // The job screen formats the saved coordinates to five decimals, unlike the preview in the
        // map test.
        assertEquals("http://maps.google.com/maps?q=loc:13.73200,100.58300 (Thong Lo Tower)", maps.getDataString());
    }

    // ---- the booking form, as a user fills it ----------------------------------------------------

    /** Signs in as the customer and opens the booking form from the profile of worker 3 (Bee, minimum 1,500). */
    private static ActivityMeeting2 bookingForm() {
        // Signs in, then hands the main screen to the overload below.
        return bookingForm(signIn("0811111111", "pass1234", ActivityMainCustomer.class));
    }

    /** The profile as a row of the workers list opens it, then its booking button. */
    private static ActivityMeeting2 bookingForm(Activity main) {
        // The profile is started directly with the worker's id extra instead of through the
        // workers list.
        Activity profile = open(new Intent(main, ActivityProfileDetail.class).putExtra("id", 3));
        // Waits for the profile to show the worker's name loaded from the backend before pressing
        // its booking button.
        idleUntil(() -> "Bee".equals(text(profile, R.id.tvName)), 5000);
        profile.findViewById(R.id.btnMeeting).performClick();
        return (ActivityMeeting2) next(ActivityMeeting2.class);
    }

    /** Detail, a store, 2 hours, 20:00 on the day, then Next. */
    private static void fill(ActivityMeeting2 form, String detail, Calendar day) {
        ((EditText) form.findViewById(R.id.edtRemark)).setText(detail);
        // Chooses the second location format, as in the other booking steps.
        form.findViewById(R.id.btnStyle2).performClick();
        pick(form, R.id.btnHour, DialogHour.class, R.id.list, "2");
        pick(form, R.id.btnTime, DialogTime.class, R.id.list, "20:00");
        // The date is picked last, after the time, so a time check against the default date does
        // not stop Save.
        pickDate(form, day);
        // With every field set, Save goes on to the places screen. Callers pick it up with next.
        form.findViewById(R.id.btnSave).performClick();
    }

    /**
     * Opens the preview through a seeded earlier place, so the busy and credit tests need no map
     * screens.
     */
    private static Activity previewFromHistory() {
        ActivityMapHistory places = (ActivityMapHistory) next(ActivityMapHistory.class);
        RecyclerView used = places.findViewById(R.id.list_view);
        idleUntil(() -> used.getAdapter().getItemCount() > 1, 5000);
        tap(used, R.id.tvName, "Silom Garden Hotel");
        return next(ActivityMeetingPreview.class);
    }

    /** Opens a picker dialog with its control and taps the row that shows the value. */
    private static void pick(FragmentActivity screen, int control, Class<? extends DialogFragment> picker, int list, String value) {
        screen.findViewById(control).performClick();
        // A dialog fragment shows its dialog after the transaction runs, so the wait covers both
        // the fragment and its dialog.
        idleUntil(() -> shown(screen, picker) != null && shown(screen, picker).getDialog() != null, 3000);
        tap(shown(screen, picker).getDialog().findViewById(list), R.id.tvName, value);
        // Waiting for the fragment to go keeps the next click from reaching a dismissed dialog.
        idleUntil(() -> shown(screen, picker) == null, 3000);
    }

    private static void pickDate(Activity screen, Calendar day) {
        screen.findViewById(R.id.btnDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait's result is not asserted. A picker that stays open shows up as a failure in a
        // later step.
        idleUntil(() -> !picker.isShowing(), 3000);
    }

    private static void save(Activity form, int alert) {
        form.findViewById(R.id.btnSave).performClick();
        // The alert's text is read from the form's resources, so the expectation follows the
        // device locale.
        assertAlert(form.getString(alert));
    }

    private static Calendar tomorrow() {
        // Starts from the current time, so a caller that sets only the date keeps today's time of
        // day.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        return day;
    }

    /** Where the map's camera is now (the point under the map screen's pin). */
    private static LatLng camera(SupportMapFragment map) {
        // A lambda cannot assign a local variable, so the one-element array carries the target
        // out. It stays at 0,0 if the map callback never runs.
        LatLng[] target = {new LatLng(0, 0)};
        map.getMapAsync(m -> target[0] = m.getCameraPosition().target);
        // Idling the main looper runs the queued getMapAsync callback before the value is read.
        shadowOf(Looper.getMainLooper()).idle();
        return target[0];
    }
}
