/*
 * Validates the email field locally, then posts only that address to forgotPassword. No driver
 * params are added. Every answer's "text" is shown in a toast. Only success 1 closes the screen,
 * with a slide-back animation.
 */
package com.lanlelix.android.laddu;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.lanlelix.android.laddu.utils.ServerCall;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server to send a new password to the driver's email address.
 */
public class ForgotPassword extends AppCompatActivity {

    EditText email;
    TextInputLayout i_l_email;
    Button submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        email = (EditText) findViewById(R.id.email);
        i_l_email = (TextInputLayout) findViewById(R.id.i_l_email);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str_email = email.getText().toString().trim();
                // The address is trimmed before matching, so spaces around it do not cause a
                // failure.
                if (!Patterns.EMAIL_ADDRESS.matcher(str_email).matches()) {
                    i_l_email.setError("      Please enter your email address correctly");
                    email.requestFocus();
                    return;
                }
                // The error is cleared only once the address is valid, so a wrong address keeps
                // its error shown until it is corrected.
                i_l_email.setErrorEnabled(false);
                // A plain map with the email alone; unlike the signed-in screens, it is not built
                // from User_function.driverParams.
                Map<String, String> params = new HashMap<>();
                params.put("email_address", str_email);
                ServerCall.post(ForgotPassword.this, Config.YOUR_API_URL + "forgotPassword", params, new ServerCall.Answer() {
                    @Override
                    public void onAnswer(JSONObject answer) throws JSONException {
                        // Uses the application context, so the toast is not tied to this activity,
                        // which may finish right after.
                        Toast.makeText(getApplicationContext(), answer.getString("text"), Toast.LENGTH_LONG).show();
                        if (answer.getInt("success") == 1) {
                            finish();
                            // Called right after finish, which is when it sets the exit animation.
                            overridePendingTransition(R.anim.left_in, R.anim.right_out);
                        }
                    }
                });
            }
        });
    }
}
