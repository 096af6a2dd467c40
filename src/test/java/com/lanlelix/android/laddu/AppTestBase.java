package com.lanlelix.android.laddu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.service.MyFirebaseInstanceIDService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.Launch;
import standin.StandInServer;

/** Starts the stand-in backend on free loopback ports and points the app at it, as a device on this machine would be. */
public abstract class AppTestBase {

    protected StandInServer server;
    /** The app's Volley calls queued and not yet finished. */
    protected final AtomicInteger calls = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        ShadowLog.stream = System.out;
        server = new StandInServer().start(0);
        // each test is a fresh start of the app's process
        Constant.str_type = "";
        Constant.str_status = "";
        Constant.request = null;
        System.setProperty("laddu.server", "http://127.0.0.1:" + server.port());
        Application app = RuntimeEnvironment.getApplication();
        AppController.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) calls.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) calls.decrementAndGet();
        });
        Launch.device(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, its clock moving on as the screen's would, until the condition holds. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next screen the activity started, waited for. */
    protected static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        idleUntil("a new screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        idleUntil("a toast", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static int isLogin() {
        Cursor c = new DatabaseHandler(RuntimeEnvironment.getApplication()).get_login_data();
        int value = -1;
        for (int i = 0; i < c.getCount(); i++, c.moveToNext()) value = c.getInt(0);
        c.close();
        return value;
    }

    protected static Fragment shownFragment(Navigation_Activity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** Opens Login as a user finds it, lets the push-token service run, and signs in. */
    protected Login signIn(String email, String password, boolean keepMe) {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service != null) {
            Robolectric.buildService(MyFirebaseInstanceIDService.class, service).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = login.getWindow().getDecorView();
        type(root, R.id.email, email);
        type(root, R.id.password, password);
        ((CheckBox) root.findViewById(R.id.keep_me)).setChecked(keepMe);
        click(root, R.id.login);
        return login;
    }

    /** Starts the app from Splash and returns the screen it opens. */
    protected static Intent startApp() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return nextScreen(splash);
    }

    protected static String screenOf(Intent intent) {
        return intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
    }

    /** Signs the driver in and opens the screen Login routes to. */
    protected <T extends Activity> T signedIn(String email, String password) throws Exception {
        return open(nextScreen(signIn(email, password, true)));
    }

    /** Clicks a drawer item of home and returns the screen it shows, once its calls have come back as a user waits for them. */
    protected View drawer(Navigation_Activity home, int item) {
        click(home.getWindow().getDecorView(), item);
        idleUntil("the screen's calls", () -> {
            if (calls.get() > 0) return false;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return calls.get() == 0;
        });
        return shownFragment(home).getView();
    }

    protected static RecyclerView list(View root, int id, int rows) {
        RecyclerView list = (RecyclerView) root.findViewById(id);
        idleUntil(rows + " rows", () -> list.getAdapter().getItemCount() >= rows);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** Calls the stand-in as another phone would, and returns its answer. */
    protected JSONObject post(String call, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection)
                new URL("http://127.0.0.1:" + server.port() + "/app_api/api/Driver/" + call).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** Signs the driver in on another phone, which replaces this phone's token, and returns the new token. */
    protected String secondLogin(String email, String password) throws Exception {
        return post("Login", "email_address=" + URLEncoder.encode(email, "UTF-8") + "&password=" + password)
                .getJSONArray("login_data").getJSONObject(0).getString("oauth_token");
    }

    /** The shown dialog whose message holds the text, waited for. */
    protected static AlertDialog dialogSaying(String text) {
        AlertDialog[] found = new AlertDialog[1];
        idleUntil("a dialog saying " + text, () -> (found[0] = shownDialog(text)) != null);
        return found[0];
    }

    protected static AlertDialog shownDialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && !(d instanceof ProgressDialog)
                    && String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains(text)) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
