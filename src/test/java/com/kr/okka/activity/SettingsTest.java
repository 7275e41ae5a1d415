/*
 * Drives the settings tab of both main screens against a local backend that is reseeded before
 * every test. Each test reaches the tab through settings or signOutAndIn, which click the tab and
 * wait until the profile name is drawn. It then clicks views and polls with idleUntil until the
 * screen shows the server's answer. The helpers text, background and dialog read state back from
 * labels, drawable resource ids and fragment tags, so assertions compare strings and resource ids
 * rather than app fields.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.logOut;
import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.nextStarted;
import static com.kr.okka.AppDriver.signIn;
import static com.kr.okka.AppDriver.typeOnKeypad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.dialog.DialogUserBlock;
import com.kr.okka.dialog.DialogUserRef;
import com.kr.okka.dialog.DialogWorkerCheckPoint;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

@RunWith(BackendRunner.class)
public class SettingsTest {

    /**
     * Phone numbers of the two seeded accounts; every test pairs CUSTOMER with
     * ActivityMainCustomer and WORKER with ActivityMainProvider.
     */
    private static final String CUSTOMER = "0811111111", WORKER = "0822222222";

    @Before
    public void freshBackend() {
        // Several tests change server state (password, deleted account, block list, notification
        // flag), and later tests expect the seeded values again, so the reseed runs before each
        // one.
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
    }

    /** Signs in and opens the settings tab of the main screen, waiting for the profile to fill it. */
    private static AppCompatActivity settings(String phone, Class<? extends Activity> main) {
        // The cast is needed because dialog calls getSupportFragmentManager; both main classes
        // passed in are cast this way throughout.
        AppCompatActivity screen = (AppCompatActivity) signIn(phone, "pass1234", main);
        return settingsTab(screen);
    }

    /**
     * Returns the same activity so calls can chain, and is reused after coming back from other
     * screens so a test sees the tab filled again.
     */
    private static AppCompatActivity settingsTab(AppCompatActivity main) {
        main.findViewById(R.id.tabSetting).performClick();
        // The two main screens show the name under different ids: a customer screen reads tvName,
        // any other screen reads tvNameUser.
        int name = main instanceof ActivityMainCustomer ? R.id.tvName : R.id.tvNameUser;
        // The null check runs first because the tab's layout may not exist yet when the click
        // returns, and text would otherwise throw.
        assertTrue(idleUntil(() -> main.findViewById(name) != null && text(main, name).startsWith("Ann"), 8000));
        // what the home tab started (its 2 s wait for a location fix) is done by the time a user taps on
        AppDriver.settle(3000);
        return main;
    }

    /** Logs out on the settings tab and signs in as another user, back to the settings tab. */
    private static AppCompatActivity signOutAndIn(AppCompatActivity main, String phone, Class<? extends Activity> next) {
        // logOut hands back the login screen, where the other account signs in; next then returns
        // the activity that sign-in started, expected to be of class next.
        signIn(logOut(main), phone, "pass1234");
        // Here next is both the Class parameter and the statically imported method; Java keeps
        // method and variable names apart, so this calls the method with the parameter.
        return settingsTab((AppCompatActivity) next(next));
    }

    /**
     * Reads a label by id; a view that is not a TextView is treated as a ViewGroup whose first
     * child is the TextView, as tabSetting is. A view that is neither throws ClassCastException,
     * and a missing id throws NullPointerException.
     */
    private static String text(Activity screen, int id) {
        View v = screen.findViewById(id);
        return (v instanceof TextView ? (TextView) v : (TextView) ((ViewGroup) v).getChildAt(0)).getText().toString();
    }

    /** The drawable resource a view's background was made from. */
    private static int background(Activity screen, int id) {
        // Robolectric's shadow records the resource a drawable was created from, so switch and
        // button states are compared by drawable id.
        Drawable d = screen.findViewById(id).getBackground();
        // A view with no background gives 0, which matches no R.drawable id, so the caller's check
        // simply fails.
        return d == null ? 0 : shadowOf(d).getCreatedFromResId();
    }

    /**
     * Finds the fragment under tag once it has the given type and a view, and fails the test if
     * that does not happen within the 5000 limit.
     */
    private static DialogFragment dialog(AppCompatActivity screen, String tag, Class<?> type) {
        // A one-element array lets the lambda store the fragment it found, since a captured local
        // variable must be effectively final.
        DialogFragment[] shown = new DialogFragment[1];
        // isInstance is false for null, so the getView check after && only runs on a found
        // fragment of the right type.
        assertTrue(idleUntil(() -> type.isInstance(shown[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag))
                && shown[0].getView() != null, 5000));
        return shown[0];
    }

    @Test
    public void passcodeLockTurnsOnAndOff() {
        AppCompatActivity main = settings(CUSTOMER, ActivityMainCustomer.class);
        // Turning the lock on opens ActivityPasscode instead of flipping the switch in place.
        main.findViewById(R.id.viewSwNotiPin).performClick();
        Activity passcode = next(ActivityPasscode.class);
        // The code is typed twice, an entry and then a repeat, before the passcode screen
        // finishes.
        typeOnKeypad(passcode, "246810");
        typeOnKeypad(passcode, "246810");
        assertTrue(idleUntil(passcode::isFinishing, 5000));

        // Reopening the tab reloads the profile, so the orange background reflects the reloaded
        // lock state and not only the local click.
        settingsTab(main);
        assertTrue(idleUntil(() -> background(main, R.id.viewSwNotiPin) == R.drawable.bg_rec_round_orange, 5000));
        main.findViewById(R.id.viewSwNotiPin).performClick();
        assertTrue(idleUntil(() -> background(main, R.id.viewSwNotiPin) == R.drawable.bg_rec_round_gray2, 5000));
        // off on the server too: the next sign-in asks for no passcode
        signIn(logOut(main), CUSTOMER, "pass1234");
        // Landing on the main screen and not on ActivityPasscode shows the lock is off; SignInTest
        // shows that sign-in with the lock on stops at ActivityPasscode first.
        next(ActivityMainCustomer.class);
    }

    @Test
    public void passwordChangesAndTheWrongOldOneIsRefused() {
        AppCompatActivity main = settings(WORKER, ActivityMainProvider.class);
        main.findViewById(R.id.btnChangePassword).performClick();
        AppCompatActivity change = (AppCompatActivity) next(ActivityChangePassword.class);
        ((EditText) change.findViewById(R.id.edtOldPassword)).setText("wrong");
        ((EditText) change.findViewById(R.id.edtNewPassword)).setText("newpass77");
        ((EditText) change.findViewById(R.id.edtConfirmPassword)).setText("newpass77");
        // A wrong old password brings up a dialog fragment tagged MyCustomFragment and keeps the
        // change screen open.
        change.findViewById(R.id.btnSubmit).performClick();
        dialog(change, "MyCustomFragment", DialogFragment.class);
        assertFalse(change.isFinishing());

        ((EditText) change.findViewById(R.id.edtOldPassword)).setText("pass1234");
        change.findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(change::isFinishing, 5000));
        ActivityLogin login = logOut(main);
        // The old password must now fail with login_error, and the new one must reach the worker
        // home.
        signIn(login, WORKER, "pass1234");
        assertAlert(login.getString(R.string.login_error));
        signIn(login, WORKER, "newpass77");
        next(ActivityMainProvider.class);
    }

    @Test
    public void logOutReturnsToASignedOutLogin() {
        AppCompatActivity main = settings(CUSTOMER, ActivityMainCustomer.class);
        logOut(main);
        // After logOut nothing else is started within 500, so the flow stops at the login screen.
        assertNull(nextStarted(500));
    }

    @Test
    public void deletedAccountCannotSignInAgain() {
        AppCompatActivity main = settings(WORKER, ActivityMainProvider.class);
        main.findViewById(R.id.btnDeleteAccount).performClick();
        // The confirmation is a platform AlertDialog, reached through Robolectric's
        // ShadowAlertDialog, and its message must equal warn211.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.warn211), AppDriver.alertText());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming returns to ActivityLogin; the same credentials then get login_error2, which
        // differs from the wrong-password message login_error.
        ActivityLogin login = (ActivityLogin) next(ActivityLogin.class);
        signIn(login, WORKER, "pass1234");
        assertAlert(login.getString(R.string.login_error2));
    }

    @Test
    public void roleSwitchesBothWays() {
        AppCompatActivity customer = settings(CUSTOMER, ActivityMainCustomer.class);
        // The customer screen labels btnType2 with setting_to_worker, and clicking it opens
        // ActivityMainProvider for the same account, whose name there is Ann Worker.
        assertEquals(customer.getString(R.string.setting_to_worker), text(customer, R.id.btnType2));
        customer.findViewById(R.id.btnType2).performClick();
        AppCompatActivity worker = settingsTab((AppCompatActivity) next(ActivityMainProvider.class));
        assertEquals("Ann Worker", text(worker, R.id.tvNameUser));
        worker.findViewById(R.id.btnType1).performClick();
        // btnType1 on the worker screen switches back; settingsTab on the new customer screen
        // checks that it loaded.
        settingsTab((AppCompatActivity) next(ActivityMainCustomer.class));
    }

    @Test
    public void languageFromSettingsChangesTheScreens() {
        AppCompatActivity customer = settings(CUSTOMER, ActivityMainCustomer.class);
        customer.findViewById(R.id.btnZh).performClick();
        // Choosing a language starts a new main activity, so the assertions use the instance from
        // next and not customer.
        AppCompatActivity restarted = (AppCompatActivity) next(ActivityMainCustomer.class);
        assertTrue(idleUntil(() -> restarted.findViewById(R.id.btnDeleteAccount) != null, 5000));
        // The delete-account button must now carry the Chinese label, read only once the restarted
        // layout has that button.
        assertEquals("删除账户", text(restarted, R.id.btnDeleteAccount));
        // On the customer screen the selected language button uses bg_rec_round_btn_select; on the
        // worker screen the selection is orange, as checked below.
        assertTrue(idleUntil(() -> background(restarted, R.id.btnZh) == R.drawable.bg_rec_round_btn_select, 5000));

        AppCompatActivity worker = signOutAndIn(restarted, WORKER, ActivityMainProvider.class);
        worker.findViewById(R.id.btnTh).performClick();
        AppCompatActivity thai = (AppCompatActivity) next(ActivityMainProvider.class);
        // tabSetting is a group, so text reads its first child, which must now hold the Thai
        // label.
        assertEquals("ตั้งค่า", text(thai, R.id.tabSetting));
        assertTrue(idleUntil(() -> thai.findViewById(R.id.btnTh) != null && background(thai, R.id.btnTh) == R.drawable.bg_rec_round_orange, 5000));
        // Unselected language buttons use bg_rec_gray_round_no_color, so English is checked as not
        // selected.
        assertEquals(R.drawable.bg_rec_gray_round_no_color, background(thai, R.id.btnEn));
    }

    @Test
    public void notificationSwitchesRepaintFromTheServer() {
        AppCompatActivity customer = settings(CUSTOMER, ActivityMainCustomer.class);
        // The customer starts with notifications on (orange), and one click turns them off
        // (gray2).
        assertTrue(idleUntil(() -> background(customer, R.id.viewSwNoti) == R.drawable.bg_rec_round_orange, 5000));
        customer.findViewById(R.id.viewSwNoti).performClick();
        assertTrue(idleUntil(() -> background(customer, R.id.viewSwNoti) == R.drawable.bg_rec_round_gray2, 5000));

        AppCompatActivity worker = signOutAndIn(customer, WORKER, ActivityMainProvider.class);
        // The worker's switch is orange again after switching accounts, so the customer's change
        // did not carry over to this account.
        assertTrue(idleUntil(() -> background(worker, R.id.viewSwNoti) == R.drawable.bg_rec_round_orange, 5000));
        worker.findViewById(R.id.viewSwNoti).performClick();
        assertTrue(idleUntil(() -> background(worker, R.id.viewSwNoti) == R.drawable.bg_rec_round_gray2, 5000));
        // the phone keeps the flag: off, a job event raises no notification; on again, the next one does
        NotificationManager notices = worker.getSystemService(NotificationManager.class);
        // The job events are raised straight on the backend, with a different job number for the
        // second one so the two events differ.
        LocalBackend.start().raise("event", 2, "job", 15001);
        // assertFalse means the condition stayed false for the whole 1500 limit, which is the
        // proof that no notification was posted while the switch was off.
        assertFalse(idleUntil(() -> !shadowOf(notices).getAllNotifications().isEmpty(), 1500));
        worker.findViewById(R.id.viewSwNoti).performClick();
        assertTrue(idleUntil(() -> background(worker, R.id.viewSwNoti) == R.drawable.bg_rec_round_orange, 5000));
        LocalBackend.start().raise("event", 2, "job", 15012);
        assertTrue(idleUntil(() -> !shadowOf(notices).getAllNotifications().isEmpty(), 5000));
    }

    @Test
    public void workerGoesOfflineMarksOnlineNowAndKeepsACustomerClass() {
        AppCompatActivity worker = settings(WORKER, ActivityMainProvider.class);
        // A worker who starts online sees btnOffLine and not btnOnline; one click swaps the two.
        assertEquals(View.VISIBLE, worker.findViewById(R.id.btnOffLine).getVisibility());
        assertEquals(View.GONE, worker.findViewById(R.id.btnOnline).getVisibility());
        assertEquals(View.VISIBLE, worker.findViewById(R.id.viewClass5).getVisibility());
        worker.findViewById(R.id.btnOffLine).performClick();
        assertTrue(idleUntil(() -> worker.findViewById(R.id.btnOnline).getVisibility() == View.VISIBLE, 5000));

        // The online-time label is captured before imgUpdate is clicked, and any different string
        // afterwards passes.
        String before = text(worker, R.id.tvTimeOnline);
        worker.findViewById(R.id.imgUpdate).performClick();
        assertTrue(idleUntil(() -> !text(worker, R.id.tvTimeOnline).equals(before), 5000));

        worker.findViewById(R.id.viewClass5).performClick();
        // viewClass5 opens DialogWorkerCheckPoint under the tag fragmentdialog, and the points
        // label must read 0 OKKA Points.
        dialog(worker, "fragmentdialog", DialogWorkerCheckPoint.class);
        assertEquals("0 OKKA Points", text(worker, R.id.tvPoint));

        // the next visit shows what the server kept
        String online = text(worker, R.id.tvTimeOnline);
        // The tab is loaded again, and the swapped buttons and unchanged online time must survive
        // that reload.
        settingsTab(worker);
        assertEquals(View.VISIBLE, worker.findViewById(R.id.btnOnline).getVisibility());
        assertEquals(View.GONE, worker.findViewById(R.id.btnOffLine).getVisibility());
        assertEquals(online, text(worker, R.id.tvTimeOnline));
    }

    @Test
    public void workerSeesReferredUsersAndCopiesTheSignUpLink() {
        AppCompatActivity worker = settings(WORKER, ActivityMainProvider.class);
        worker.findViewById(R.id.btnDetail).performClick();
        // DialogUserRef uses the tag Sample Fragment, the same tag DialogUserBlock uses below.
        DialogFragment refs = dialog(worker, "Sample Fragment", DialogUserRef.class);
        RecyclerView list = refs.requireView().findViewById(R.id.list);
        // Rows arrive only after loading, so the count is polled: two referred users, listed Eve
        // then Dao.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        assertEquals(Arrays.asList("Eve", "Dao"), AppDriver.rowTexts(list, R.id.tvName));
        View dao = AppDriver.row(list, R.id.tvName, "Dao");
        assertEquals("0800021001", ((TextView) dao.findViewById(R.id.tvPhone)).getText().toString());
        // Tapping a referred name opens ActivityProfileCustomer with that user's id as a string
        // extra, 21001 for Dao.
        dao.findViewById(R.id.tvName).performClick();
        Intent profile = nextStarted(2000);
        assertEquals(ActivityProfileCustomer.class.getName(), profile.getComponent().getClassName());
        assertEquals("21001", profile.getStringExtra("id"));
        refs.requireView().findViewById(R.id.btnCancel).performClick();

        worker.findViewById(R.id.btnLinkCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) worker.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Only the end of the copied link is checked, so the part before register?wid=2 can vary.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith("register?wid=2"));

        worker.findViewById(R.id.btnShare).performClick();
        // Sharing goes through a chooser, so the actual send intent sits inside it under
        // EXTRA_INTENT and must carry a link containing the package id.
        Intent chooser = nextStarted(2000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.kr.okka"));
    }

    @Test
    public void customerEditsNameAndPictureAndSeesThemInTheProfile() throws Exception {
        AppCompatActivity main = settings(CUSTOMER, ActivityMainCustomer.class);
        main.findViewById(R.id.btnProfile).performClick();
        Activity profile = next(ActivityProfile.class);
        assertTrue(idleUntil(() -> text(profile, R.id.tvName).equals("Ann"), 5000));
        profile.findViewById(R.id.btnEdit).performClick();
        AppCompatActivity edit = (AppCompatActivity) next(ActivityEditProfileCustomer.class);
        EditText name = edit.findViewById(R.id.edtName);
        assertTrue(idleUntil(() -> name.getText().toString().equals("Ann"), 5000));

        // the gallery answers with a picture
        edit.findViewById(R.id.btnUploadProfile).performClick();
        // The upload button starts a content pick for a result; Robolectric keeps that intent so
        // the test can answer it.
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A real 40x30 JPEG is encoded in memory and registered under a content Uri, so the app
        // can read it through its content resolver as if the user picked it.
        javax.imageio.ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        Uri picture = Uri.parse("content://gallery/picture/7");
        shadowOf(edit.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));

        // An empty name is refused with a MyCustomFragment dialog before the valid name is saved.
        name.setText("");
        edit.findViewById(R.id.btnSave).performClick();
        dialog(edit, "MyCustomFragment", DialogFragment.class);
        name.setText("Annie");
        edit.findViewById(R.id.btnSave).performClick();
        assertTrue(idleUntil(edit::isFinishing, 5000));

        main.findViewById(R.id.btnProfile).performClick();
        ActivityProfile again = (ActivityProfile) next(ActivityProfile.class);
        assertTrue(idleUntil(() -> text(again, R.id.tvName).equals("Annie"), 5000));
        // getInfoUserCustomer exposes the loaded profile; the stored image URL must end in .jpg.
        String image = again.getInfoUserCustomer().profile_image;
        assertTrue(image, image.endsWith(".jpg"));
        // Opening the URL shows the uploaded picture is served back with at least one byte;
        // try-with-resources closes the stream even if the read throws.
        try (InputStream in = new URL(image).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }

    @Test
    public void customerUnblocksAWorker() {
        AppCompatActivity main = settings(CUSTOMER, ActivityMainCustomer.class);
        main.findViewById(R.id.btnShow).performClick();
        DialogFragment blocked = dialog(main, "Sample Fragment", DialogUserBlock.class);
        RecyclerView list = blocked.requireView().findViewById(R.id.list);
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 2, 5000));
        // The seeded block list holds two workers, in this order.
        assertEquals(Arrays.asList("Gift", "Fon"), AppDriver.rowTexts(list, R.id.tvName));
        View gift = AppDriver.row(list, R.id.tvName, "Gift");
        // The bin button first asks with an unblock AlertDialog, and only the positive button
        // removes the row.
        gift.findViewById(R.id.btnBin).performClick();
        assertEquals(main.getString(R.string.unblock), AppDriver.alertText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 1, 5000));
        blocked.requireView().findViewById(R.id.btnCancel).performClick();
        // The test waits for the tag to clear so the next click creates a new dialog that loads
        // the list again, instead of reusing the old one.
        assertTrue(idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("Sample Fragment") == null, 5000));

        main.findViewById(R.id.btnShow).performClick();
        RecyclerView again = dialog(main, "Sample Fragment", DialogUserBlock.class).requireView().findViewById(R.id.list);
        assertTrue(idleUntil(() -> again.getAdapter().getItemCount() == 1, 5000));
        // Only Fon remains after reopening, so the unblock was kept and not just removed from the
        // first dialog's adapter.
        assertEquals(Arrays.asList("Fon"), AppDriver.rowTexts(again, R.id.tvName));
    }
}
