/*
 * Starts the app under Robolectric the way Android does: AppController from the manifest, then the
 * launcher activity, with the stand-in backend running and the app pointed at it. It follows the
 * screens the app opens by itself and prints the one it reaches.
 * Run: mvn -q test -Dtest=Launch -DquietTests=false -Dsurefire.failIfNoSpecifiedTests=false
 * With -Dlaunch.email=... -Dlaunch.password=... it signs in on Login and follows on from there.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlelix.android.laddu.R;
import com.lanlelix.android.laddu.service.MyFirebaseInstanceIDService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        StandInServer server = new StandInServer().start(0);
        System.setProperty("laddu.server", "http://127.0.0.1:" + server.port());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        device(app);

        Activity screen = follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        String email = System.getProperty("launch.email");
        if (email != null && screen.findViewById(R.id.login) != null) {
            ((TextView) screen.findViewById(R.id.email)).setText(email);
            ((TextView) screen.findViewById(R.id.password)).setText(System.getProperty("launch.password", ""));
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(MyFirebaseInstanceIDService.class, service).create().startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(R.id.login).performClick();
            screen = follow(screen);
        }
        System.out.println("Screen reached: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
        server.stop();
    }

    /** The device as a user has it: the permissions allowed when asked, GPS on with a fix, and the phone's device id. The tests start from it too. */
    public static void device(Application app) {
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.GET_ACCOUNTS,
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf((TelephonyManager) app.getSystemService(Application.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(12.9716);
        fix.setLongitude(77.5946);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static Activity follow(Intent intent) throws Exception {
        System.out.println("Starting " + intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        return follow(activity);
    }

    /** Waits up to 10 s for the screen to open another; follows it when it does. */
    private static Activity follow(Activity activity) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return follow(next);
            Thread.sleep(50);
        }
        return activity;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
