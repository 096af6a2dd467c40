/*
 * Drives the account screens end to end against the test server. Each test opens real activities,
 * types into their views and clicks, then checks the toast, the next screen, or the driver record
 * the server holds. Sign-up and forgotten password are reached from Login's buttons, while resend
 * uses a signed-in driver whose otp is still unverified.
 */
package com.lanlelix.android.laddu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sign up, forgotten password, mobile verification. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {

    /**
     * Robolectric records the screen Login started instead of showing it, so the recorded intent
     * is opened by hand.
     */
    private Activity openFromLogin(int button) throws Exception {
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        click(login.getWindow().getDecorView(), button);
        return open(nextScreen(login));
    }

    private static void fillSignup(View form, String email) {
        type(form, R.id.first_name, "Nita");
        type(form, R.id.last_name, "Joshi");
        type(form, R.id.email, email);
        type(form, R.id.mobile, "9811122233");
        type(form, R.id.password, "nita-pass");
    }

    @Test
    public void aNewDriverSignsUpVerifiesAndCanSignInLater() throws Exception {
        Activity signup = openFromLogin(R.id.sign_up);
        View form = signup.getWindow().getDecorView();
        click(form, R.id.sign_up);
        // An empty form fails at the first field checked, the first name.
        assertEquals("Please enter your first name", ((TextInputLayout) form.findViewById(R.id.i_l_first_name)).getError());

        fillSignup(form, "asha@example.com");
        assertEquals("This email is already registered", toastAfter(() -> click(form, R.id.sign_up)));

        type(form, R.id.email, "nita@example.com");
        click(form, R.id.sign_up);
        Intent verify = nextScreen(signup);
        assertEquals("VerifyMobile", screenOf(verify));
        // The new driver is stored under id 7 with no taxi assigned ("0").
        JSONObject driver = server.driver("7");
        assertEquals("nita@example.com", driver.getString("email_address"));
        assertEquals("0", driver.getString("taxi_id"));

        VerifyMobile verifyMobile = open(verify);
        View otp = verifyMobile.getWindow().getDecorView();
        // The mobile number typed at sign-up reaches VerifyMobile through the local database.
        assertEquals("9811122233", text(otp, R.id.mobile));
        type(otp, R.id.otp, "wrong");
        assertEquals("Wrong otp", toastAfter(() -> click(otp, R.id.verify)));
        // The correct otp is read from the server's record, so the test does not depend on its
        // value.
        type(otp, R.id.otp, driver.getString("otp"));
        click(otp, R.id.verify);
        assertEquals("Navigation_Activity", screenOf(nextScreen(verifyMobile)));
        assertEquals("1", driver.getString("otp_status"));

        // Once verified, a later sign-in goes straight to the home screen instead of VerifyMobile.
        assertEquals("Navigation_Activity", screenOf(nextScreen(signIn("nita@example.com", "nita-pass", true))));
    }

    @Test
    public void resendMakesANewOtp() throws Exception {
        // Login routes this driver to VerifyMobile, so the cast holds.
        VerifyMobile verifyMobile = signedIn("vikram@example.com", "secret6");
        String first = server.driver("6").getString("otp");
        View otp = verifyMobile.getWindow().getDecorView();
        assertEquals("A new otp has been sent", toastAfter(() -> click(otp, R.id.resend)));
        assertNotEquals(first, server.driver("6").getString("otp"));

        // Signing in on another phone replaces this phone's token, so the next resend gets the
        // session-ended answer.
        secondLogin("vikram@example.com", "secret6");
        click(otp, R.id.resend);
        dialogSaying("another device").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Login", screenOf(nextScreen(verifyMobile)));
        // Confirming the dialog logs out, which sets the login flag to 0 and opens Login.
        assertEquals(0, isLogin());
    }

    @Test
    public void aForgottenPasswordIsReplacedAndTheNewOneSignsIn() throws Exception {
        View form = openFromLogin(R.id.forgot_pswd).getWindow().getDecorView();
        type(form, R.id.email, "nobody@example.com");
        assertEquals("This email is not registered", toastAfter(() -> click(form, R.id.submit)));
        type(form, R.id.email, "meena@example.com");
        assertEquals("A new password has been sent to your email", toastAfter(() -> click(form, R.id.submit)));
        String password = server.driver("3").getString("password");
        // The server replaced the password, so only the new one signs in.
        assertNotEquals("secret3", password);
        assertEquals("Start_trip", screenOf(nextScreen(signIn("meena@example.com", password, true))));
    }
}
