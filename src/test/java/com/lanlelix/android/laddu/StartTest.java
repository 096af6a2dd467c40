package com.lanlelix.android.laddu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void aFirstStartWithPermissionsAndGpsOpensLogin() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }
}
