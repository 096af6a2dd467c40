/*
 * Tests cover app start through `Splash`, permission answers, sign-in outcomes and routing, the
 * location service's socket updates, and the crash report. `isLogin` separates the outcomes: -1
 * after a failed sign-in, 0 after a sign-in without the keep flag or a logout, and 1 after a kept
 * sign-in. Only the kept sign-in makes the next `startApp` route by the driver's trip status
 * instead of opening Login.
 */
package com.lanlelix.android.laddu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.service.CurrentLocationService;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Start, sign in, live position, crash report. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void aFirstStartWithPermissionsAndGpsOpensLogin() {
        assertEquals("Login", screenOf(startApp()));
    }

    @Test
    public void aDeniedPermissionClosesSplash() {
        // Denying one permission makes `Splash` ask. The answer array is all zeros, which is
        // `PERMISSION_GRANTED`, except index 1, which is denied, and that one denial is enough to
        // finish `Splash`.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.GET_ACCOUNTS);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        int[] answers = new int[asked.length];
        answers[1] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(102, asked, answers);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void permissionsGrantedWhenAskedOpenLoginOnce() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        ActivityController<Splash> start = Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String[] asked = shadowOf(start.get()).getLastRequestedPermission().requestedPermissions;
        shadowOf(start.get()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The result is delivered between pause and resume, as Android does. Then exactly one
        // Login start must occur, with nothing more after a second of idling.
        start.pause();
        start.get().onRequestPermissionsResult(102, asked, new int[asked.length]);
        start.resume();
        assertEquals("Login", screenOf(nextScreen(start.get())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }

    @Test
    public void backWithinTheSplashDelayOpensNothing() {
        ActivityController<Splash> start = Robolectric.buildActivity(Splash.class).setup();
        // Back is pressed and the activity destroyed before the splash delay ends, so idling
        // afterwards must start nothing.
        start.get().onBackPressed();
        start.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(start.get()).getNextStartedActivity());
    }

    @Test
    public void aWrongPasswordShowsTheServersTextAndStoresNothing() {
        Login login = signIn("asha@example.com", "wrong", true);
        // The wait skips the "Please Wait.." toast shown while the request runs and stops at the
        // server's answer.
        idleUntil("the answer", () -> ShadowToast.getLatestToast() != null && !"Please Wait..".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        // A failed sign-in leaves `isLogin` at -1 and starts no screen.
        assertEquals(-1, isLogin());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void signingInStoresTheDriverAndOpensHome() {
        Login login = signIn("asha@example.com", "secret1", false);
        assertEquals("Navigation_Activity", screenOf(nextScreen(login)));
        // Without the keep flag the sign-in is not kept: `isLogin` is 0 and the next start opens
        // Login.
        assertEquals(0, isLogin());
        assertEquals("Login", screenOf(startApp()));
    }

    @Test
    public void signingInWithoutThePhonePermissionStillOpensHome() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        Login login = signIn("asha@example.com", "secret1", false);
        // Activities started earlier are cleared, so the check below sees the home launch.
        shadowOf(login).clearNextStartedActivities();
        assertEquals("Navigation_Activity", screenOf(nextScreen(login)));
    }

    @Test
    public void keepMeSignedInRunsTheStatusCheckAndRoutesByTripStatus() throws Exception {
        Login login = signIn("ravi@example.com", "secret2", true);
        assertEquals("Arrived", screenOf(nextScreen(login)));
        assertEquals(1, isLogin());
        // Status 4 with job 203 on the server makes the next start open `End_Trip` and copy the
        // trip's destination into `Constant.request`.
        server.driver("2").put("status", 4).put("job_id", "203");
        assertEquals("End_Trip", screenOf(startApp()));
        assertEquals("Stadium", Constant_request("destination"));
    }

    @Test
    public void anUnverifiedMobileGoesToVerification() {
        assertEquals("VerifyMobile", screenOf(nextScreen(signIn("vikram@example.com", "secret6", true))));
    }

    @Test
    public void theLocationServiceSendsEachFixToTheDispatchSocket() throws Exception {
        signIn("asha@example.com", "secret1", true);
        idleUntil("login stored", () -> isLogin() == 1);
        // The service sends the last known fix (12.9716) first and then each simulated fix.
        Robolectric.buildService(CurrentLocationService.class).create().startCommand(0, 1);
        idleUntil("the last known fix at the socket", () -> server.lastPosition("1") != null);
        assertEquals("12.9716", server.lastPosition("1").getString("latitude"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9816);
        fix.setLongitude(77.6046);
        fix.setBearing(90f);
        fix.setAccuracy(5f);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(fix);
        idleUntil("the new fix at the socket", () -> server.lastPosition("1").optString("latitude").equals("12.9816"));
        JSONObject sent = server.lastPosition("1");
        assertEquals("77.6046", sent.getString("longitude"));
        // The float bearing 90f is sent as its string form "90.0".
        assertEquals("90.0", sent.getString("bearing"));
        assertEquals("1", sent.getString("taxi_id"));
    }

    @Test
    public void aMalformedAnswerIsReportedToTheCrashCall() {
        signIn("asha@example.com", "secret1", true);
        idleUntil("login stored", () -> isLogin() == 1);
        // The next status answer lists an empty driver object, so reading driver_id fails. The
        // org.json error text "No value for driver_id" is posted to the crash call with the
        // signed-in driver's user_id.
        server.breakNext("Driver_Runting_status", "{\"success\":1,\"api_key\":[],\"Driverinfo\":[{}]}");
        Robolectric.buildActivity(Splash.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil("the crash report", () -> !server.crashes().isEmpty());
        assertEquals("1", server.crashes().get(0).optString("user_id"));
        assertTrue(server.crashes().get(0).optString("comment").contains("No value for driver_id"));
    }

    private static String Constant_request(String key) {
        return Constant.request.optString(key);
    }
}
