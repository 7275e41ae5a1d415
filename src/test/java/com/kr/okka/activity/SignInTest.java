/*
 * Checks sign-in against a local backend that is reseeded before every test. It covers which home
 * each seeded account reaches, refusals for empty fields and a wrong password, signing in again at
 * the next start, and the OTP and passcode screens that can come before a home. Tests sign in
 * through AppDriver and assert on the next started activity or the alert text.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.loginScreen;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.fragment.FragmentHomeCustomer;
import com.kr.okka.fragment.FragmentHomeProvider;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(BackendRunner.class)
public class SignInTest {

    @Before
    public void freshBackend() {
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
    }

    @Test
    public void customerReachesTheCustomerHome() {
        signIn(loginScreen(), "0811111111", "pass1234");
        ActivityMainCustomer main = (ActivityMainCustomer) next(ActivityMainCustomer.class);
        // The fragment in frameMain differs by role, so its class checks the home screen and not
        // just the activity.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameMain) instanceof FragmentHomeCustomer);
    }

    @Test
    public void workerReachesTheWorkerHome() {
        signIn(loginScreen(), "0822222222", "pass1234");
        ActivityMainProvider main = (ActivityMainProvider) next(ActivityMainProvider.class);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.frameMain) instanceof FragmentHomeProvider);
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        ActivityLogin login = loginScreen();
        // Each blank field gets its own message: input_username for the phone, input_password for
        // the password.
        signIn(login, "", "pass1234");
        assertAlert(login.getString(R.string.input_username));
        signIn(login, "0811111111", "");
        assertAlert(login.getString(R.string.input_password));
    }

    @Test
    public void wrongPasswordShowsTheLoginError() {
        ActivityLogin login = loginScreen();
        signIn(login, "0811111111", "wrong");
        assertAlert(login.getString(R.string.login_error));
        assertNull(AppDriver.nextStarted(500));
    }

    @Test
    public void storedTokenSignsInAgainAtTheNextStart() {
        signIn(loginScreen(), "0811111111", "pass1234");
        next(ActivityMainCustomer.class);
        // Opening the login screen again goes straight to the customer home without typing
        // anything.
        loginScreen();
        next(ActivityMainCustomer.class);
    }

    /**
     * Maps each character to a keypad button with c - '0', so '0' to '9' give indexes 0 to 9; any
     * other character throws ArrayIndexOutOfBoundsException.
     */
    private static void typeOnKeypad(Activity screen, String digits) {
        int[] keys = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        for (char c : digits.toCharArray()) screen.findViewById(keys[c - '0']).performClick();
    }

    @Test
    public void unverifiedPhoneGoesThroughTheOtpScreen() {
        signIn(loginScreen(), "0844444444", "pass1234");
        Activity otp = next(ActivityOtp.class);
        String[] code = new String[1];
        // A one-element array lets the polling lambda hand back the OTP the backend recorded for
        // this phone.
        assertTrue(AppDriver.idleUntil(() -> (code[0] = LocalBackend.start().lastOtp("0844444444")) != null, 5000));

        // The wrong code can never match: if the real code is 000000 the test types 111111,
        // otherwise it types 000000.
        typeOnKeypad(otp, code[0].equals("000000") ? "111111" : "000000");
        assertAlert(otp.getString(R.string.invalid_code));
        typeOnKeypad(otp, code[0]);
        next(ActivityMainCustomer.class);
    }

    @Test
    public void passcodeOnAsksForItBeforeTheWorkerHome() {
        signIn(loginScreen(), "0833333333", "pass1234");
        Activity passcode = next(ActivityPasscode.class);
        // The passcode screen receives loginWorker2 as its type extra when opened from this
        // sign-in.
        assertEquals("loginWorker2", passcode.getIntent().getStringExtra("type"));
        typeOnKeypad(passcode, "123456");
        next(ActivityMainProvider.class);
    }
}
