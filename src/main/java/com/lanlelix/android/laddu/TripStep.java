/*
 * Drives one status change of the current trip. Subclasses supply the title, the button word, the
 * next status and the next screen. onCreate fills the screen from Constant.request, and a tap
 * posts driverTripStatus through ServerCall. When the server accepts, its returned request and the
 * new status replace the shared Constant fields before the next screen opens, so that screen reads
 * the updated trip.
 */
package com.lanlelix.android.laddu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.User_function;
import com.lanlelix.android.laddu.utils.Dialog;
import com.lanlelix.android.laddu.utils.ServerCall;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One step of an active trip (Arrived, Start_trip, End_Trip): shows the rider and the addresses of
 * Constant.request, and its button moves the trip to the next status through the server, then
 * opens that status's screen.
 */
public abstract class TripStep extends AppCompatActivity {

    /** The title, the button's word, the status the button moves to, and that status's screen. */
    abstract String title();

    abstract String action();

    /**
     * Read twice per tap, once for the posted status and once when storing the accepted one, so it
     * should give the same value each time.
     */
    abstract int nextStatus();

    abstract Class<?> nextScreen();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_step);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The toolbar's own title is hidden, and the step's title goes into the action_bar_text
        // view instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.action_bar_text)).setText(title());
        // With no current request, the three fields keep their layout text.
        if (Constant.request != null) {
            ((TextView) findViewById(R.id.rider_name)).setText(Constant.request.optString("first_name"));
            ((TextView) findViewById(R.id.source_address)).setText(Constant.request.optString("pickup_location"));
            ((TextView) findViewById(R.id.desti_address)).setText(Constant.request.optString("destination"));
        }
        Button next_step = (Button) findViewById(R.id.next_step);
        next_step.setText(action());
        next_step.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Trip_Status_Api();
            }
        });
    }

    private void Trip_Status_Api() {
        Map<String, String> params = User_function.driverParams(this);
        // With no current request, an empty booking id is sent and the server's answer decides
        // what follows.
        params.put("ride_booking_id", Constant.request == null ? "" : Constant.request.optString("job_id"));
        params.put("status", String.valueOf(nextStatus()));
        ServerCall.post(this, Config.YOUR_API_URL + "driverTripStatus", params, new ServerCall.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                int success = answer.getInt("success");
                if (success == 1) {
                    // The server's copy replaces the shared request before the next screen starts,
                    // so that screen shows the updated trip.
                    Constant.request = answer.getJSONObject("request");
                    Constant.status = nextStatus();
                    startActivity(new Intent(getApplicationContext(), nextScreen()));
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    // finishAffinity closes this screen and those below it in the task, so Back
                    // cannot return to the previous step.
                    finishAffinity();
                } else if (success == 11) {
                    // A success of 11 is the session-ended answer, and no shared state changes.
                    Dialog.sessionEnded(TripStep.this).show();
                } else {
                    Toast.makeText(getApplicationContext(), answer.getString("text"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}
