package com.kr.okka;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kittinunf.fuel.core.FuelManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.karumi.dexter.Dexter;
import com.kr.okka.activity.ActivityLogin;
import com.kr.okka.server.LocalBackend;
import com.kr.okka.utils.Constants;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** Drives the app as a user would: opens what it starts, waits for the backend, takes pictures. */
public final class AppDriver {

    /** The screens open() opened, to pause and resume them later (back). */
    private static final Map<Activity, ActivityController<?>> OPENED = new WeakHashMap<>();

    private AppDriver() {
    }

    /**
     * The answers a user gives to the start-up permission prompts. A new app has no prompt open:
     * Dexter keeps its running request in a static that outlives an earlier test's app.
     */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /**
     * Runs the main looper until the condition holds (replies come back on Fuel's threads), for up to
     * three times the time given: the times are those of an idle machine, and a loaded one is slower.
     */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + 3 * millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity the app starts, waiting for it; null when none comes. */
    public static Intent nextStarted(long millis) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Opens the screen an intent names, as Android would. */
    public static Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent).setup();
            OPENED.put(screen.get(), screen);
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A picture of the screen as it is drawn (needs @GraphicsMode(NATIVE)). */
    public static File picture(Activity activity, File dir, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    public static ActivityLogin loginScreen() {
        return Robolectric.buildActivity(ActivityLogin.class).setup().get();
    }

    /** Types the phone number and password on the login screen and presses the login button. */
    public static void signIn(ActivityLogin login, String phone, String password) {
        ((EditText) login.findViewById(R.id.edtUsername)).setText(phone);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
    }

    /** Signs in from a new login screen and opens the main screen it leads to (passcode and OTP off). */
    public static Activity signIn(String phone, String password, Class<? extends Activity> main) {
        signIn(loginScreen(), phone, password);
        return next(main);
    }

    /** Waits for the next screen the app starts, checks its class and opens it. */
    public static Activity next(Class<?> expected) {
        Intent next = nextStarted(8000);
        assertNotNull("nothing opened", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return open(next);
    }

    /** The app's alert with this text shows (the reply may come after other dialogs, such as the progress one). */
    public static void assertAlert(String expected) {
        idleUntil(() -> expected.equals(alertText()), 5000);
        assertEquals(expected, alertText());
    }

    /** The message of the latest alert dialog, or null. */
    public static String alertText() {
        AlertDialog alert = null;
        // the loading spinners screens show while they reload are no alerts
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog)) alert = (AlertDialog) d;
        TextView message = alert == null ? null : alert.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /** Presses the digits on a screen's number pad (passcode and OTP screens: btn_0 ... btn_9). */
    public static void typeOnKeypad(Activity screen, String digits) {
        int[] keys = {R.id.btn_0, R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};
        for (char c : digits.toCharArray()) screen.findViewById(keys[c - '0']).performClick();
    }

    /** Like next, keeping the screen's controller, to take it away and back (pause, then resume) as when the user returns to it. */
    public static <T extends Activity> ActivityController<T> nextController(Class<T> expected) {
        Intent next = nextStarted(8000);
        assertNotNull("nothing opened", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** The texts a list shows in the view of this id, one per row, scrolling to each row in turn as a user would. */
    public static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView text = row == null ? null : (TextView) inRow(row, id);
            texts.add(text == null ? null : text.getText().toString());
        }
        return texts;
    }

    /** The row of a list whose view of this id shows the text (scrolled to), or null. */
    public static View row(RecyclerView list, int id, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            View row = row(list, i);
            TextView shown = row == null ? null : (TextView) inRow(row, id);
            if (shown != null && text.equals(shown.getText().toString())) return row;
        }
        return null;
    }

    /** The row a list shows at the position, scrolled to and laid out as the screen draws it; null when there is none. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Another user on the same app: the stored session is wiped (as signing out does), then they sign in. */
    public static Activity signInAs(String phone, String password, Class<? extends Activity> main) {
        Application app = RuntimeEnvironment.getApplication();
        // signing out and in takes a user some seconds: what the open screens were doing (their
        // timers, such as the home tabs' 2 s wait for a location fix) gets done while still signed in
        settle(3000);
        com.kr.okka.utils.UtilApps.setToken(app, "");
        com.kr.okka.utils.UtilApps.setUserID(app, "");
        return signIn(phone, password, main);
    }

    /** The screen's dialog (or other fragment) of this class that is showing, or null. */
    public static <T extends Fragment> T shown(FragmentActivity screen, Class<T> type) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
        return null;
    }

    /** GPS on, and the device's next fix here (what location listeners then get). */
    public static void moveTo(double latitude, double longitude) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
    }

    /** Taps a row of a list. */
    public static void clickRow(RecyclerView list, int position) {
        row(list, position).performClick();
    }

    /** A view of a row by id, not looking into the lists the row holds (their rows may use the same ids). */
    private static View inRow(View view, int id) {
        if (view.getId() == id) return view;
        if (view instanceof ViewGroup && !(view instanceof RecyclerView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = inRow(((ViewGroup) view).getChildAt(i), id);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Comes back to a screen (opened by open) when the one opened over it closes: it pauses and resumes. */
    public static void back(Activity screen) {
        OPENED.get(screen).pause().resume();
    }

    /** The dialog of this class once the screen shows it (showing one is a fragment transaction the looper runs). */
    public static <T extends DialogFragment> T dialog(FragmentActivity screen, Class<T> type) {
        idleUntil(() -> shown(screen, type) != null && shown(screen, type).getDialog() != null, 5000);
        assertNotNull(type.getSimpleName() + " did not show", shown(screen, type));
        return shown(screen, type);
    }

    /**
     * Answers the image picker a screen started (its gallery or camera intent, of this action) with a
     * picture of one colour, handed on as a gallery does: a content address the screen's resolver opens.
     */
    public static void answerPicker(Activity screen, String action, int rgb) throws IOException {
        Intent started = nextStarted(5000);
        assertNotNull("no picker opened", started);
        assertEquals(action, started.getAction());
        shadowOf(screen).getNextStartedActivityForResult();
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        android.net.Uri uri = android.net.Uri.parse("content://gallery/pictures/" + System.nanoTime());
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(uri, () -> new java.io.ByteArrayInputStream(png.toByteArray()));
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** Fuel's requests in flight: from sending until the answer is handed to the main looper. */
    private static final AtomicInteger SENT = new AtomicInteger();

    static {
        // Fuel's own pool (a cached one of daemon threads), counting what it runs
        FuelManager.Companion.getInstance().setExecutorService(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                new SynchronousQueue<>(), run -> {
                    Thread thread = new Thread(run);
                    thread.setDaemon(true);
                    return thread;
                }) {
            @Override
            public void execute(Runnable request) {
                SENT.incrementAndGet();
                super.execute(request);
            }

            @Override
            protected void afterExecute(Runnable request, Throwable error) {
                SENT.decrementAndGet();
            }
        });
    }

    /**
     * Lets the app finish what it is doing, as time passing does: the main looper runs, its clock
     * moving on to each task due within the next millis (the screens' timers), until no request is
     * in flight and nothing more is due by then.
     */
    public static void settle(long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long until = SystemClock.uptimeMillis() + millis;
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            main.idle();
            if (SENT.get() == 0) {
                long next = main.getNextScheduledTaskTime().toMillis();
                if (next == 0 || next > until) return;
                main.idleFor(Duration.ofMillis(Math.max(0, next - SystemClock.uptimeMillis())));
            } else {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * A test ends as the app's process would (BackendRunner): the answers to what it sent come back
     * to its own screens, and the threads of those screens stop, so nothing of it runs in the next test.
     */
    public static void endTest() {
        settle(0);
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getClass().getName().startsWith("com.kr.okka.")) thread.interrupt();
    }

    /**
     * Clicks a control while the address in this Constants field gets no answer (an empty 404, as a
     * host that is down gives), lets the app finish, then puts the address back.
     */
    public static void clickUnanswered(View control, String constantsField) {
        String address = ReflectionHelpers.getStaticField(Constants.class, constantsField);
        ReflectionHelpers.setStaticField(Constants.class, constantsField, Constants.HEAD_IMG + "none");
        try {
            control.performClick();
            settle(1000);
        } finally {
            ReflectionHelpers.setStaticField(Constants.class, constantsField, address);
        }
    }

    /** The text a screen's view of this id shows. */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text the view of this id inside root shows. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the row of the list whose view of this id shows the text. */
    public static void tap(RecyclerView list, int id, String text) {
        View row = row(list, id, text);
        assertNotNull(text + " is not in the list", row);
        row.performClick();
    }

    /** The view of this id inside root comes to show the text. */
    public static void assertShows(View root, int id, String expected) {
        idleUntil(() -> expected.equals(text(root, id)), 5000);
        assertEquals(expected, text(root, id));
    }

    /**
     * Logs out from the settings tab, once what the open screens started (such as the home tabs' 2 s
     * wait for a location fix) is done, as it is by the time a user gets there.
     */
    public static ActivityLogin logOut(Activity main) {
        settle(3000);
        main.findViewById(R.id.btnLogout).performClick();
        return (ActivityLogin) next(ActivityLogin.class);
    }

    /** How many of the alerts shown so far said this. */
    public static long alertsSaying(String message) {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog)
                .map(d -> (TextView) d.findViewById(android.R.id.message))
                .filter(v -> v != null && message.contentEquals(v.getText())).count();
    }

    /** What a scanner's camera decodes. */
    public static void camera(Consumer<Result> scanner, String code) {
        scanner.accept(new Result(code, null, null, BarcodeFormat.QR_CODE));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A request the other side makes from their own phone, signed in there. */
    public static JSONObject otherPhone(String phone, String path, JSONObject body) throws Exception {
        String token = call("auth/login", null, new JSONObject().put("username", phone).put("password", "pass1234")).getString("token");
        return call(path, token, body);
    }

    private static JSONObject call(String path, String token, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(LocalBackend.HEAD) + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
