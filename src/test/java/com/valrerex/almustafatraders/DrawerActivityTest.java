/*
 * Checks the dashboard reached through a real login against the local API server: the purchase
 * summary, the paged installment list, the empty list, the drawer menu and the fifteen-minute
 * session timeout. User 1001 has installments and 1002 has none. Each test starts with a fresh
 * login, because openDashboard builds both screens anew.
 */
package com.valrerex.almustafatraders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;

import com.valrerex.almustafatraders.Activity.ChangePasswordActivity;
import com.valrerex.almustafatraders.Activity.DrawerActivity;
import com.valrerex.almustafatraders.Activity.LoginActivity;
import com.valrerex.almustafatraders.Activity.ProfileActivity;
import com.valrerex.almustafatraders.storage.UserPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class DrawerActivityTest extends AppTestBase {

    @Test
    public void summaryShowsPurchaseAndUserName() {
        // The server's remaining 9000 is the total 60000 less the advance 12000 less the
        // installments, so those sum to 39000. The server sends no paid amount, so the 51000 shown
        // is the app's own figure, which equals 12000 plus 39000.
        View screen = openDashboard("1001", "pass1001").getWindow().getDecorView();
        assertEquals("LED TV 42 inch", text(screen, R.id.drawer_product));
        assertEquals("15-01-2025", text(screen, R.id.drawer_date));
        assertEquals("60000", text(screen, R.id.drawer_total_amt));
        assertEquals("9000", text(screen, R.id.drawer_remain_amt));
        assertEquals("51000", text(screen, R.id.drawer_paid_amount));
        assertEquals("16 Months", text(screen, R.id.drawer_duration));
        assertEquals("Not Complete", text(screen, R.id.drawer_status));
        assertEquals("Ahmed Khan", text(screen, R.id.nav_name));
    }

    @Test
    public void installmentListLoadsNextPageAtLastCard() {
        DrawerActivity drawer = openDashboard("1001", "pass1001");
        RecyclerView list = drawer.findViewById(R.id.main_recycler);
        // The server's page size is 10, so the first page fills the adapter with exactly 10 of
        // user 1001's installments.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        waitFor(() -> list.getChildCount() > 0);
        View firstCard = list.getChildAt(0);
        assertEquals("15-02-2025", text(firstCard, R.id.card_date));
        assertEquals("3000", text(firstCard, R.id.card_amt));
        assertEquals("First installmentpaid in cash", text(firstCard, R.id.card_remark));
        list.scrollBy(0, 100000);
        list.scrollBy(0, -1);
        // 13 is page 1 with 10 items plus page 2, which starts at index 10 and holds the last 3.
        waitFor(() -> list.getAdapter().getItemCount() == 13);

        // a scroll while a page loads or after the last page asks for no more pages
        int toasts = ShadowToast.shownToastCount();
        // Page 3 would start at index 20, past the 13 items, so the server answers "No Record
        // Found" and the app shows that text as a toast.
        list.scrollBy(0, 100000);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        list.scrollBy(0, -1);
        runFor(500);
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userWithoutInstallmentsSeesNoRecord() {
        // With no installments, page 1 starts at index 0, which is not below the list size of 0,
        // so the server answers "No Record Found" at once.
        DrawerActivity drawer = openDashboard("1002", "pass1002");
        View noRecord = drawer.findViewById(R.id.no_record);
        waitFor(() -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals("No Record Found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesDrawerAndMenuOpensScreensOrLogsOut() {
        DrawerActivity drawer = openDashboard("1001", "pass1001");
        DrawerLayout layout = drawer.findViewById(R.id.drawer_layout);
        // false opens the drawer without animation. The close after back is animated, so the wait
        // calls computeScroll each round to let the drawer settle.
        layout.openDrawer(Gravity.START, false);
        drawer.onBackPressed();
        waitFor(() -> {
            layout.computeScroll();
            return !layout.isDrawerOpen(Gravity.START);
        });
        // Back with the drawer open only closes the drawer and leaves the activity running.
        assertFalse(drawer.isFinishing());

        NavigationView menu = drawer.findViewById(R.id.nav_view);
        menu.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        // The profile intent is already queued when the menu action returns, so no wait is needed.
        // a_amt carries the advance of 12000.
        Intent profile = shadowOf(drawer).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("60000", profile.getStringExtra("t_amt"));
        assertEquals("12000", profile.getStringExtra("a_amt"));
        assertEquals("9000", profile.getStringExtra("r_amt"));
        assertEquals("51000", profile.getStringExtra("p_amt"));
        menu.getMenu().performIdentifierAction(R.id.nav_passwprd, 0);
        assertEquals(ChangePasswordActivity.class.getName(), nextScreen(drawer));
        menu.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        assertEquals(LoginActivity.class.getName(), nextScreen(drawer));
        // Logout clears the saved session as well as returning to login.
        assertFalse(new UserPreferences(drawer).isLoggedIn());
    }

    @Test
    public void sessionEndsAfterFifteenMinutes() {
        DrawerActivity drawer = openDashboard("1001", "pass1001");
        // idleFor moves the paused main looper's clock without real waiting, so 14 minutes pass at
        // once, and the timeout must not have fired yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(14));
        assertNull(shadowOf(drawer).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(LoginActivity.class.getName(), nextScreen(drawer));
        assertFalse(new UserPreferences(drawer).isLoggedIn());
        assertTrue(drawer.isFinishing());
    }
}
