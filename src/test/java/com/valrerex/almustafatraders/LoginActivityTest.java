/*
 * Checks the entry screens against the local API server: the splash's routing, the login screen's
 * image slider and popup dialog, a good login and its refusals. The popup test with empty lists
 * runs its own one-off HTTP server and points the app at it for that test only, then restores the
 * shared server's address. Robolectric resets network state, toasts and dialogs between tests, and
 * several assertions here rely on that.
 */
package com.valrerex.almustafatraders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sun.net.httpserver.HttpServer;
import com.valrerex.almustafatraders.Activity.DrawerActivity;
import com.valrerex.almustafatraders.Activity.LoginActivity;
import com.valrerex.almustafatraders.Activity.RetryNetworkActivity;
import com.valrerex.almustafatraders.Activity.SplashActivity;
import com.valrerex.almustafatraders.network.RetrofitClient;
import com.valrerex.almustafatraders.storage.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginActivityTest extends AppTestBase {

    /**
     * The splash hands over after a delay, so the main looper's clock is moved 3 s before reading
     * which activity it started.
     */
    private static String routeFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesToLoginOrRetryScreen() {
        assertEquals(LoginActivity.class.getName(), routeFromSplash());
        // The first route runs with the default connected network and no saved login. With the
        // network removed, the splash picks the retry screen instead.
        setNetworkConnected(false);
        assertEquals(RetryNetworkActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void sliderShowsActiveImagesWithDotsAndAdvancesUntilClosed() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        ViewPager pager = login.findViewById(R.id.viewPager);
        LinearLayout dots = login.findViewById(R.id.SliderDots);
        // The pager gets its adapter only when the slider answer arrives, so the page count is
        // read after that.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, dots.getChildCount());
        // Reaching item 1 shows that the slider advances on its own. The second dot then uses the
        // active drawable and the first the inactive one.
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(R.drawable.non_active_dot, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.active_dot, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

        // Pausing through destroying the activity must stop the automatic advance, so after 3.5 s
        // more of looper time the page is still 1.
        controller.pause().stop().destroy();
        runFor(3500);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void popupShowsImageAndCancelCloses() {
        Robolectric.buildActivity(LoginActivity.class).setup();
        // The dialog opens only after the popup answer, so the test waits for it to exist and be
        // showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        ImageView image = popup.findViewById(R.id.popup_img);
        // The image arrives after the dialog opens, so the test waits for it before pressing
        // cancel.
        waitFor(() -> image.getDrawable() != null);
        popup.findViewById(R.id.cancel_btn).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void popupListWithoutImagesShowsNoDialog() throws Exception {
        // Port 0 lets the system choose a free port. The handler answers every path with one body
        // whose slider and image lists are both empty.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger answered = new AtomicInteger();
        server.createContext("/", exchange -> {
            byte[] body = "{\"success\":\"1\",\"0\":{\"slider\":[],\"image\":[]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The counter rises after the response is closed, so a count of 2 means two requests
            // were fully answered.
            answered.incrementAndGet();
        });
        server.start();
        // The test relies on RetrofitClient building its client from api.base.url when its private
        // static client field is null. Clearing the field again in finally keeps later tests off
        // this closed port.
        Field client = RetrofitClient.class.getDeclaredField("client");
        client.setAccessible(true);
        String standIn = System.getProperty("api.base.url");
        System.setProperty("api.base.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        client.set(null, null);
        try {
            Robolectric.buildActivity(LoginActivity.class).setup();
            waitFor(() -> answered.get() == 2);
            // The extra 500 ms lets the app handle both answers before the check that no dialog
            // opened.
            runFor(500);
            assertNull(ShadowDialog.getLatestDialog());
        } finally {
            System.setProperty("api.base.url", standIn);
            client.set(null, null);
            server.stop(0);
        }
    }

    @Test
    public void activeUserLogsInAndSplashThenOpensDashboard() {
        LoginActivity login = submitLogin("1001", "pass1001");
        // nextScreen waits for the login answer, so the toast read afterwards is the success
        // message.
        assertEquals(DrawerActivity.class.getName(), nextScreen(login));
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        // The saved session holds the fields of the server's user_details.
        UserPreferences session = new UserPreferences(login);
        assertTrue(session.isLoggedIn());
        assertEquals("1001", session.getUserId());
        assertEquals("Ahmed Khan", session.getName());
        assertEquals("15-01-2025", session.getPurchaseDate());
        assertEquals("Not Complete", session.getStatus());
        // With the session saved, the splash now routes straight to the dashboard.
        assertEquals(DrawerActivity.class.getName(), routeFromSplash());
    }

    @Test
    public void loginRefusals() {
        LoginActivity login = submitLogin("", "pass1001");
        // Empty fields are refused before any request, so the error is already set when
        // performClick returns.
        assertEquals("Please Enter Username", ((EditText) login.findViewById(R.id.login_user_name)).getError().toString());
        login = submitLogin("1001", "");
        assertEquals("Please Enter Password", ((EditText) login.findViewById(R.id.login_Password)).getError().toString());

        submitLogin("1001", "wrong");
        // Server refusals arrive later, so these steps poll the latest toast text. The server
        // fails 1001 with "wrong" because the password does not match.
        waitFor(() -> "Invalid User ID or Password".equals(ShadowToast.getTextOfLatestToast()));
        submitLogin("1003", "pass1003");
        waitFor(() -> "User Deactivate".equals(ShadowToast.getTextOfLatestToast()));
        setNetworkConnected(false);
        login = submitLogin("1001", "pass1001");
        // Offline, the app refuses at once with NetworkUtils' toast and starts nothing.
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
