/*
 * Shows the driver's mobile number read from the local database, then sends the typed otp or a
 * resend request through ServerCall. Both buttons share Otp_Api. Its first argument is both the
 * endpoint name and the switch for navigation: only a successful verifyOtp moves on to
 * Navigation_Activity, while a resend just shows the server's text.
 */
package com.lanlelix.android.laddu;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.model.User_function;
import com.lanlelix.android.laddu.utils.Dialog;
import com.lanlelix.android.laddu.utils.ServerCall;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the otp sent to the stored driver's mobile number. A right one opens the home screen;
 * "resend" asks for a new otp.
 */
public class VerifyMobile extends AppCompatActivity {

    EditText otp;
    TextInputLayout i_l_otp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);
        Cursor cursor = new DatabaseHandler(this).get_user_detail();
        // Each row overwrites the shown number, so the text ends with column 6 of the last row
        // read.
        for (int i = 0; i < cursor.getCount(); i++, cursor.moveToNext()) {
            ((TextView) findViewById(R.id.mobile)).setText(cursor.getString(6));
        }
        cursor.close();
        otp = (EditText) findViewById(R.id.otp);
        i_l_otp = (TextInputLayout) findViewById(R.id.i_l_otp);
        findViewById(R.id.verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str_otp = otp.getText().toString().trim();
                // The input is trimmed first, so a field of only spaces counts as empty and no
                // call is made.
                if (str_otp.length() == 0) {
                    i_l_otp.setError("Please enter the otp");
                    otp.requestFocus();
                } else {
                    // Clears an error left by an earlier empty attempt.
                    i_l_otp.setErrorEnabled(false);
                    Otp_Api("verifyOtp", str_otp);
                }
            }
        });
        findViewById(R.id.resend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A resend posts an empty otp value; only the endpoint differs.
                Otp_Api("resendOtp", "");
            }
        });
    }

    private void Otp_Api(final String name, String str_otp) {
        Map<String, String> params = User_function.driverParams(this);
        params.put("otp", str_otp);
        ServerCall.post(this, Config.YOUR_API_URL + name, params, new ServerCall.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                // The session-ended answer (11) is handled before any toast, so its text is never
                // shown.
                if (answer.getInt("success") == 11) {
                    Dialog.sessionEnded(VerifyMobile.this).show();
                    return;
                }
                // Every other answer, success or failure, shows its text; for example, a wrong otp
                // shows the server's message and the screen stays here.
                Toast.makeText(getApplicationContext(), answer.getString("text"), Toast.LENGTH_LONG).show();
                if (answer.getInt("success") == 1 && name.equals("verifyOtp")) {
                    Intent intent = new Intent(getApplicationContext(), Navigation_Activity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    // Closing the task's screens keeps Back from returning to otp entry.
                    finishAffinity();
                }
            }
        });
    }
}
