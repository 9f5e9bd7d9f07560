/*
 * Gives the Robolectric tests a shared base: before each test it makes sure an HTTP API server is
 * running with its address in the api.base.url system property, and it registers Picasso's content
 * provider. The helpers then drive screens and wait for results. Waiting pumps the main looper in
 * 20 ms steps while real time passes, because the app's answers come in on background network
 * threads while its UI work is posted to the main looper. openDashboard builds on submitLogin, and
 * both use waitFor.
 */
package com.valrerex.almustafatraders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.valrerex.almustafatraders.Activity.DrawerActivity;
import com.valrerex.almustafatraders.Activity.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Plays Android's part for the tests: the stand-in API (started once), Picasso's provider, waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * System properties outlive a single test in the JVM, so only the first test launches the
     * server process and the later tests reuse it.
     */
    @Before
    public void startHost() throws Exception {
        if (System.getProperty("api.base.url") == null) {
            String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
            // Runs stubs/ShopApi.java in source-file mode with port 0, so the server picks a free
            // port. The path is relative, so the tests must run from the project root.
            Process standIn = new ProcessBuilder(java, "stubs/ShopApi.java", "0").redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(standIn::destroy));
            // Blocks until the server prints its first line, which carries its address, and keeps
            // that line from "http" on as the base URL. A line without "http" makes substring(-1)
            // throw, and a process that exits without output gives a null line.
            String line = new BufferedReader(new InputStreamReader(standIn.getInputStream())).readLine();
            System.setProperty("api.base.url", line.substring(line.indexOf("http")));
        }
        // Registers Picasso's provider under the authority the app's package gives it, so Picasso
        // has a context when screens load images.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.valrerex.almustafatraders.com.squareup.picasso");
    }

    /** Runs the main looper until the condition holds, for at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round moves the looper clock 20 ms and sleeps 20 ms of real time. The 10 s real
        // deadline therefore allows at most about 500 rounds, and the app's clock never runs ahead
        // of real time.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper for the given real time. */
    protected static void runFor(long millis) {
        // millis must stay below 10000, or waitFor's deadline passes first and it throws.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Waits for the activity the given one starts and returns its class name. */
    protected static String nextScreen(Activity activity) {
        // peek leaves the intent queued and getNextStartedActivity then removes it, so a later
        // call sees only activities started after this one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A null active network makes NetworkUtils.isNetworkAvailable return false; true installs a
     * connected Wi-Fi network.
     */
    protected static void setNetworkConnected(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Fills in and submits the login form, returning the activity for the next steps. */
    protected static LoginActivity submitLogin(String userId, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_user_name)).setText(userId);
        ((EditText) login.findViewById(R.id.login_Password)).setText(password);
        // The click returns at once. Input errors and the offline toast are visible right away,
        // but server answers need waitFor.
        login.findViewById(R.id.login_btnLogin).performClick();
        return login;
    }

    /** Logs in through LoginActivity and opens the dashboard it starts, once its summary has loaded. */
    protected static DrawerActivity openDashboard(String userId, String password) {
        Activity login = submitLogin(userId, password);
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The paid amount text turning non-empty is taken as the sign that the dashboard's summary
        // has loaded.
        waitFor(() -> !text(drawer.getWindow().getDecorView(), R.id.drawer_paid_amount).isEmpty());
        return drawer;
    }
}
