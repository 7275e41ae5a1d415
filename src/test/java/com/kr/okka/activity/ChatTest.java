/*
 * Both sides of chat are driven against the same reseeded backend and its Firebase tree: the
 * customer's and the worker's main screens, their chat tabs and the chat screens those tabs open.
 * The tests sign in one side, then the other, and pass messages, photos, places, requests and
 * deletions between them. They check each result on screen with text searches over the view tree
 * and, where the screen is not enough, by reading a room's messages straight from the Firebase
 * tree over HTTP. The helpers at the end open a main screen's chat tab and wait for its fragment,
 * and they find rows only among children the list has laid out. The tall screen set on the class
 * lets those lists lay out more rows.
 */
package com.kr.okka.activity;

import static com.kr.okka.AppDriver.idleUntil;
import static com.kr.okka.AppDriver.next;
import static com.kr.okka.AppDriver.rowTexts;
import static com.kr.okka.AppDriver.signIn;
import static com.kr.okka.AppDriver.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.kr.okka.AppDriver;
import com.kr.okka.BackendRunner;
import com.kr.okka.R;
import com.kr.okka.server.LocalBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Chat one to one and in a board's group, both sides' screens against the same backend. */
@RunWith(BackendRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class ChatTest {

    /** How long a screen may take to show what the backend and the Firebase tree send it. */
    private static final long WAIT = 10000;

    /**
     * Reseeds the backend and its chat rooms, so message counts, row orders and read marks start
     * the same in every test.
     */
    @Before
    public void freshBackend() {
        LocalBackend.start().reseed();
        AppDriver.grantPermissions();
    }

    @Test
    public void customerAndWorkerChatOneToOne() {
        // the worker keeps the chat with the customer open on their phone
        Activity worker = signIn("0822222222", "pass1234", ActivityMainProvider.class);
        // The worker's chat tab keeps its conversations in a different list from the customer's,
        // hence the different list id here.
        Activity workerChat = openRow(chatTab(worker), R.id.mItemButtonAdherence, "Ann", ActivityChatListFCM2.class);
        // The seeded last message appearing shows the worker's chat screen has loaded the room's
        // history.
        assertTrue(waitShows(workerChat, "Yes, from 6 pm."));

        // the customer opens the same chat on theirs: an accepted request, so the chat is open
        Activity customer = signInAs("0811111111", "pass1234", ActivityMainCustomer.class);
        Activity customerChat = openRow(chatTab(customer), R.id.gridView, "Ann", ActivityChatListFCM.class);
        // The accepted-request marker shows the room is open for messages.
        assertTrue(waitShows(customerChat, customerChat.getString(R.string.chat_request_accepted)));
        assertTrue(shows(customerChat, "Hi, are you free this Saturday?"));
        send(customerChat, "Can we meet at 7 pm?");
        // Send is checked on the sender's screen first, then below on the other side's open
        // screen.
        assertTrue(waitShows(customerChat, "Can we meet at 7 pm?"));
        // the worker's open screen shows it and answers
        assertTrue(waitShows(workerChat, "Can we meet at 7 pm?"));
        send(workerChat, "Yes, see you at 7.");
        assertTrue(waitShows(customerChat, "Yes, see you at 7."));
        // and the customer's phone tells of it
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's text joins the sender's name and the message with a colon.
        // Notifications are checked app-wide, not per screen.
        assertTrue(idleUntil(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                "New Message".equals(n.extras.getString(Notification.EXTRA_TITLE))
                        && "Ann: Yes, see you at 7.".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))), WAIT));

        // read receipts: the worker's screen marked the customer's message read, the customer's the answer
        customerChat.finish();
        Activity again = openRow(chatTab(customer), R.id.gridView, "Ann", ActivityChatListFCM.class);
        assertTrue(idleUntil(() -> {
            View row = row(again.findViewById(R.id.rvListMessage), "Can we meet at 7 pm?");
            // tv_read has to be shown, not just present in the row's layout.
            return row != null && row.findViewById(R.id.tv_read).isShown();
        }, WAIT));
        // the customer's chat list: the last message, no new-message dot
        View tab = chatTab(customer);
        assertTrue(idleUntil(() -> row(tab.findViewById(R.id.gridView), "Yes, see you at 7.") != null, WAIT));
        // The new-message dot is hidden because the answer was already read on the open chat
        // screen.
        assertFalse(row(tab.findViewById(R.id.gridView), "Yes, see you at 7.").findViewById(R.id.tv_count).isShown());
    }

    @Test
    public void photoPlaceAndInvoiceRowsInTheCustomersChat() throws Exception {
        Activity customer = signIn("0811111111", "pass1234", ActivityMainCustomer.class);
        Activity chat = openRow(chatTab(customer), R.id.gridView, "Bee", ActivityChatListFCM.class);
        assertTrue(waitShows(chat, chat.getString(R.string.chat_request_accepted)));
        // the worker's invoice and service confirmation rows
        assertTrue(shows(chat, "INV18002"));
        View confirm = row(chat.findViewById(R.id.rvListMessage), chat.getString(R.string.chat_confirm_service));
        confirm.findViewById(R.id.btnAccept4).performClick();
        // The service confirmation alert shows its own text. The test closes it with the negative
        // button.
        AppDriver.assertAlert("ยืนยัน การรับบริการ");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        // a photo from the gallery: uploaded, then sent as a picture the backend serves
        int before = imageRows(chat);
        chat.findViewById(R.id.btn_camera).performClick();
        // The camera button starts a gallery pick for a result, and its intent is taken from the
        // shadow.
        Intent gallery = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a small real JPEG, so the screen gets a file it can read and upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Hands the gallery result back by hand with the file's URI, as Robolectric does not
        // deliver it.
        shadowOf(chat).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertTrue(idleUntil(() -> imageRows(chat) == before + 1, WAIT));
        JsonObject sent = lastMessage("C1_P3");
        assertEquals(chat.getString(R.string.send_pictures), sent.get("chat_text").getAsString());
        // Fetching the stored file URL shows the backend serves the upload as a JPEG.
        HttpURLConnection image = (HttpURLConnection) new URL(sent.get("file").getAsString()).openConnection();
        assertEquals(200, image.getResponseCode());
        assertEquals("image/jpeg", image.getContentType());

        // a place picked on the map
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(13.7466);
        here.setLongitude(100.5393);
        // Simulates a GPS fix, so the map screen starts at that point and hands it back unchanged
        // when submitted.
        shadowOf(gps).simulateLocation(here);
        chat.findViewById(R.id.btn_pin).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        Activity map = AppDriver.open(pick);
        map.findViewById(R.id.btnSubmit).performClick();
        // Submit sets the result and finishes the map screen. That result is then delivered to the
        // chat by hand.
        assertTrue(map.isFinishing());
        shadowOf(chat).receiveResult(pick, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertTrue(idleUntil(() -> imageRows(chat) == before + 2, WAIT));
        sent = lastMessage("C1_P3");
        assertEquals(chat.getString(R.string.my_location), sent.get("chat_text").getAsString());
        // Coordinates stored as doubles are compared within a millionth of a degree.
        assertEquals(13.7466, sent.get("lat").getAsDouble(), 1e-6);
        assertEquals(100.5393, sent.get("lon").getAsDouble(), 1e-6);
    }

    @Test
    public void chatTabsListConversationsAndDeleteOne() {
        Activity customer = signIn("0811111111", "pass1234", ActivityMainCustomer.class);
        View tab = chatTab(customer);
        // the conversations, newest first, the unread one with its new-message dot
        ListView rooms = tab.findViewById(R.id.gridView);
        // The list shows two rooms once both have loaded from the tree.
        assertTrue(idleUntil(() -> rooms.getChildCount() == 2, WAIT));
        assertTrue(shows(rooms.getChildAt(0), "Bee") && shows(rooms.getChildAt(0), "See you on Friday!"));
        // The first room is unread, so its new-message dot is shown, while the second's is not.
        assertTrue(rooms.getChildAt(0).findViewById(R.id.tv_count).isShown());
        assertTrue(shows(rooms.getChildAt(1), "Ann") && shows(rooms.getChildAt(1), "Yes, from 6 pm."));
        assertFalse(rooms.getChildAt(1).findViewById(R.id.tv_count).isShown());
        // the backend's list of the same chats, where one is deleted
        RecyclerView chats = tab.findViewById(R.id.listChat);
        // The backend's list shows the same rooms in the same order as the Firebase rows above.
        assertTrue(idleUntil(() -> rowTexts(chats, R.id.tvName).equals(List.of("Bee", "Ann")), WAIT));
        assertTrue(AppDriver.row(chats, R.id.tvDetail, "See you on Friday!").findViewById(R.id.viewRead).isShown());
        AppDriver.row(chats, R.id.tvName, "Ann").findViewById(R.id.btnDelete).performClick();
        AppDriver.assertAlert(customer.getString(R.string.warn21));
        // Delete asks first. Only the positive button removes the room.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(idleUntil(() -> rowTexts(chats, R.id.tvName).equals(List.of("Bee")), WAIT));
        // Opening the tab again must still leave only one room, so the deletion reached the
        // backend and is not just a local change.
        RecyclerView again = chatTab(customer).findViewById(R.id.listChat);
        assertTrue(idleUntil(() -> rowTexts(again, R.id.tvName).equals(List.of("Bee")), WAIT));

        // the worker's tab: their two customers
        Activity worker = signInAs("0822222222", "pass1234", ActivityMainProvider.class);
        RecyclerView workerChats = chatTab(worker).findViewById(R.id.listChat);
        // The worker's list shows their customers, the pending request first.
        assertTrue(idleUntil(() -> rowTexts(workerChats, R.id.tvName).equals(List.of("Carl", "Ann")), WAIT));
    }

    @Test
    public void workerAcceptsACustomersChatRequest() {
        Activity worker = signIn("0822222222", "pass1234", ActivityMainProvider.class);
        RecyclerView chats = chatTab(worker).findViewById(R.id.listChat);
        // The seeded pending request shows an approve button, which rooms already accepted do not
        // have.
        assertTrue(idleUntil(() -> AppDriver.row(chats, R.id.tvName, "Carl") != null, WAIT));
        View request = AppDriver.row(chats, R.id.tvName, "Carl");
        assertTrue(request.findViewById(R.id.btnApprove2).isShown());
        assertFalse(AppDriver.row(chats, R.id.tvName, "Ann").findViewById(R.id.btnApprove2).isShown());
        // Approving opens the worker's chat screen on that room.
        request.findViewById(R.id.btnApprove2).performClick();
        Activity chat = next(ActivityChatListFCM2.class);
        assertTrue(waitShows(chat, "Carl"));
        assertTrue(waitShows(chat, "Hi, I would like to book you for Friday evening."));
        // The accepted marker is added to the room once the request is approved.
        assertTrue(waitShows(chat, chat.getString(R.string.chat_request_accepted)));
        chat.finish();
        RecyclerView after = chatTab(worker).findViewById(R.id.listChat);
        // The tab is reopened and polled until the approve button is gone from the request row.
        assertTrue(idleUntil(() -> {
            View carl = AppDriver.row(after, R.id.tvName, "Carl");
            return carl != null && !carl.findViewById(R.id.btnApprove2).isShown();
        }, WAIT));
    }

    @Test
    public void rejectedRequestClosesTheChatAndEmptyMessagesAreNotSent() throws Exception {
        Activity worker = signIn("0822222222", "pass1234", ActivityMainProvider.class);
        View tab = chatTab(worker);
        RecyclerView chats = tab.findViewById(R.id.listChat);
        assertTrue(idleUntil(() -> AppDriver.row(chats, R.id.tvName, "Carl") != null, WAIT));
        AppDriver.row(chats, R.id.tvName, "Carl").findViewById(R.id.btnCancel).performClick();
        AppDriver.assertAlert(worker.getString(R.string.warn23));
        // Confirming the rejection reloads the tab with a new fragment.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the tab opens again with the request answered: no accept, and its chat is not open
        assertTrue(idleUntil(() -> {
            // The test waits while the old tab view is still shown, since it holds the state from
            // before the rejection. It then reads the row from the new view.
            View carl = shownTab(worker) == tab ? null : AppDriver.row((RecyclerView) shownTab(worker).findViewById(R.id.listChat), R.id.tvName, "Carl");
            // An answered, rejected request shows neither the approve button nor the action area.
            return carl != null && !carl.findViewById(R.id.btnApprove2).isShown() && !carl.findViewById(R.id.viewAction).isShown();
        }, WAIT));
        AppDriver.row((RecyclerView) shownTab(worker).findViewById(R.id.listChat), R.id.tvName, "Carl").performClick();
        Activity chat = next(ActivityChatListFCM2.class);
        assertTrue(waitShows(chat, "Hi, I would like to book you for Friday evening."));
        // No accepted marker appears, because the request was rejected.
        assertFalse(shows(chat, chat.getString(R.string.chat_request_accepted)));

        // an empty message is not sent (a sent one is in the tree as soon as Send returns)
        int messages = messageCount("C4_P2");
        send(chat, "");
        assertEquals(messages, messageCount("C4_P2"));
    }

    @Test
    public void boardGroupChatBetweenTheCustomerAndTheWorkers() {
        Activity customer = signIn("0811111111", "pass1234", ActivityMainCustomer.class);
        View tab = chatTab(customer);
        RecyclerView groups = tab.findViewById(R.id.listChatBoard);
        // Group chats are listed in their own list, in the seeded order.
        assertTrue(idleUntil(() -> rowTexts(groups, R.id.tvName).equals(List.of("Siam Paragon", "Asiatique")), WAIT));
        View board = AppDriver.row(groups, R.id.tvName, "Siam Paragon");
        assertEquals("I will be there at 6:50.", ((TextView) board.findViewById(R.id.tvDetail)).getText().toString());
        assertTrue(board.findViewById(R.id.viewRead).isShown());
        // a group chat opens once the app has the user's own details (sent with each message)
        AppDriver.settle(0);
        // The group row is tapped directly, as group rows are not in a ListView like the
        // one-to-one rooms.
        board.performClick();
        Activity group = next(ActivityChatListFCMGroup.class);
        assertTrue(waitShows(group, "Welcome! We meet at the main entrance at 7 pm."));
        assertTrue(shows(group, "I will be there at 6:50."));
        send(group, "Running 5 minutes late, sorry.");
        assertTrue(waitShows(group, "Running 5 minutes late, sorry."));

        // a worker of the board: the new message in their group chat list, then in the chat
        Activity worker = signInAs("0822222222", "pass1234", ActivityMainProvider.class);
        View workerTab = chatTab(worker);
        RecyclerView workerGroups = workerTab.findViewById(R.id.listChatBoard);
        // The worker's group row is found by its last message text, which is the one the customer
        // just sent.
        assertTrue(idleUntil(() -> AppDriver.row(workerGroups, R.id.tvDetail, "Running 5 minutes late, sorry.") != null, WAIT));
        View workerBoard = AppDriver.row(workerGroups, R.id.tvDetail, "Running 5 minutes late, sorry.");
        // The new message marks the group unread on the worker's side.
        assertTrue(workerBoard.findViewById(R.id.viewRead).isShown());
        AppDriver.settle(0);
        workerBoard.performClick();
        Activity workerGroup = next(ActivityChatListFCMGroup.class);
        assertTrue(waitShows(workerGroup, "Running 5 minutes late, sorry."));
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Opens the chat tab of a main screen; its fragment's view. */
    private static View chatTab(Activity main) {
        // Clicking the tab swaps the fragment in frameMain. Callers take the view this returns.
        main.findViewById(R.id.tabChat).performClick();
        // Waits for the chat fragment's own list, so the previous tab's view is not returned.
        idleUntil(() -> shownTab(main) != null && shownTab(main).findViewById(R.id.listChat) != null, WAIT);
        return shownTab(main);
    }

    /** The view of the tab a main screen shows. */
    private static View shownTab(Activity main) {
        // Reads whatever fragment sits in frameMain now, so a fresh call sees a replaced tab.
        return ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.frameMain).getView();
    }

    /** Taps the row of a tab's conversation list that shows the text and opens the screen it starts. */
    private static Activity openRow(View tab, int listId, String text, Class<?> screen) {
        ListView list = tab.findViewById(listId);
        // The failure message names the text, so a missing row is clear in the test report.
        assertTrue("no row shows " + text, idleUntil(() -> row(list, text) != null, WAIT));
        View row = row(list, text);
        // The position is passed as both the position and the id, since the list's click listener
        // is given both.
        list.performItemClick(row, list.getPositionForView(row), list.getPositionForView(row));
        return next(screen);
    }

    private static void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.edt_comment)).setText(text);
        // Send takes the field's text as it stands. An empty field tests the empty case.
        chat.findViewById(R.id.btn_send).performClick();
    }

    /** The shown row (a child of the list) that shows the text, or null. */
    private static View row(ViewGroup list, String text) {
        // Only rows the list has laid out are its children, so rows scrolled off screen are not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        return null;
    }

    private static boolean waitShows(Activity screen, String text) {
        // Polls up to WAIT for the text and returns whether it appeared, so callers can assert it.
        return idleUntil(() -> shows(screen, text), WAIT);
    }

    private static boolean shows(Activity screen, String text) {
        // Searching from the decor view also covers views outside the content layout.
        return shows(screen.getWindow().getDecorView(), text);
    }

    /** A shown text view under the view has the text. */
    private static boolean shows(View view, String text) {
        // Matches the whole text exactly, not a part of it, and only on a view that is shown along
        // with all its parents.
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The chat's rows that show a picture (a photo or a place). */
    private static int imageRows(Activity chat) {
        ViewGroup list = chat.findViewById(R.id.rvListMessage);
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row counts once if either picture layout is shown, so a place row and a photo row
            // each add one.
            if (row.findViewById(R.id.layout_image1).isShown() || row.findViewById(R.id.layout_image2).isShown()) n++;
        }
        return n;
    }

    /** The newest message of a room, as the Firebase tree holds it. */
    private static JsonObject lastMessage(String room) throws Exception {
        // The system property holds the local Firebase base URL. The room's messages sit under
        // chat, room and messages.
        String url = System.getProperty(LocalBackend.FIREBASE) + "chat/" + room + "/messages";
        try (InputStream in = new URL(url).openStream()) {
            JsonObject messages = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Skips the room's user entry and takes the greatest key by plain string order as the
            // newest message. get throws if the room has no messages.
            String last = messages.keySet().stream().filter(k -> !k.equals("user")).max(String::compareTo).get();
            return messages.getAsJsonObject(last);
        }
    }

    /** How many messages a room holds in the Firebase tree. */
    private static int messageCount(String room) throws Exception {
        String url = System.getProperty(LocalBackend.FIREBASE) + "chat/" + room + "/messages";
        try (InputStream in = new URL(url).openStream()) {
            // Subtracts one for the room's user entry: a tree with the user entry and five
            // messages gives size 6 and a count of 5.
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject().size() - 1;
        }
    }
}
