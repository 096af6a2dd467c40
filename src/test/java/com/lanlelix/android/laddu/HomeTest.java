/*
 * Robolectric tests drive the signed-in home screen against the inherited `server`. They check the
 * drawer header, the fragment each drawer row shows, and the dashboard totals built from the
 * server's trip records. They also cover the online toggle's effect on stored status and socket
 * positions, and the logout paths. Expected money values are read back from `server` rather than
 * written as literals, so they follow the fixture data. Answers arrive asynchronously, so most
 * checks first wait with `idleUntil` on a visible condition.
 */
package com.lanlelix.android.laddu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.PowerManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.ToggleButton;

import com.lanlelix.android.laddu.service.CurrentLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

/** Home, dashboard, trip details, online/offline, logout and the code-11 prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsTheStoredDriverAndEachDrawerItemOpensItsScreen() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        View root = home.getWindow().getDecorView();
        assertEquals("Asha", text(root, R.id.nav_header_name));
        assertEquals("asha@example.com", text(root, R.id.nav_header_email));
        assertTrue(shownFragment(home) instanceof Dashboard);
        // The two arrays are parallel: the drawer row at index i must show the fragment class at
        // the same index. Adding a screen means adding to both arrays at the same position. The
        // dashboard comes last, so the loop ends back on the starting fragment.
        int[] items = {R.id.edit_profile_ly, R.id.cab_info_ly, R.id.license_info_ly, R.id.change_pass_ly, R.id.payment_ly,
                R.id.banking_ly, R.id.chat_ly, R.id.help_ly, R.id.report_issue_ly, R.id.dashboard_ly};
        Class<?>[] screens = {EditProfile.class, Cab_Information.class, License_Information.class, ChangePassword.class,
                TripPayment.class, Banking.class, Chat.class, Help.class, ReportIssues.class, Dashboard.class};
        for (int i = 0; i < items.length; i++) {
            drawer(home, items[i]);
            assertEquals(screens[i], shownFragment(home).getClass());
        }
        // The server version is not raised in this test, so no upgrade dialog may appear, unlike
        // the next test.
        assertNull(shownDialog("newer version"));
        // Back from the dashboard finishes the activity, even after ten fragment switches, rather
        // than stepping back through them.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aNewerServerVersionPromptsTheUpgrade() throws Exception {
        // Only the server's version differs from the sign-in above, so the dialog that follows
        // must come from the version check.
        server.setVersion("2.0");
        signedIn("asha@example.com", "secret1");
        dialogSaying("There is a newer version of Laddu Driver available.");
    }

    @Test
    public void theDashboardShowsTotalsFromTheDriversTripsAndATripOpensItsDetails() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        View dashboard = shownFragment(home).getView();
        // Three rows are expected, one for each of trips 101, 103 and 105, which are summed below.
        RecyclerView trips = list(dashboard, R.id.recyclerView, 3);
        assertEquals("3", text(dashboard, R.id.trips_num));
        // The sums come from the server's own records and are formatted with `%.2f`, so a price
        // total of 31.5 must show as "$31.50".
        double earned = 0, commission = 0;
        for (int id : new int[]{101, 103, 105}) {
            earned += server.trip(id).getDouble("trip_price");
            commission += server.trip(id).getDouble("commission_price");
        }
        assertEquals("$" + String.format("%.2f", earned), text(dashboard, R.id.trips_payment_num));
        assertEquals("$" + String.format("%.2f", commission), text(dashboard, R.id.total_commission));
        // Distance and rating are literals, so changing the fixture's trips means changing these
        // two lines.
        assertEquals("28.50 km", text(dashboard, R.id.distance_num));
        assertEquals(4.5f, ((RatingBar) dashboard.findViewById(R.id.ratingBar)).getRating(), 0.01);

        // Clicking the first row must pass trip 101's id as the string extra "id".
        trips.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = nextScreen(home);
        assertEquals("101", details.getStringExtra("id"));
        TripDetails trip = open(details);
        View root = trip.getWindow().getDecorView();
        // Trip details load after the screen opens, so the check waits until the passenger name is
        // filled.
        idleUntil("the trip", () -> text(root, R.id.passenger_name).length() > 0);
        assertEquals("Priya", text(root, R.id.passenger_name));
        // The details screen shows the driver's share, price minus commission, whereas the
        // dashboard shows the two separately.
        double total = server.trip(101).getDouble("trip_price") - server.trip(101).getDouble("commission_price");
        assertEquals("$" + String.format("%.2f", total), text(root, R.id.total_amt));
        assertEquals(View.VISIBLE, root.findViewById(R.id.cash_charge_layout).getVisibility());
        assertEquals("$0.50", text(root, R.id.cash_charge));
    }

    @Test
    public void theDashboardLoadsWithoutALocationFix() throws Exception {
        // A null last GPS fix checks that the dashboard still loads its three trips with no
        // location known.
        LocationManager lm = (LocationManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        list(shownFragment(home).getView(), R.id.recyclerView, 3);
    }

    @Test
    public void leavingTheDashboardBeforeItsAnswerComesOpensTheNextScreen() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        View root = home.getWindow().getDecorView();
        list(shownFragment(home).getView(), R.id.recyclerView, 3);
        // The newer login replaces the token the home screen holds. Any answer from here on would
        // be a token failure.
        secondLogin("asha@example.com", "secret1");
        click(root, R.id.dashboard_ly);
        // Running pending transactions makes each switch take effect at once, so the dashboard is
        // gone before its request is answered.
        home.getSupportFragmentManager().executePendingTransactions();
        click(root, R.id.help_ly);
        home.getSupportFragmentManager().executePendingTransactions();
        // Waiting for `calls` to reach zero lets the late dashboard answer arrive before the
        // checks run.
        idleUntil("the calls", () -> calls.get() == 0);
        // Help's two rows are shown, and the late dashboard answer raised no Log out prompt even
        // though the token is stale.
        list(shownFragment(home).getView(), R.id.recyclerView, 2);
        assertNull(shownDialog("Log out"));
    }

    @Test
    public void goingOfflineAndOnlineIsStoredAndSentToTheSocket() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        ToggleButton toggle = (ToggleButton) home.findViewById(R.id.on_off);
        // The static coordinates are set directly, so `updateSocketData` has a position to send
        // without the location service running.
        CurrentLocationService.strlat = 12.5;
        CurrentLocationService.strlong = 77.5;
        SocketUpdate.updateSocketData(home);
        // An online position is sent first, so the offline update below has an earlier entry to
        // replace.
        idleUntil("online at the socket", () -> server.lastPosition("1") != null);
        toggle.setChecked(false);
        idleUntil("offline stored", () -> "0".equals(server.driver("1").optString("online")));
        assertEquals("Offline", text(home.getWindow().getDecorView(), R.id.online_offline));
        // Going offline sends type "Logout" with status "1", while going online sends "login" with
        // status "0". The socket status is therefore the reverse of the stored online flag.
        idleUntil("offline at the socket, in the same place", () -> "Logout".equals(server.lastPosition("1").optString("type")));
        assertEquals("1", server.lastPosition("1").getString("status"));

        toggle.setChecked(true);
        idleUntil("online stored", () -> "1".equals(server.driver("1").optString("online")));
        SocketUpdate.updateSocketData(home);
        idleUntil("online at the socket", () -> "login".equals(server.lastPosition("1").optString("type")));
        assertEquals("0", server.lastPosition("1").getString("status"));

        // Only the longitude changes, and the wait checks that this small move is still sent.
        CurrentLocationService.strlong = 77.6;
        SocketUpdate.updateSocketData(home);
        idleUntil("a move east only at the socket", () -> "77.6".equals(server.lastPosition("1").optString("longitude")));
    }

    @Test
    public void logoutEndsTheTokenAndTheNextStartOpensLogin() throws Exception {
        // A controller is kept so that the activity can be destroyed later and the wake lock
        // checked.
        ActivityController<Navigation_Activity> opened =
                Robolectric.buildActivity(Navigation_Activity.class, nextScreen(signIn("asha@example.com", "secret1", true))).setup();
        Navigation_Activity home = opened.get();
        // The wake lock is captured while home is open and must be released once the activity is
        // destroyed.
        PowerManager.WakeLock screenOn = ShadowPowerManager.getLatestWakeLock();
        click(home.getWindow().getDecorView(), R.id.logout);
        dialogSaying("Log out").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Login", screenOf(nextScreen(home)));
        // Logout empties the server's token. `isLogin` then returns 0, the value a sign-in without
        // the keep flag gives, so the next start opens Login.
        assertEquals("", server.driver("1").getString("oauth_token"));
        assertEquals(0, isLogin());
        opened.destroy();
        assertFalse(screenOn.isHeld());
        assertEquals("Login", screenOf(startApp()));
    }

    @Test
    public void aTokenReplacedByANewerLoginAsksToLogOut() throws Exception {
        // The driver signs in with the keep flag, then signs in again elsewhere, which leaves this
        // device's token stale.
        nextScreen(signIn("asha@example.com", "secret1", true));
        String other = secondLogin("asha@example.com", "secret1");
        Navigation_Activity home = open(new Intent(RuntimeEnvironment.getApplication(), Navigation_Activity.class));
        // The first prompt comes from the dashboard. Declining it keeps home open, and the next
        // call made with the stale token (going offline) prompts again.
        AlertDialog dashboardPrompt = dialogSaying("Log out");
        dashboardPrompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleUntil("the dashboard's prompt closed", () -> !dashboardPrompt.isShowing());
        ((ToggleButton) home.findViewById(R.id.on_off)).setChecked(false);
        dialogSaying("Log out").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Login", screenOf(nextScreen(home)));
        assertEquals(0, isLogin());
        // The token from the newer login still works on the server after this device has logged
        // out.
        assertEquals(1, post("driverstatusupdate", "driver_id=1&status=1&oauth_token=" + other).getInt("success"));
        assertEquals("Login", screenOf(startApp()));
    }
}
