/*
 * Drives the wallet screens of customer and worker accounts against a local backend that is
 * reseeded for every test, so balances and histories start from the same figures. Each test signs
 * in, walks through the tabs to a wallet, presses controls and types into fields, then checks what
 * the screens show. Backend answers arrive asynchronously, so every read polls through idleUntil
 * with a timeout. Dialogs are found by fragment tag, and history and chooser rows are found by
 * laying out their RecyclerView. Reported top-ups and withdrawals change balances only after
 * Crm.markPaid runs on the backend.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.assertAlert;
import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.signIn;
import static com.kr.okka.AppDriver.text;
import static com.kr.okka.AppDriver.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.dialog.DialogBank;
import com.kr.okka.dialog.DialogContactStaff;
import com.kr.okka.dialog.DialogError;
import com.kr.okka.dialog.DialogError3;
import com.kr.okka.dialog.DialogTransactionTime;
import com.kr.okka.dialog.DialogTransactionType;
import com.kr.okka.dialog.DialogTransfer;
import com.kr.okka.dialog.DialogWithdrawCustomer;
import com.kr.okka.select.DialogBookBank;
import com.kr.okka.server.Crm;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(BackendRunner.class)
public class WalletTest {

    @Before
    public void freshBackend() {
        // Reseeding matters because these tests move money: without it, one test's withdrawal or
        // transfer would change the balances the next test expects.
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
    }

    @Test
    public void customerSeesBalanceAndFiltersHistory() {
        // This seeded customer shows 6,500.00. With the default filters the history has two rows,
        // newest first, each read as name plus signed amount.
        ActivityTransaction wallet = customerWallet("0811111111");
        assertShows(wallet.getWindow().getDecorView(), R.id.tvPoint, "6,500.00");
        assertRows(wallet, "Job and board payment -1,200.00", "Top-up +2,000.00");

        // Choosing a time range reloads the history; the last-month range holds only a 300.00 tip.
        pick(wallet, R.id.btnTime, DialogTransactionTime.class, R.id.recycler, "Last month");
        assertRows(wallet, "Tip -300.00");
        pick(wallet, R.id.btnTime, DialogTransactionTime.class, R.id.recycler, "All time");
        // After going back to all time, the type filter keeps only top-ups, while the time label
        // keeps the range picked before.
        pick(wallet, R.id.btnType, DialogTransactionType.class, R.id.list, "Top-up");
        assertRows(wallet, "Top-up +2,000.00", "Top-up +1,000.00", "Top-up +5,000.00");
        assertEquals("All time", text(wallet.getWindow().getDecorView(), R.id.tvTime));
    }

    @Test
    public void customerRegistersABankAccount() {
        // This customer has no bank account yet, so the wallet first shows a prompt dialog, and
        // its submit opens the account form.
        ActivityTransaction wallet = customerWallet("0800019001");
        DialogFragment prompt = dialog(wallet, DialogBookBank.class, "Sample Fragment");
        prompt.requireView().findViewById(R.id.btnSubmit).performClick();
        type(wallet, R.id.edtNoAccount, "123");
        type(wallet, R.id.edtNameAccount, "Dao Customer");
        // Saving without a chosen bank is refused with the enter-bank alert.
        wallet.findViewById(R.id.btnSave).performClick();
        assertAlert(wallet.getString(R.string.enter_bank));

        pick(wallet, R.id.btnBank, DialogBank.class, R.id.rvBank, "Siam Commercial Bank");
        wallet.findViewById(R.id.btnSave).performClick();
        // With the bank chosen, the three-digit account number ends in the contact-staff box
        // instead of a save. The test closes it and retries with a ten-digit number.
        dialog(wallet, DialogContactStaff.class, "MyCustomFragment").requireView().findViewById(R.id.btnSubmit).performClick();

        type(wallet, R.id.edtNoAccount, "1002003004");
        wallet.findViewById(R.id.btnSave).performClick();
        // After a good save the account details replace the form: the top-up control shows and the
        // form view is gone.
        View screen = wallet.getWindow().getDecorView();
        assertShows(screen, R.id.tvAccNo, "1002003004");
        assertEquals("Siam Commercial Bank", text(screen, R.id.tvBank2));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.btnTopup).getVisibility());
        assertEquals(View.GONE, wallet.findViewById(R.id.viewAccount).getVisibility());
        // the top-up service knows the account now: its login answers
        assertTrue(idleUntil(() -> !wallet.getLogin_token().isEmpty(), 5000));
    }

    @Test
    public void topUpIsReportedAndCreditedOnlyOncePaid() {
        // This path reaches the wallet from the home tab's top-up control instead of from
        // settings.
        ActivityMainCustomer main = (ActivityMainCustomer) signIn("0811111111", "pass1234", ActivityMainCustomer.class);
        ActivityTransaction wallet = homeWallet(main);
        // Top-up is pressed only after the top-up service's login token has arrived.
        assertTrue(idleUntil(() -> !wallet.getLogin_token().isEmpty(), 5000));
        wallet.findViewById(R.id.btnTopup).performClick();
        ActivityTopupDetail detail = (ActivityTopupDetail) next(ActivityTopupDetail.class);
        // The detail screen shows the seeded account that the customer is to transfer to.
        assertShows(detail.getWindow().getDecorView(), R.id.tvAccNo, "9990001234");
        assertEquals("Bangkok Bank", text(detail.getWindow().getDecorView(), R.id.tvBank));
        detail.findViewById(R.id.btnTopup).performClick();
        ActivityTopup2 report = (ActivityTopup2) next(ActivityTopup2.class);
        type(report, R.id.edtMoney, "1500");
        report.findViewById(R.id.btnSubmit).performClick();
        assertAlert("Your top-up was reported. It is added to your credit once the transfer is confirmed.");

        // Reporting 1,500 doesn't credit it, so the wallet still shows 6,500.00. After markPaid
        // the balance is 6,500 + 1,500 = 8,000.00 and the top-up heads the history.
        assertShows(homeWallet(main).getWindow().getDecorView(), R.id.tvPoint, "6,500.00");
        Crm.markPaid(LocalBackend.start(), 1);
        ActivityTransaction paid = customerWallet(main);
        assertShows(paid.getWindow().getDecorView(), R.id.tvPoint, "8,000.00");
        assertRows(paid, "Top-up +1,500.00", "Job and board payment -1,200.00", "Top-up +2,000.00");
    }

    @Test
    public void workerWithdrawsLessTheFee() {
        ActivityMainProvider main = (ActivityMainProvider) signIn("0800019002", "pass1234", ActivityMainProvider.class);
        ActivityTransactionCustomer wallet = workerWallet(main);
        // For 1,000 out of this worker's 3,000 credit, the dialog shows 2,000.00 left, 900.00 paid
        // out and a 100.00 fee, which is 10% of the amount.
        View withdraw = withdraw(wallet, "1000", "pass1234");
        assertEquals("2,000.00", text(withdraw, R.id.tvCreditBalance));
        assertEquals("900.00", text(withdraw, R.id.tvCreditBalance2));
        assertEquals("100.00", text(withdraw, R.id.tvCreditBalance3));
        assertEquals("Less fees 10%", text(withdraw, R.id.tvLessFees));
        withdraw.findViewById(R.id.btnSubmit).performClick();
        // The dialog's tag leaving the fragment manager shows that the request was accepted and
        // the dialog closed.
        assertTrue(idleUntil(() -> wallet.getSupportFragmentManager().findFragmentByTag("Sample Fragment") == null, 5000));

        // The withdrawal stays pending until it is paid; afterwards the balance is 3,000 − 1,000 =
        // 2,000.00.
        Crm.markPaid(LocalBackend.start(), 19002);
        ActivityTransactionCustomer after = workerWallet(main);
        assertShows(after.getWindow().getDecorView(), R.id.tvPoint, "2,000.00");
        assertRows(after, "Withdrawal -1,000.00", "Job and board payment +3,000.00");
    }

    @Test
    public void workerTransfersToACustomerFoundByPhone() {
        ActivityMainProvider main = (ActivityMainProvider) signIn("0822222222", "pass1234", ActivityMainProvider.class);
        ActivityTransactionCustomer wallet = workerWallet(main);
        // btnType1 is passed as the role control, so the search looks for a customer. The found
        // name and role are shown before any amount is entered.
        View transfer = findUser(wallet, R.id.btnType1, "0811111111");
        assertEquals("Ann", text(transfer, R.id.tvName));
        assertEquals("Customer", text(transfer, R.id.tvType));
        type(transfer, R.id.edtMoney, "300");
        // The receiver gets 300 less the 10% fee: 300 − 30 = 270.00.
        assertEquals("270.00", text(transfer, R.id.tvCreditBalance2));
        type(transfer, R.id.edtPassword, "pass1234");
        // a phone number changed after the search has no recipient until it is searched
        type(transfer, R.id.edtUserID, "0833333333");
        transfer.findViewById(R.id.btnSubmit).performClick();
        assertAlert(wallet.getString(R.string.enter_phone));
        type(transfer, R.id.edtUserID, "0811111111");
        // A fresh search shows the user view again, and only then does submit go through.
        transfer.findViewById(R.id.btnSearch).performClick();
        assertTrue(idleUntil(() -> transfer.findViewById(R.id.viewUser).getVisibility() == View.VISIBLE, 5000));
        transfer.findViewById(R.id.btnSubmit).performClick();
        // The sender pays the full amount: 1,000 − 300 = 700.00.
        assertShows(wallet.getWindow().getDecorView(), R.id.tvPoint, "700.00");
        assertRows(wallet, "Transfer -300.00", "Job and board payment +1,200.00");

        // the receiver's side, through the switch to the linked customer account
        main.findViewById(R.id.tabSetting).performClick();
        // The settings tab's controls exist only after the tab switch, so the test waits before
        // pressing the account switch.
        assertTrue(idleUntil(() -> main.findViewById(R.id.btnType1) != null, 5000));
        main.findViewById(R.id.btnType1).performClick();
        // The linked customer shows 6,500 + 300 − 30 = 6,770.00. The fee is charged to the
        // receiver as its own transfer row, above the incoming 300.
        ActivityTransaction received = customerWallet((ActivityMainCustomer) next(ActivityMainCustomer.class));
        assertShows(received.getWindow().getDecorView(), R.id.tvPoint, "6,770.00");
        assertRows(received, "Transfer -30.00", "Transfer +300.00", "Job and board payment -1,200.00", "Top-up +2,000.00");
    }

    @Test
    public void workerSeesHistoryAndRegistersABankAccount() {
        ActivityMainProvider main = (ActivityMainProvider) signIn("0822222222", "pass1234", ActivityMainProvider.class);
        ActivityTransactionCustomer wallet = workerWallet(main);
        assertShows(wallet.getWindow().getDecorView(), R.id.tvPoint, "1,000.00");
        // With the default filters only the payment row shows. The seeded 500.00 withdrawal
        // appears only under the six-month range combined with the withdrawal type.
        assertRows(wallet, "Job and board payment +1,200.00");
        pick(wallet, R.id.btnTime, DialogTransactionTime.class, R.id.recycler, "Last 6 months");
        pick(wallet, R.id.btnType, DialogTransactionType.class, R.id.list, "Withdrawal");
        assertRows(wallet, "Withdrawal -500.00");

        // Unlike the customer, this worker gets the account form directly in the wallet, with no
        // prompt dialog first.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.viewAccount).getVisibility());
        type(wallet, R.id.edtNoAccount, "7778889990");
        type(wallet, R.id.edtNameAccount, "Ann Worker");
        pick(wallet, R.id.btnBank, DialogBank.class, R.id.rvBank, "Krungthai Bank");
        wallet.findViewById(R.id.btnSave).performClick();
        assertShows(wallet.getWindow().getDecorView(), R.id.tvAccNo, "7778889990");
        assertEquals("Krungthai Bank", text(wallet.getWindow().getDecorView(), R.id.tvBank2));
        // As in the customer case, a saved account leads to the top-up service's login.
        assertTrue(idleUntil(() -> !wallet.getLogin_token().isEmpty(), 5000));
    }

    @Test
    public void withdrawalsAreCheckedAgainstBalancePasswordAndPendingRequests() {
        ActivityMainProvider main = (ActivityMainProvider) signIn("0800019002", "pass1234", ActivityMainProvider.class);
        ActivityTransactionCustomer wallet = workerWallet(main);
        // Asking 5,000 against 3,000 of credit puts the insufficient-balance text where the
        // remaining balance would show and hides submit, so no request can be sent.
        View withdraw = withdraw(wallet, "5000", "pass1234");
        assertEquals(wallet.getString(R.string.insufficient_balance), text(withdraw, R.id.tvCreditBalance));
        assertEquals(View.GONE, withdraw.findViewById(R.id.btnSubmit).getVisibility());

        type(withdraw, R.id.edtMoney, "2500");
        type(withdraw, R.id.edtPassword, "wrong");
        withdraw.findViewById(R.id.btnSubmit).performClick();
        // A wrong password is refused with the incorrect-password error, which errorText reads and
        // then dismisses.
        assertEquals(wallet.getString(R.string.incorrect_password), errorText(wallet, DialogError.class));
        type(withdraw, R.id.edtPassword, "pass1234");
        withdraw.findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(() -> wallet.getSupportFragmentManager().findFragmentByTag("Sample Fragment") == null, 5000));

        // 2,500 waits to be paid out, so 1,000 more is more than the credit left
        withdraw(wallet, "1000", "pass1234").findViewById(R.id.btnSubmit).performClick();
        // This refusal uses a different error dialog type from the password check, and its message
        // is compared literally.
        assertEquals("Not enough credit for this withdrawal", errorText(wallet, DialogError3.class));
    }

    @Test
    public void transfersAndTopUpsRefuseUnknownPhonesMissingCreditAndNoAmount() {
        ActivityMainProvider main = (ActivityMainProvider) signIn("0800019002", "pass1234", ActivityMainProvider.class);
        ActivityTransactionCustomer wallet = workerWallet(main);
        // A pending 2,500 withdrawal is set up first, so that once it is paid only 3,000 − 2,500 =
        // 500 remains.
        withdraw(wallet, "2500", "pass1234").findViewById(R.id.btnSubmit).performClick();
        assertTrue(idleUntil(() -> wallet.getSupportFragmentManager().findFragmentByTag("Sample Fragment") == null, 5000));

        View transfer = findUser(wallet, R.id.btnType1, "0899999999");
        // An unknown number ends the search with the not-found error and no user view.
        assertEquals(wallet.getString(R.string.not_found), errorText(wallet, DialogError.class));
        type(transfer, R.id.edtUserID, "0822222222");
        // btnType2 switches the search to the other role before the second number is searched.
        transfer.findViewById(R.id.btnType2).performClick();
        transfer.findViewById(R.id.btnSearch).performClick();
        assertShows(transfer, R.id.tvName, "Ann");
        // the withdrawal is paid out while the dialog still shows the old balance
        Crm.markPaid(LocalBackend.start(), 19002);
        // 1,000 is more than the 500 left after the payout, so submit ends in the please-top-up
        // alert instead of a transfer.
        type(transfer, R.id.edtMoney, "1000");
        type(transfer, R.id.edtPassword, "pass1234");
        transfer.findViewById(R.id.btnSubmit).performClick();
        assertAlert(wallet.getString(R.string.please_top_up));
        transfer.findViewById(R.id.btnCancel).performClick();

        wallet.findViewById(R.id.btnTopup).performClick();
        next(ActivityTopupDetail.class).findViewById(R.id.btnTopup).performClick();
        ActivityTopup2 report = (ActivityTopup2) next(ActivityTopup2.class);
        // Submitting the report with an empty amount is refused with the enter-amount alert.
        report.findViewById(R.id.btnSubmit).performClick();
        assertAlert(report.getString(R.string.enter_amount));
    }

    // ---- the screens on the way -----------------------------------------------------------------

    private static ActivityTransaction customerWallet(String phone) {
        return customerWallet((ActivityMainCustomer) signIn(phone, "pass1234", ActivityMainCustomer.class));
    }

    /** Settings tab, then the wallet control. */
    private static ActivityTransaction customerWallet(ActivityMainCustomer main) {
        // The tab's content is built asynchronously, so the wallet control is pressed only once it
        // exists.
        main.findViewById(R.id.tabSetting).performClick();
        assertTrue(idleUntil(() -> main.findViewById(R.id.btnDetail) != null, 5000));
        main.findViewById(R.id.btnDetail).performClick();
        return (ActivityTransaction) next(ActivityTransaction.class);
    }

    /** The home tab's top-up control. */
    private static ActivityTransaction homeWallet(ActivityMainCustomer main) {
        main.findViewById(R.id.tabHome).performClick();
        assertTrue(idleUntil(() -> main.findViewById(R.id.btnTopup) != null, 5000));
        main.findViewById(R.id.btnTopup).performClick();
        return (ActivityTransaction) next(ActivityTransaction.class);
    }

    /** Profile tab, then its wallet control; waits for the top-up service's login when there is an account. */
    private static ActivityTransactionCustomer workerWallet(ActivityMainProvider main) {
        main.findViewById(R.id.tabProfile).performClick();
        assertTrue(idleUntil(() -> main.findViewById(R.id.btnAdd) != null, 5000));
        main.findViewById(R.id.btnAdd).performClick();
        ActivityTransactionCustomer wallet = (ActivityTransactionCustomer) next(ActivityTransactionCustomer.class);
        // getInfoUser stays null until the user info has loaded. The login token is awaited only
        // when acc_no is non-empty; for a worker without an account the wallet is returned as soon
        // as the info is there.
        assertTrue(idleUntil(() -> wallet.getInfoUser() != null, 5000));
        if (!wallet.getInfoUser().acc_no.isEmpty()) assertTrue(idleUntil(() -> !wallet.getLogin_token().isEmpty(), 5000));
        return wallet;
    }

    /** Opens the withdraw dialog once its fee is known and types the amount and password. */
    private static View withdraw(ActivityTransactionCustomer wallet, String amount, String password) {
        wallet.findViewById(R.id.btnWithdraw).performClick();
        View v = dialog(wallet, DialogWithdrawCustomer.class, "Sample Fragment").requireView();
        // The amount is typed only after the fee label ends in a percent sign, so the figures read
        // afterwards are based on the loaded fee.
        assertTrue(idleUntil(() -> text(v, R.id.tvLessFees).endsWith("%"), 5000));
        type(v, R.id.edtMoney, amount);
        type(v, R.id.edtPassword, password);
        return v;
    }

    /** Opens the transfer dialog once its fee is known, chooses the role and searches the phone number. */
    private static View findUser(ActivityTransactionCustomer wallet, int role, String phone) {
        wallet.findViewById(R.id.btnTransfer).performClick();
        View v = dialog(wallet, DialogTransfer.class, "Sample Fragment").requireView();
        assertTrue(idleUntil(() -> text(v, R.id.tvLessFees).endsWith("%"), 5000));
        // role is the id of the role control to press, for example R.id.btnType1 for the customer
        // search in the transfer test.
        v.findViewById(role).performClick();
        type(v, R.id.edtUserID, phone);
        v.findViewById(R.id.btnSearch).performClick();
        // The wait ends on either outcome, a shown user or the error box under its own tag. Its
        // result isn't asserted, so each caller checks which outcome happened.
        idleUntil(() -> v.findViewById(R.id.viewUser).getVisibility() == View.VISIBLE
                || wallet.getSupportFragmentManager().findFragmentByTag("MyCustomFragment") != null, 5000);
        return v;
    }

    // ---- what the user sees and does -----------------------------------------------------------

    private static DialogFragment dialog(AppCompatActivity screen, Class<? extends DialogFragment> type, String tag) {
        // A one-element array carries the found fragment out of the lambda, because captured
        // locals must be effectively final. It is reassigned on every poll.
        Fragment[] f = new Fragment[1];
        // The fragment must be of the requested type and must have a dialog that is showing. A
        // fragment still being created under the same tag fails the check and is polled again
        // until the timeout.
        assertTrue("no " + type.getSimpleName(), idleUntil(() -> type.isInstance(f[0] = screen.getSupportFragmentManager().findFragmentByTag(tag))
                && ((DialogFragment) f[0]).getDialog() != null && ((DialogFragment) f[0]).getDialog().isShowing(), 5000));
        return (DialogFragment) f[0];
    }

    /** The text of the error box that shows, which is then closed with its OK. */
    private static String errorText(AppCompatActivity screen, Class<? extends DialogError> type) {
        DialogFragment d = dialog(screen, type, "MyCustomFragment");
        String text = text(d.requireView(), R.id.tvTitle);
        d.requireView().findViewById(R.id.btnSubmit).performClick();
        // Waiting for the box to be removed keeps a later lookup under the same tag from finding
        // this old box.
        assertTrue(idleUntil(() -> !d.isAdded(), 5000));
        return text;
    }

    /** Presses the control that opens a chooser dialog and picks the row with that name. */
    private static void pick(AppCompatActivity screen, int control, Class<? extends DialogFragment> type, int listId, String name) {
        screen.findViewById(control).performClick();
        DialogFragment d = dialog(screen, type, "Sample Fragment");
        View[] row = new View[1];
        assertTrue("no row " + name, idleUntil(() -> {
            // If several rows carry the name, the last one wins. The poll repeats until the
            // chooser's rows have been bound.
            for (View r : rows(d.getDialog().getWindow().getDecorView(), listId)) if (text(r, R.id.tvName).equals(name)) row[0] = r;
            return row[0] != null;
        }, 5000));
        row[0].performClick();
        // Waiting for the chooser to go away means the next step sees the screen after the choice
        // has been applied.
        assertTrue(idleUntil(() -> !d.isAdded(), 5000));
    }

    /** The history rows as "name amount", once they are what is expected. */
    private static void assertRows(AppCompatActivity screen, String... expected) {
        List<String> shown = new ArrayList<>();
        // The poll's result isn't checked. The assertEquals below then fails with the last rows
        // seen, so a list still loading shows up as an empty list in the failure.
        idleUntil(() -> {
            shown.clear();
            for (View r : rows(screen.getWindow().getDecorView(), R.id.listTran)) shown.add(text(r, R.id.tvName) + " " + text(r, R.id.tvPrice));
            return shown.equals(Arrays.asList(expected));
        }, 5000);
        assertEquals(Arrays.asList(expected), shown);
    }

    private static List<View> rows(View root, int listId) {
        // Measuring and laying out the root at a fixed 1080×1920 makes the RecyclerView create and
        // bind its rows under Robolectric. Only rows laid out within that size are returned, not
        // every adapter item.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = root.findViewById(listId);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    private static void type(AppCompatActivity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    /**
     * setText notifies any TextWatcher on the field, as typing does, so figures derived from the
     * field can be read right after.
     */
    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }
}
