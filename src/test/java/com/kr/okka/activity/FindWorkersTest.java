/*
 * Drives the customer's worker-finding home screen against a freshly reseeded local backend. Each
 * test signs a customer in, waits for the first page of workers, then uses paging, name search,
 * sort or the saved filter, and checks only what the views show. The static helpers read that
 * screen state. names and numbers collect per-row texts from the main list, while dialog and
 * dialogList poll the fragment manager until a tagged dialog has a view. Waits go through
 * idleUntil, which takes a condition and a time budget and returns whether the condition came
 * true, so several asserts check the condition again afterwards to report the values actually
 * seen.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.back;
import static com.kr.okka.AppDriver.clickRow;
import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.rowTexts;
import static com.kr.okka.AppDriver.signIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.slider.RangeSlider;
import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(BackendRunner.class)
public class FindWorkersTest {

    /**
     * Runs before every test, so each test starts from the same seeded data with permissions
     * already granted. The tests compare exact seeded names and counts, so one test's edits would
     * otherwise change what the next one sees.
     */
    @Before
    public void freshBackend() {
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
    }

    /** A customer signs in in Bangkok; the home list loads once the GPS has a fix. */
    static Activity home(String phone) {
        // Every customer in these tests uses the same password; the class argument is the screen
        // type signIn returns.
        Activity main = signIn(phone, "pass1234", ActivityMainCustomer.class);
        showsList(main);
        return main;
    }

    /**
     * Polls for up to 8 seconds until the list's adapter has at least one row. The same
     * coordinates are sent on every poll rather than once, so the wait does not depend on when the
     * screen starts using the location.
     */
    static void showsList(Activity main) {
        RecyclerView list = main.findViewById(R.id.list2);
        assertTrue("no workers listed", idleUntil(() -> {
            AppDriver.moveTo(13.7563, 100.5018);
            return list.getAdapter().getItemCount() > 0;
        }, 8000));
    }

    /**
     * Texts of each row's tvName in display order; callers compare whole lists, so both order and
     * length matter.
     */
    static List<String> names(Activity screen) {
        return rowTexts(screen.findViewById(R.id.list2), R.id.tvName);
    }

    /** The view of the dialog a screen shows under the tag its code gives it, once it shows. */
    static View dialog(Activity screen, String tag) {
        // A one-element array lets the polling lambda hand the view out, since a lambda can only
        // capture effectively final locals.
        View[] view = new View[1];
        // The wait's result is not checked here: if no view appears within 5 seconds, null is
        // returned.
        idleUntil(() -> {
            // Casts the screen to AppCompatActivity and the tagged fragment to DialogFragment.
            // getView stays null until the dialog's view is created, and that is what the loop
            // waits for.
            DialogFragment dialog = (DialogFragment) ((AppCompatActivity) screen).getSupportFragmentManager().findFragmentByTag(tag);
            view[0] = dialog == null ? null : dialog.getView();
            return view[0] != null;
        }, 5000);
        return view[0];
    }

    /**
     * Waits first for the dialog and then, separately, for its list to get rows, because the
     * options can arrive after the dialog itself shows.
     */
    static RecyclerView dialogList(Activity screen, String tag, int listId) {
        RecyclerView list = dialog(screen, tag).findViewById(listId);
        idleUntil(() -> list.getAdapter().getItemCount() > 0, 5000);
        return list;
    }

    /** The numbers a list's rows show in the view of this id ("1,500" is 1500, "2.5km" is 2.5; "- km", or a row not shown yet, is none). */
    static List<Double> numbers(Activity screen, int id) {
        List<Double> out = new ArrayList<>();
        // Null entries keep positions aligned with rows, so index i still matches row i. Any text
        // with other letters, after km and commas are removed, would make parseDouble throw.
        for (String t : rowTexts(screen.findViewById(R.id.list2), id))
            out.add(t == null || t.startsWith("-") ? null : Double.parseDouble(t.replace("km", "").replace(",", "")));
        return out;
    }

    @Test
    public void homeListsNearbyWorkersPageByPage() {
        Activity main = home("0811111111");
        // The exact first page of ten. Later steps reuse it to check that Load more appends after
        // it and that Reset brings back exactly this page.
        List<String> first = Arrays.asList("Ann", "Mali", "Mint", "Ploy", "Fah", "Som", "Pim", "Joy", "Beam", "Fon");
        assertEquals(first, names(main));
        // class tiles: workers per customer class, added up; classes 2 to 4 take only this seed's
        // Ploy and Som, Mint and Fon, Tong (every other worker takes every class)
        int[] tiles = new int[4];
        // Each tile's text starts with its count followed by a space, so split(" ")[0] takes the
        // count; a text such as "7 ..." gives 7.
        int[] tileIds = {R.id.tvNumPerson1, R.id.tvNumPerson2, R.id.tvNumPerson3, R.id.tvNumPerson4};
        for (int i = 0; i < 4; i++)
            tiles[i] = Integer.parseInt(((TextView) main.findViewById(tileIds[i])).getText().toString().split(" ")[0]);
        // The tiles hold running totals, so each difference between neighbours is what that class
        // adds: tile 2 minus tile 1 must be 2, tile 3 minus tile 2 must be 2, and tile 4 minus
        // tile 3 must be 1. Absolute values are not asserted.
        assertArrayEquals(new int[]{2, 2, 1}, new int[]{tiles[1] - tiles[0], tiles[2] - tiles[1], tiles[3] - tiles[2]});
        // customer 1 (5000 credits) is in class 3
        main.findViewById(R.id.viewClass4).performClick();
        // For this class-3 customer, tapping the class-4 tile must start ActivityTransaction, read
        // from the component of the next started Intent.
        assertEquals(ActivityTransaction.class.getName(), AppDriver.nextStarted(2000).getComponent().getClassName());

        // One Load more must keep the first ten rows unchanged and first. Reset must then cut the
        // list back to exactly ten.
        main.findViewById(R.id.btnLoadMore).performClick();
        idleUntil(() -> names(main).size() > 10, 5000);
        List<String> two = names(main);
        assertEquals(first, two.subList(0, 10));
        main.findViewById(R.id.btnReset).performClick();
        idleUntil(() -> names(main).size() == 10, 5000);
        assertEquals(first, names(main));

        // the pages follow until none is left (how many, other seeds' workers decide)
        View more = main.findViewById(R.id.btnLoadMore);
        // The loop ends when Load more hides or after ten pages, so paging that never ends fails
        // the GONE assertion below instead of looping forever. Each click must either add rows or
        // hide the button within 5 seconds.
        for (int pages = 0; more.getVisibility() == View.VISIBLE && pages < 10; pages++) {
            // Captured before the click so the wait can tell whether rows were added.
            int shown = names(main).size();
            more.performClick();
            assertTrue(idleUntil(() -> names(main).size() > shown || more.getVisibility() == View.GONE, 5000));
        }
        assertEquals(View.GONE, more.getVisibility());
        List<String> all = names(main);
        // Later pages never reorder the rows that were already shown.
        assertEquals(two, all.subList(0, two.size()));
        assertTrue(all.subList(10, all.size()).containsAll(Arrays.asList("Nok", "Somchai", "Dao")));
        // nearby: every row is within the filter's 350 km of the customer (none far or with no place)
        for (Double km : numbers(main, R.id.tvDistance)) assertTrue("not nearby: " + km, km != null && km <= 350);
        // after the last page, Reset starts page 1 again
        main.findViewById(R.id.btnReset).performClick();
        assertTrue(idleUntil(() -> first.equals(names(main)), 5000));
        // Load more must be visible again, because page 1 is no longer the last page shown.
        assertEquals(View.VISIBLE, more.getVisibility());

        clickRow(main.findViewById(R.id.list2), 1);
        // The profile screen must receive 12001 in the "id" extra; 0 would mean the extra was not
        // put.
        assertEquals(12001, next(ActivityProfileDetail.class).getIntent().getIntExtra("id", 0));
    }

    @Test
    public void searchShowsOnlyMatchingWorkers() {
        Activity main = home("0811111111");
        main.findViewById(R.id.btnSearch).performClick();
        // An empty search box raises the please_key alert and leaves the ten-row page as it was.
        assertAlert(main.getString(R.string.please_key));
        assertEquals(10, names(main).size());

        ((EditText) main.findViewById(R.id.edtSearch)).setText("som");
        // The lowercase "som" lists capitalised names, so the search ignores case. The wait's
        // result is unused because the assertion below reports the actual list if the wait timed
        // out.
        main.findViewById(R.id.btnSearch).performClick();
        idleUntil(() -> names(main).equals(Arrays.asList("Som", "Somchai")), 5000);
        assertEquals(Arrays.asList("Som", "Somchai"), names(main));

        // a worker beyond the list's distance is found by name
        ((EditText) main.findViewById(R.id.edtSearch)).setText("Ning");
        main.findViewById(R.id.btnSearch).performClick();
        idleUntil(() -> names(main).equals(Arrays.asList("Ning")), 5000);
        assertEquals(Arrays.asList("Ning"), names(main));
    }

    @Test
    public void chosenSortOrdersTheList() {
        Activity main = home("0811111111");
        main.findViewById(R.id.btnSort).performClick();
        // The sort picker registers under the tag "Sample Fragment". Its option is found by its
        // label text, not by position.
        RecyclerView options = dialogList(main, "Sample Fragment", R.id.rvList);
        String cheapest = main.getString(R.string.sort_customer_2);
        clickRow(options, rowTexts(options, R.id.tvName).indexOf(cheapest));

        // a full page, its rates going up
        BooleanSupplier byRate = () -> {
            // True only for a full page of ten rates in ascending order. Any unparsed price (null)
            // fails it, and so does any drop between neighbours, such as 800 then 700; equal
            // neighbours pass.
            List<Double> rates = numbers(main, R.id.tvPrice);
            if (rates.contains(null)) return false;
            for (int i = 1; i < rates.size(); i++) if (rates.get(i) < rates.get(i - 1)) return false;
            return rates.size() == 10;
        };
        idleUntil(byRate, 5000);
        // Evaluated again after the wait so that a failure message shows the rates seen.
        assertTrue("rates " + numbers(main, R.id.tvPrice), byRate.getAsBoolean());
        // The chosen option's label is copied into tvSort.
        assertEquals(cheapest, ((TextView) main.findViewById(R.id.tvSort)).getText().toString());
    }

    @Test
    public void savedFilterIsWhatTheListShows() {
        Activity main = home("0811111111");
        main.findViewById(R.id.btnFilter).performClick();
        // next returns the started filter screen; its dia dialog must close before the form is
        // used.
        ActivityFilter filter = (ActivityFilter) next(ActivityFilter.class);
        idleUntil(() -> !filter.dia.isShowing(), 5000);

        // rate 1000 to 2000, men only (Beam and Somchai)
        ((RangeSlider) filter.findViewById(R.id.rangeSlider)).setValues(1000f, 2000f);
        filter.findViewById(R.id.btnAll1).performClick();
        filter.findViewById(R.id.btnAllSex).performClick();
        filter.findViewById(R.id.btnSex).performClick();
        RecyclerView sexes = dialogList(filter, "Sample Fragment", R.id.list);
        // The sex is picked by its label and confirmed with the dialog's own submit. The summary
        // text then ends each chosen name with a space.
        clickRow(sexes, rowTexts(sexes, R.id.tvName).indexOf("Male"));
        dialog(filter, "Sample Fragment").findViewById(R.id.btnSubmit).performClick();
        assertEquals("Male ", ((TextView) filter.findViewById(R.id.tvDataListSex)).getText().toString());
        // working in Pathum Thani
        filter.findViewById(R.id.btnProvince).performClick();
        RecyclerView areas = dialogList(filter, "Sample Fragment", R.id.list);
        clickRow(areas, rowTexts(areas, R.id.tvName).indexOf("Pathum Thani"));
        dialog(filter, "Sample Fragment").findViewById(R.id.btnSubmit).performClick();
        assertEquals("Pathum Thani ", ((TextView) filter.findViewById(R.id.tvDataListArea)).getText().toString());
        // Submitting saves the filter and closes the screen; the wait gives the save time to
        // finish.
        filter.findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(filter::isFinishing, 5000));

        // After going back, the home list reloads with the saved filter. The location is sent
        // again on each poll, as in showsList.
        back(main);
        idleUntil(() -> {
            AppDriver.moveTo(13.7563, 100.5018);
            return names(main).equals(Arrays.asList("Beam"));
        }, 8000);
        assertEquals(Arrays.asList("Beam"), names(main));
        // The third row of list1 sums up the active price range.
        assertEquals("Rate 1000 - 2000 baht", rowTexts(main.findViewById(R.id.list1), R.id.tvName).get(2));

        // the filter screen reads back what was saved
        main.findViewById(R.id.btnFilter2).performClick();
        // btnFilter2 opens the same filter screen, which must show the saved values rather than
        // defaults.
        ActivityFilter again = (ActivityFilter) next(ActivityFilter.class);
        idleUntil(() -> !again.dia.isShowing(), 5000);
        assertEquals("1000", ((TextView) again.findViewById(R.id.tvPriceStart)).getText().toString());
        assertEquals("2000", ((TextView) again.findViewById(R.id.tvPriceEnd)).getText().toString());
        assertEquals("Male ", ((TextView) again.findViewById(R.id.tvDataListSex)).getText().toString());
        assertEquals("Pathum Thani ", ((TextView) again.findViewById(R.id.tvDataListArea)).getText().toString());

        // a property list that fails to come closes its picker, which would otherwise submit no property
        String properties = ((TextView) again.findViewById(R.id.tvDataListProperty)).getText().toString();
        // clickUnanswered clicks the button while the named request gets no answer. Afterwards no
        // picker fragment may remain, and the property summary must be unchanged.
        AppDriver.clickUnanswered(again.findViewById(R.id.btnProperty), "URL_PROPERTY");
        assertEquals(null, again.getSupportFragmentManager().findFragmentByTag("Sample Fragment"));
        assertEquals(properties, ((TextView) again.findViewById(R.id.tvDataListProperty)).getText().toString());
    }
}
