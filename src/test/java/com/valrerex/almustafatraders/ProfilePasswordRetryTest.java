/*
 * Checks the profile, change-password and retry-network screens. Screens opened from the drawer
 * menu are built from the intent the dashboard queued, so they get the extras it sent. The
 * change-password test also calls the API directly through RetrofitClient to prove that the server
 * holds the new password. The server keeps changes in memory for the whole test run, so that test
 * puts the old password back.
 */
package com.valrerex.almustafatraders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.valrerex.almustafatraders.Activity.ChangePasswordActivity;
import com.valrerex.almustafatraders.Activity.DrawerActivity;
import com.valrerex.almustafatraders.Activity.LoginActivity;
import com.valrerex.almustafatraders.Activity.ProfileActivity;
import com.valrerex.almustafatraders.Activity.RetryNetworkActivity;
import com.valrerex.almustafatraders.model.LoginResponse;
import com.valrerex.almustafatraders.network.ApiService;
import com.valrerex.almustafatraders.network.RetrofitClient;
import com.valrerex.almustafatraders.storage.UserPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfilePasswordRetryTest extends AppTestBase {

    private static <T extends Activity> T openFromMenu(DrawerActivity drawer, int menuId, Class<T> screen) {
        ((android.support.design.widget.NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(menuId, 0);
        // The menu action starts the screen synchronously, so its intent is already queued here.
        return Robolectric.buildActivity(screen, shadowOf(drawer).getNextStartedActivity()).setup().get();
    }

    private static void submitPassword(ChangePasswordActivity screen, String password, String confirmation) {
        ((EditText) screen.findViewById(R.id.pass_pass)).setText(password);
        ((EditText) screen.findViewById(R.id.pass_confirm)).setText(confirmation);
        screen.findViewById(R.id.pass_btnchange).performClick();
    }

    @Test
    public void profileShowsSessionAndAmountsAndGoesBack() {
        ProfileActivity profile = openFromMenu(openDashboard("1001", "pass1001"), R.id.nav_profile, ProfileActivity.class);
        // The four amounts are the ones the dashboard sends as extras: total 60000, advance 12000,
        // remaining 9000 and paid 51000.
        String[] expected = {"Ahmed Khan", "0300-1234567", "ahmed@example.com", "House 12, Street 4, Lahore", "LED TV 42 inch",
                "15-01-2025", "16 Months", "Not Complete", "60000", "12000", "9000", "51000"};
        int[] ids = {R.id.profile_name, R.id.profile_mobile, R.id.profile_email, R.id.profile_address, R.id.profile_product,
                R.id.profile_date, R.id.profile_duration, R.id.profile_status, R.id.profile_total_amt, R.id.profile_advance_amt,
                R.id.profile_remain_amt, R.id.profile_paid_amount};
        for (int i = 0; i < ids.length; i++) assertEquals(expected[i], text(profile.getWindow().getDecorView(), ids[i]));
        // Both the back button and the action bar's home item lead to the dashboard. nextScreen
        // consumes each intent, so the second check sees a new one.
        profile.findViewById(R.id.profile_back_btn).performClick();
        assertEquals(DrawerActivity.class.getName(), nextScreen(profile));
        shadowOf(profile).clickMenuItem(android.R.id.home);
        assertEquals(DrawerActivity.class.getName(), nextScreen(profile));
    }

    @Test
    public void changedPasswordIsSavedAndNeededAtLogin() throws Exception {
        ChangePasswordActivity screen = openFromMenu(openDashboard("1002", "pass1002"), R.id.nav_passwprd, ChangePasswordActivity.class);
        submitPassword(screen, "new1002", "new1002");
        assertEquals(DrawerActivity.class.getName(), nextScreen(screen));
        assertEquals("Password Changed Successfully", ShadowToast.getTextOfLatestToast());
        // The new password is also stored in UserPreferences.
        assertEquals("new1002", new UserPreferences(screen).getPassword());
        ApiService api = RetrofitClient.getClient().create(ApiService.class);
        try {
            // Synchronous calls to the same server: the old password now fails with success "0"
            // and the new one succeeds.
            LoginResponse.LoginData old = api.login("1", "1002", "pass1002").execute().body().login;
            assertEquals("0", old.success);
            assertEquals("1", api.login("1", "1002", "new1002").execute().body().login.success);
        } finally {
            // Runs even when an assertion fails, so later tests can still log in as 1002 with
            // pass1002, because the server keeps the change until its process ends.
            api.changePassword("pass1002", "1002").execute();
        }
    }

    @Test
    public void changePasswordRefusals() {
        // Built without an intent or a login, so the screen has no saved user behind it.
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        EditText password = screen.findViewById(R.id.pass_pass);
        EditText confirmation = screen.findViewById(R.id.pass_confirm);
        // Each empty or mismatched entry sets an error on the field at fault, and no request is
        // sent.
        submitPassword(screen, "", "x");
        assertEquals("Please Enter Password", password.getError().toString());
        submitPassword(screen, "x", "");
        assertEquals("Please Enter Password", confirmation.getError().toString());
        submitPassword(screen, "x", "y");
        assertEquals("Password not Matched", confirmation.getError().toString());

        submitPassword(screen, "x", "x");
        // The server answers "Password not Changed" only for an unknown user id or an empty
        // password, and "x" is not empty.
        waitFor(() -> "Password not Changed".equals(ShadowToast.getTextOfLatestToast()));
        setNetworkConnected(false);
        submitPassword(screen, "x", "x");
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertEquals(DrawerActivity.class.getName(), nextScreen(screen));
    }

    @Test
    public void retryScreenLinksSettingsAndRetries() {
        RetryNetworkActivity retry = Robolectric.buildActivity(RetryNetworkActivity.class).setup().get();
        TextView error = retry.findViewById(R.id.tv_error);
        Spanned text = (Spanned) error.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Wi-Fi", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Calling onClick directly starts the settings screen without any touch event.
        links[0].onClick(error);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(retry).getNextStartedActivity().getAction());
        assertEquals("cellular mobile data", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        links[1].onClick(error);
        assertEquals(Settings.ACTION_DATA_ROAMING_SETTINGS, shadowOf(retry).getNextStartedActivity().getAction());

        setNetworkConnected(false);
        // A retry while still offline restarts the retry screen itself. Once the network is
        // connected, the same button leads to login.
        retry.findViewById(R.id.btn_retry).performClick();
        assertEquals(RetryNetworkActivity.class.getName(), nextScreen(retry));
        setNetworkConnected(true);
        retry.findViewById(R.id.btn_retry).performClick();
        assertEquals(LoginActivity.class.getName(), nextScreen(retry));
    }
}
