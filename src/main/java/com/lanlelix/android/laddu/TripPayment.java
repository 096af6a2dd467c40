/*
 * Sets up two RecyclerViews over today_list and weekly_list, then posts the driver's params to
 * driverTripPayment once per view creation. A success-1 answer fills both lists, turning
 * payment_type codes into labels, and keeps the week's s_date and e_date for the Cancelled trips
 * button. Both adapters are then notified. Code 11 opens the session dialog; other codes show the
 * server's "text".
 */
package com.lanlelix.android.laddu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanlelix.android.laddu.adapter.Today_Addapter;
import com.lanlelix.android.laddu.adapter.Weekly_Adapter;
import com.lanlelix.android.laddu.model.Today_Details;
import com.lanlelix.android.laddu.model.User_function;
import com.lanlelix.android.laddu.model.Weekly_Details;
import com.lanlelix.android.laddu.utils.Dialog;
import com.lanlelix.android.laddu.utils.ServerCall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Today's and this week's trips of the driver. "Cancelled trips" opens Cancel_Trips for this
 * week's range.
 */
public class TripPayment extends Fragment {
    /**
     * Empty until a success answer arrives, so tapping Cancelled trips before that passes empty
     * dates.
     */
    String s_date = "", e_date = "";
    private List<Today_Details> today_list = new ArrayList<>();
    private List<Weekly_Details> weekly_list = new ArrayList<>();
    private Today_Addapter today_addapter;
    private Weekly_Adapter weekly_adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_trip_payment, container, false);
        RecyclerView today = (RecyclerView) rootView.findViewById(R.id.today_recycler);
        today.setLayoutManager(new LinearLayoutManager(getActivity()));
        today_addapter = new Today_Addapter(today_list);
        today.setAdapter(today_addapter);
        RecyclerView weekly = (RecyclerView) rootView.findViewById(R.id.weekly_recycler);
        weekly.setLayoutManager(new LinearLayoutManager(getActivity()));
        weekly_adapter = new Weekly_Adapter(weekly_list);
        weekly.setAdapter(weekly_adapter);
        rootView.findViewById(R.id.cancel_trips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Cancel_Trips.class);
                // Passed to Cancel_Trips as the string "0", not as a number.
                intent.putExtra("status", "0");
                intent.putExtra("s_date", s_date);
                intent.putExtra("e_date", e_date);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        });
        ServerCall.post(getActivity(), Config.YOUR_API_URL + "driverTripPayment", User_function.driverParams(getActivity()), new ServerCall.Answer() {
            @Override
            public void onAnswer(JSONObject obj) throws JSONException {
                int success = obj.getInt("success");
                if (success == 1) {
                    s_date = obj.getString("s_date");
                    e_date = obj.getString("e_date");
                    JSONArray today = obj.getJSONArray("today");
                    for (int i = 0; i < today.length(); i++) {
                        JSONObject t = today.getJSONObject(i);
                        // ride_booking_id is read with getInt, so a non-numeric value raises
                        // JSONException out of onAnswer, which declares it.
                        today_list.add(new Today_Details(t.getString("full_name"), t.getString("trip_start_time"), t.getString("trip_price"),
                                card(t.getString("payment_type")), t.getString("status"), t.getString("profile_image"), t.getInt("ride_booking_id")));
                    }
                    JSONArray week = obj.getJSONArray("week");
                    for (int i = 0; i < week.length(); i++) {
                        JSONObject w = week.getJSONObject(i);
                        // Same fields as today's rows plus start_date and pickup_location, in the
                        // Weekly_Details constructor order.
                        weekly_list.add(new Weekly_Details(w.getString("start_date"), w.getString("full_name"), w.getString("trip_start_time"),
                                w.getString("pickup_location"), w.getString("trip_price"), card(w.getString("payment_type")),
                                w.getString("status"), w.getString("profile_image"), w.getInt("ride_booking_id")));
                    }
                    // The toast appears only when both arrays are empty; the adapters are still
                    // notified below.
                    if (today.length() == 0 && week.length() == 0) {
                        Toast.makeText(getActivity(), "No Record Found.", Toast.LENGTH_SHORT).show();
                    }
                    today_addapter.notifyDataSetChanged();
                    weekly_adapter.notifyDataSetChanged();
                } else if (success == 11) {
                    Dialog.sessionEnded(getActivity()).show();
                } else {
                    Toast.makeText(getActivity(), obj.getString("text"), Toast.LENGTH_LONG).show();
                }
            }
        });
        return rootView;
    }

    /** "0" is Cash, "1" Wallet, anything else Card, as on the dashboard. */
    private static String card(String payment_type) {
        // Example: "0" gives Cash, "1" gives Wallet, and "2" or "" gives Card.
        return payment_type.equals("0") ? "Cash" : payment_type.equals("1") ? "Wallet" : "Card";
    }
}
