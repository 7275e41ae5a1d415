/*
 * Drives the sign-in, registration, OTP, password and passcode screens through real clicks against
 * the local backend. Every test reseeds the backend first, then walks screens with AppDriver's
 * next/signIn helpers. Where the backend acts asynchronously, a test polls with idleUntil and a
 * timeout. Codes and passwords sent by SMS are read back from the backend. The private helpers
 * fill fields, find the shown dialog fragment and pick a birthday in the date picker.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.logOut;
import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.loginScreen;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.signIn;
import static com.kr.okka.AppDriver.typeOnKeypad;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.select.DialogSex;
import com.kr.okka.select.DialogTerm;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(BackendRunner.class)
public class AccountTest {

    /**
     * Runs before each test so accounts, codes and settings changed by an earlier test don't leak
     * into the next one.
     */
    @Before
    public void freshBackend() {
        // The runner has already started the backend; the object it yields is used here and in the
        // polls below to reseed it and read what it sent.
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
    }

    @Test
    public void languageButtonsRelabelTheLoginScreen() {
        // The buttons relabel tvMain on the same screen; no new activity is started.
        ActivityLogin login = loginScreen();
        TextView title = login.findViewById(R.id.tvMain);
        login.findViewById(R.id.btnZh).performClick();
        assertEquals("登录", title.getText().toString());
        login.findViewById(R.id.btnTh).performClick();
        assertEquals("เข้าสู่ระบบ", title.getText().toString());
        login.findViewById(R.id.btnEn).performClick();
        assertEquals("Log in", title.getText().toString());
    }

    /** Fills the whole register form in English as a customer born in 1990, with a referral code. */
    private static ActivityRegister registerForm(String phone) {
        // English is chosen first because the gender row is later looked up by its English text
        // "Female".
        ActivityLogin login = loginScreen();
        login.findViewById(R.id.btnEn).performClick();
        login.findViewById(R.id.btnRegister).performClick();
        ActivityRegister register = (ActivityRegister) next(ActivityRegister.class);
        type(register, R.id.edtPhone, phone);
        type(register, R.id.edtName, "Jan");
        register.findViewById(R.id.btnCustomer).performClick();
        register.findViewById(R.id.btnMale).performClick();
        register.findViewById(R.id.btnSelect).performClick();
        DialogFragment genders = dialog(register, DialogSex.class);
        RecyclerView list = genders.requireView().findViewById(R.id.list);
        // The gender list fills asynchronously, so the test waits up to 5000 ms for all three
        // entries before picking one by text.
        assertTrue(idleUntil(() -> list.getAdapter().getItemCount() == 3, 5000));
        AppDriver.row(list, R.id.tvName, "Female").performClick();
        genders.requireView().findViewById(R.id.btnSubmit).performClick();
        pickBirthday(register, 1990);
        type(register, R.id.edtPassword, "secret99");
        type(register, R.id.edtConfirmPassword, "secret99");
        type(register, R.id.edtRefNo, "OK000002");
        register.findViewById(R.id.btnTerm).performClick();
        dialog(register, DialogTerm.class).requireView().findViewById(R.id.btnSubmit).performClick();
        // The age box is ticked last because it is refused until a birthday has been picked (see
        // registerFormIsCheckedInOrder).
        register.findViewById(R.id.btnAge).performClick();
        return register;
    }

    @Test
    public void newCustomerRegistersAndSignsInThroughTheOtp() {
        ActivityRegister register = registerForm("0891234567");
        // The chosen names are shown each followed by a space, so a single pick reads "Female ".
        assertEquals("Female ", ((TextView) register.findViewById(R.id.tvDataListSex)).getText().toString());
        register.findViewById(R.id.btnRegister).performClick();
        assertAlert(register.getString(R.string.successful_registration));

        // The new phone is not yet verified, so signing in leads to the OTP screen rather than a
        // main screen.
        signIn(loginScreen(), "0891234567", "secret99");
        next(ActivityOtp.class);
    }

    @Test
    public void backFromTheOtpSignsOutAndAResentCodeVerifiesThePhone() {
        signIn(loginScreen(), "0844444444", "pass1234");
        next(ActivityOtp.class).findViewById(R.id.btnBack).performClick();
        next(ActivityLogin.class);
        // signed out: the login screen waits for the form instead of passing a stored session on
        assertNull(AppDriver.nextStarted(500));

        signIn(loginScreen(), "0844444444", "pass1234");
        Activity otp = next(ActivityOtp.class);
        // One-element arrays let the polling lambdas store the code they read, since captured
        // locals must be effectively final.
        String[] sent = new String[1];
        assertTrue(idleUntil(() -> (sent[0] = LocalBackend.start().lastOtp("0844444444")) != null, 5000));
        otp.findViewById(R.id.btnResent).performClick();
        String[] resent = new String[1];
        // The wait ends only on a code different from the first, so a resend that repeated the old
        // code would time out here.
        assertTrue(idleUntil(() -> (resent[0] = LocalBackend.start().lastOtp("0844444444")) != null && !resent[0].equals(sent[0]), 5000));
        typeOnKeypad(otp, resent[0]);
        next(ActivityMainCustomer.class);
    }

    @Test
    public void forgottenPasswordIsReplacedBySms() {
        ActivityLogin login = loginScreen();
        login.findViewById(R.id.tvForgot).performClick();
        Activity forgot = next(ActivityForgotPassword.class);
        type(forgot, R.id.edtUsername, "0811111111");
        forgot.findViewById(R.id.btnSubmit).performClick();
        assertAlert(forgot.getString(R.string.check_sms));

        String sms = LocalBackend.start().lastSms("0811111111");
        assertNotNull(sms);
        signIn(loginScreen(), "0811111111", "pass1234");
        // The old password no longer works once the reset has gone through.
        assertAlert(login.getString(R.string.login_error));
        // Non-digits are stripped from the SMS to get the new password; for example, "Your
        // password: 482913" becomes "482913".
        signIn(loginScreen(), "0811111111", sms.replaceAll("\\D", ""));
        next(ActivityMainCustomer.class);
    }

    @Test
    public void forgottenPasscodeIsReplacedBySmsAndUnlocks() {
        signIn(loginScreen(), "0833333333", "pass1234");
        Activity passcode = next(ActivityPasscode.class);
        // The account's passcode differs from 654321, so this entry is refused.
        typeOnKeypad(passcode, "654321");
        assertAlert(passcode.getString(R.string.invalid_code));

        passcode.findViewById(R.id.btnForgot).performClick();
        String[] sms = new String[1];
        assertTrue(idleUntil(() -> (sms[0] = LocalBackend.start().lastSms("0833333333")) != null, 5000));
        // The digits of the SMS are typed as the new passcode and unlock straight to the worker
        // main screen.
        typeOnKeypad(passcode, sms[0].replaceAll("\\D", ""));
        next(ActivityMainProvider.class);
    }

    @Test
    public void registerFormIsCheckedInOrder() {
        loginScreen().findViewById(R.id.btnRegister).performClick();
        ActivityRegister r = (ActivityRegister) next(ActivityRegister.class);
        // steps and refusals are parallel: after step i the register button must raise
        // refusals[i]. The empty first step leaves the form blank (enter_phone), "0812" is too
        // short (invalid_phone), and so on until the favourite gender is the first thing missing.
        Runnable[] steps = {() -> { }, () -> type(r, R.id.edtPhone, "0812"), () -> type(r, R.id.edtPhone, "0898765432"),
                () -> type(r, R.id.edtName, "Jan"), () -> r.findViewById(R.id.btnCustomer).performClick(),
                () -> r.findViewById(R.id.btnMale).performClick()};
        int[] refusals = {R.string.enter_phone, R.string.invalid_phone, R.string.enter_name, R.string.please_select_status,
                R.string.please_select_your_gender, R.string.please_select_favorite_gender};
        for (int i = 0; i < steps.length; i++) {
            steps[i].run();
            r.findViewById(R.id.btnRegister).performClick();
            assertAlert(r.getString(refusals[i]));
        }

        // a birthday under 18 is refused at once; the age box needs a birthday first
        r.findViewById(R.id.btnAge).performClick();
        assertAlert(r.getString(R.string.please_select_birthday));
        // A birth year ten years back puts the user under 18; the date is refused and tvDate stays
        // empty.
        pickBirthday(r, java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 10);
        assertAlert(r.getString(R.string.than_18_years));
        assertEquals("", ((TextView) r.findViewById(R.id.tvDate)).getText().toString());

        // the whole form with a phone that is taken, then mismatched passwords
        ActivityRegister full = registerForm("0811111111");
        full.findViewById(R.id.btnRegister).performClick();
        assertAlert(full.getString(R.string.number_is_already));
        // Only the confirmation changes, so it no longer matches "secret99".
        type(full, R.id.edtConfirmPassword, "other");
        full.findViewById(R.id.btnRegister).performClick();
        assertAlert(full.getString(R.string.password_and_confirm));
    }

    @Test
    public void newPasscodeMustBeTypedTheSameTwice() {
        Activity main = signIn("0811111111", "pass1234", ActivityMainCustomer.class);
        main.findViewById(R.id.tabSetting).performClick();
        // The settings tab builds its views after the click, so the test waits for the PIN switch
        // to exist.
        assertTrue(idleUntil(() -> main.findViewById(R.id.viewSwNotiPin) != null, 5000));
        main.findViewById(R.id.viewSwNotiPin).performClick();
        Activity passcode = next(ActivityPasscode.class);
        typeOnKeypad(passcode, "111111");
        // The second entry is the confirmation, and it differs from the first.
        typeOnKeypad(passcode, "222222");
        assertAlert(passcode.getString(R.string.code_mismatch));
        passcode.findViewById(R.id.btnBack).performClick();

        // nothing was saved: the next sign-in goes straight to the main screen
        signIn(logOut(main), "0811111111", "pass1234");
        next(ActivityMainCustomer.class);
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /**
     * Polls the fragment tagged "Sample Fragment" until it is of the wanted type and has a view.
     * The poll's result is not checked, so after 5000 ms the last lookup is returned as it stands.
     */
    private static DialogFragment dialog(AppCompatActivity screen, Class<? extends DialogFragment> type) {
        DialogFragment[] shown = new DialogFragment[1];
        idleUntil(() -> type.isInstance(shown[0] = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("Sample Fragment"))
                && shown[0].getView() != null, 5000);
        return shown[0];
    }

    /**
     * Month 0 is January, so the birthday is 15 January of the given year.
     */
    private static void pickBirthday(ActivityRegister register, int year) {
        register.findViewById(R.id.btnDate).performClick();
        // The date picker opened by btnDate is taken as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
