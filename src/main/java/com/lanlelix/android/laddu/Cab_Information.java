/*
 * Shows a driver's cab details as a form. Stored profile, cab and token rows are read from the
 * local database first. Server lists of taxi types and colors then fill spinners, and the stored
 * ids are selected and locked. Picking a type requests its makes, and picking a make requests its
 * models and passenger capacities, so the spinner listeners drive a chain of requests. Each
 * listener writes the chosen id into a shared field, and later requests read those fields when
 * Volley builds their parameters. The update button validates both text fields, checks
 * connectivity and posts every current value; on success it rewrites the stored user and cab rows.
 */
package com.lanlelix.android.laddu;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanlelix.android.laddu.model.Constant;
import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.model.User_Detail;
import com.lanlelix.android.laddu.utils.Dialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All form state lives in instance fields shared by onCreateView, the spinner listeners and the
 * Volley callbacks. Volley delivers responses on the main thread, so these all touch the fields
 * one at a time.
 */
public class Cab_Information extends Fragment {
    View rootView;
    EditText license_num, cab_plate_num;
    /**
     * str_cab_plate_num and str_license_num are filled only by the validators, so Update_Cab_Info
     * sends the text the last validation read. str_token comes from the token cursor.
     */
    String str_token, str_invite_code, str_cab_plate_num, str_license_num;
    Button update;
    /**
     * license_no and cab_plate_number seed the two text fields. The json_ fields and driver_id are
     * copied back unchanged into the user row that a successful update rewrites.
     */
    String license_no, cab_plate_number, json_first_name, json_last_name, json_email, json_mobile, driver_id, json_profileImage;
    String json_cab_plate_num, json_license_num;

    /**
     * These hold the current selections. Each spinner listener overwrites its field with the id at
     * the chosen position, and getParams reads the fields when Volley runs a request, not when it
     * is queued.
     */
    int taxi_id, make_id, taximodel_id, taxicolor_id;
    int passenger_id;
    /**
     * These are the stored ids kept as text from the cab row. They stay null when no row was read,
     * which turns off preselection in the response handlers. int_passenger is matched against
     * capacity labels by text.
     */
    String int_taxi_id, int_make_id, int_taximodel_id, int_taxicolor_id, int_passenger, passenger;

    /**
     * Type, model, color and make names each feed a spinner, and the matching id list holds the id
     * at the same position. A spinner position therefore indexes both lists, so add to them in
     * pairs to keep them aligned.
     */
    ArrayList<String> CAR_TYPE_LIST = new ArrayList<>();
    ArrayList<Integer> CAR_TYPE_LIST_ID = new ArrayList<>();
    ArrayList<String> CAR_MODEL_LIST = new ArrayList<>();
    ArrayList<Integer> CAR_MODEL_LIST_ID = new ArrayList<>();
    ArrayList<String> CAR_COLOR_LIST = new ArrayList<>();
    ArrayList<Integer> CAR_COLOR_LIST_ID = new ArrayList<>();
    ArrayList<String> Make_Name = new ArrayList<>();
    ArrayList<Integer> Make_Id = new ArrayList<>();
    /**
     * Capacity is used by its label. The listener reads the selected string, and only the
     * placeholder's 0 is ever put in PASSENGER_CAPACITY_LIST_ID.
     */
    ArrayList<String> PASSENGER_CAPACITY_LIST = new ArrayList<>();
    ArrayList<Integer> PASSENGER_CAPACITY_LIST_ID = new ArrayList<>();

    ArrayAdapter aa;
    /**
     * Holds the taxi_list array from the color response.
     */
    JSONArray array;
    /**
     * Created once per view and reused by create_cab_info_Form, which shows it only when it is not
     * already showing.
     */
    AlertDialog noInternet;

    TextInputLayout i_l_license_num, i_l_cab_plate_num;

    private List<User_Detail> feeditem = new ArrayList<>();

    DatabaseHandler databaseHandler;
    Spinner car_type_sp, car_model_sp, car_color_sp, car_make_sp;
    Spinner passenger_capacity_sp;
    /**
     * Each request method replaces this dialog. The response and error listeners dismiss whatever
     * dialog the field refers to when they run.
     */
    ProgressDialog pDialog;

    public Cab_Information() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cab__information, container, false);
        noInternet = Dialog.noInternet(getActivity());

        // Index 0 of each list is a placeholder with id 0, so a spinner position maps straight to
        // an id. For example, with type ids [0, 4, 7], choosing position 2 gives taxi_id 7. The
        // listeners detect the placeholder by comparing this exact text.
        CAR_TYPE_LIST.add("Select Taxi name");
        CAR_TYPE_LIST_ID.add(0);

        CAR_MODEL_LIST.add("Select Car Model");
        CAR_MODEL_LIST_ID.add(0);

        CAR_COLOR_LIST.add("Select Taxi Color");
        CAR_COLOR_LIST_ID.add(0);

        Make_Name.add("Select Car Make");
        Make_Id.add(0);


        PASSENGER_CAPACITY_LIST.add("Select Passenger Capacity");
        PASSENGER_CAPACITY_LIST_ID.add(0);

        databaseHandler = new DatabaseHandler(getActivity());

        // Columns are read by index, so they follow the column order of get_user_detail's result.
        // When there are several rows, the last row's values stay in the fields.
        Cursor Select_user_detail = databaseHandler.get_user_detail();
        if (Select_user_detail != null) {
            Select_user_detail.moveToFirst();
            for (int i = 0; i < Select_user_detail.getCount(); i++) {
                driver_id = Select_user_detail.getString(10);
                json_first_name = Select_user_detail.getString(0);
                json_last_name = Select_user_detail.getString(1);
                json_email = Select_user_detail.getString(2);
                json_mobile = Select_user_detail.getString(6);

                json_profileImage = Select_user_detail.getString(14);
                str_invite_code = Select_user_detail.getString(17);

                Select_user_detail.moveToNext();
            }
            Select_user_detail.close();
        }

        // Stored ids must be numeric text. Integer.parseInt throws NumberFormatException on
        // anything else, including null, and nothing here catches it.
        Cursor Select_cab_info = databaseHandler.get_cab_info_detail();
        if (Select_cab_info != null) {
            Select_cab_info.moveToFirst();
            for (int i = 0; i < Select_cab_info.getCount(); i++) {
                int_taxi_id = Select_cab_info.getString(0);
                int_make_id = Select_cab_info.getString(1);

                make_id = Integer.parseInt(Select_cab_info.getString(1));
                int_taximodel_id = Select_cab_info.getString(2);
                taximodel_id = Integer.parseInt(Select_cab_info.getString(2));
                taxicolor_id = Integer.parseInt(Select_cab_info.getString(3));
                int_taxicolor_id = Select_cab_info.getString(3);
                int_passenger = Select_cab_info.getString(4);
                cab_plate_number = Select_cab_info.getString(5);
                license_no = Select_cab_info.getString(6);

            }
            Select_cab_info.close();
        }

        // The last row's token is kept and later sent as oauth_token with the update.
        Cursor Select_mobiletoken_detail = databaseHandler.get_token_detail();
        if (Select_mobiletoken_detail != null) {
            Select_mobiletoken_detail.moveToFirst();
            for (int j = 0; j < Select_mobiletoken_detail.getCount(); j++) {
                str_token = Select_mobiletoken_detail.getString(0);
                Select_mobiletoken_detail.moveToNext();
            }
            Select_mobiletoken_detail.close();
        }


        license_num = (EditText) rootView.findViewById(R.id.license_num);
        cab_plate_num = (EditText) rootView.findViewById(R.id.cab_plate_num);
        i_l_license_num = (TextInputLayout) rootView.findViewById(R.id.i_l_license_num);
        i_l_cab_plate_num = (TextInputLayout) rootView.findViewById(R.id.i_l_cab_plate_num);



        // Validation runs after every edit. An error shown by the update button clears as soon as
        // the field gets text, and it returns if the field is emptied.
        license_num.addTextChangedListener(new Cab_Information.MyTextWatcher(license_num));
        cab_plate_num.addTextChangedListener(new Cab_Information.MyTextWatcher(cab_plate_num));

        car_type_sp = (Spinner) rootView.findViewById(R.id.car_type_sp);
        // Any change of taxi type empties the make, model and capacity lists and puts their
        // placeholders back, so no choices from the previous type remain.
        car_type_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                taxi_id = CAR_TYPE_LIST_ID.get(pos);

                // Both branches reset the same lists. Only a real type triggers Car_Make_Api,
                // which sends the taxi_id set just above.
                if (car_type_sp.getSelectedItem().toString().equals("Select Taxi name")) {

                    CAR_MODEL_LIST.clear();
                    CAR_MODEL_LIST_ID.clear();
                    Make_Id.clear();
                    Make_Name.clear();
                    PASSENGER_CAPACITY_LIST.clear();

                    CAR_MODEL_LIST.add("Select Car Model");
                    CAR_MODEL_LIST_ID.add(0);

                    Make_Name.add("Select Car Make");
                    Make_Id.add(0);


                    PASSENGER_CAPACITY_LIST.add("Select Passenger Capacity");

                } else {

                    CAR_MODEL_LIST.clear();
                    CAR_MODEL_LIST_ID.clear();
                    Make_Id.clear();
                    Make_Name.clear();
                    PASSENGER_CAPACITY_LIST.clear();

                    CAR_MODEL_LIST.add("Select Car Model");
                    CAR_MODEL_LIST_ID.add(0);

                    Make_Name.add("Select Car Make");
                    Make_Id.add(0);


                    PASSENGER_CAPACITY_LIST.add("Select Passenger Capacity");
                    Car_Make_Api();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        car_make_sp = (Spinner) rootView.findViewById(R.id.car_make_sp);
        // Volley hands the response to the main thread, so it is handled only after onCreateView
        // returns and the make, model, color and capacity listeners below exist. The chain of
        // preselections relies on that order.
        Cab_Color_api();

        // setText fires the watchers added above. A missing stored value leaves the field empty,
        // so its validator shows the error and takes focus at once.
        cab_plate_num.setText(cab_plate_number);
        license_num.setText(license_no);
        car_make_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                String selected_item = car_make_sp.getSelectedItem().toString();
                // make_id is taken by position before the branch, so choosing the placeholder sets
                // it to 0.
                make_id = Make_Id.get(pos);

                // Picking a make resets only the model and capacity lists; the make list is kept
                // so the choice stays visible.
                if (selected_item.equals("Select Car Make")) {
                    CAR_MODEL_LIST.clear();
                    CAR_MODEL_LIST_ID.clear();
                    PASSENGER_CAPACITY_LIST.clear();

                    CAR_MODEL_LIST.add("Select Car Model");
                    CAR_MODEL_LIST_ID.add(0);
                    PASSENGER_CAPACITY_LIST.add("Select Passenger Capacity");

                } else {
                    CAR_MODEL_LIST.clear();
                    CAR_MODEL_LIST_ID.clear();
                    PASSENGER_CAPACITY_LIST.clear();

                    CAR_MODEL_LIST.add("Select Car Model");
                    CAR_MODEL_LIST_ID.add(0);
                    PASSENGER_CAPACITY_LIST.add("Select Passenger Capacity");
                    // The request reads taxi_id and make_id when it runs, so it sends the type and
                    // make selected at that moment.
                    Car_Model_Passenger_Api();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        car_model_sp = (Spinner) rootView.findViewById(R.id.car_model_sp);
        car_model_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // Any selection, by the user or by setSelection in the model response, stores the
                // model id at that position. The placeholder gives 0.
                taximodel_id = CAR_MODEL_LIST_ID.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        car_color_sp = (Spinner) rootView.findViewById(R.id.car_color_sp);
        car_color_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // Selection by setSelection in the color response also lands here, so taxicolor_id
                // follows the preselected color.
                taxicolor_id = CAR_COLOR_LIST_ID.get(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        passenger_capacity_sp = (Spinner) rootView.findViewById(R.id.passenger_capacity_sp);
        passenger_capacity_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long id) {
                // The label itself is kept and later sent as the passenger parameter; no id is
                // looked up.
                passenger = passenger_capacity_sp.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        update = (Button) rootView.findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                create_cab_info_Form();

            }
        });
        return rootView;
    }

    /**
     * Checks run in order and stop at the first failure, so with both fields empty only the
     * license error shows. The request is sent only when Constant.hasConnection reports a
     * connection.
     */
    private void create_cab_info_Form() {
        if (!validate_license_num()) {
            return;
        }

        if (!validate_cab_plate_num()) {
            return;
        }

        if (Constant.hasConnection(getActivity())) {
            Update_Cab_Info();
        } else {

            // The dialog is shown only if it exists and is not already up, so repeated taps do not
            // stack it.
            if (noInternet != null) {
                if (!noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        }
    }

    /**
     * Returns true when the field has any text, whitespace included, and stores that text for the
     * update. An empty field sets the layout's error and moves focus there.
     */
    private boolean validate_license_num() {

        boolean form_staus = false;
        str_license_num = license_num.getText().toString();

        if (str_license_num.length() == 0) {

            i_l_license_num.setError("Enter your license number.");
            requestFocus(license_num);
        } else {

            // setErrorEnabled(false) removes the error text and the space reserved for it under
            // the field.
            i_l_license_num.setErrorEnabled(false);
            form_staus = true;
        }
        return form_staus;
    }

    /**
     * Applies the same rule as validate_license_num to the plate field; this text is what
     * Update_Cab_Info sends as cab_plate_number.
     */
    private boolean validate_cab_plate_num() {

        boolean form_staus = false;
        str_cab_plate_num = cab_plate_num.getText().toString();

        if (str_cab_plate_num.length() == 0) {

            i_l_cab_plate_num.setError("Enter your cab plate number.");
            requestFocus(cab_plate_num);
        } else {

            i_l_cab_plate_num.setErrorEnabled(false);
            form_staus = true;
        }
        return form_staus;
    }

    /**
     * The soft keyboard is forced visible only when the view actually takes focus.
     */
    private void requestFocus(View view) {

        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Fetches the taxi type and color lists in one POST with no parameters. It fills both
     * spinners, selects the stored type and color, and then disables both spinners so they cannot
     * be changed.
     */
    private void Cab_Color_api() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        final StringRequest req = new StringRequest(Request.Method.POST, "https://taxi-backend.example/driver_app/api/Driver/taxi/taxi_color",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("Responsesearch", response);
                        // A screen left before the answer came has no activity to fill.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            int success = obj.getInt("success");
                            // Only success 1 fills the lists, and 0 shows the server's text; any
                            // other value does nothing.
                            if (success == 1) {

                                array = obj.getJSONArray("taxi_list");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsobj = array.getJSONObject(i);
                                    // This writes the field, so until car_type_sp reports a
                                    // selection, taxi_id holds the id of the last listed taxi.
                                    taxi_id = jsobj.getInt("taxi_id");
                                    String taxi_name = jsobj.getString("taxi_name");
                                    CAR_TYPE_LIST_ID.add(taxi_id);
                                    CAR_TYPE_LIST.add(taxi_name);
                                    // A new adapter over the same list is set on each pass, so the
                                    // adapter from the last pass shows every entry.
                                    ArrayAdapter<String> data2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_black, CAR_TYPE_LIST);
                                    car_type_sp.setAdapter(data2);
                                }

                                // Preselect the stored taxi type
                                if (int_taxi_id != null) {
                                    // indexOf receives the parsed id boxed as an Integer, compares
                                    // by value, and returns -1 if the id is absent. For example,
                                    // ids [0, 2, 3, 5] with stored "3" give index 2.
                                    int position = Integer.parseInt(int_taxi_id);
                                    int index = CAR_TYPE_LIST_ID.indexOf(position);
                                    // Selecting the stored taxi type fires car_type_sp's listener,
                                    // which resets the dependent lists and calls Car_Make_Api.
                                    // Makes, then models and capacity, load in a chain from this
                                    // one selection.
                                    car_type_sp.setSelection(index);

                                }
                                // The type spinner is disabled even when taxi_list was empty or no
                                // stored id existed.
                                car_type_sp.setEnabled(false);

                                // If this key is missing, getJSONArray throws and the catch below
                                // reports it, after the type spinner was already filled and
                                // disabled.
                                JSONArray taxi_color_list = obj.getJSONArray("taxi_color_list");
                                for (int k = 0; k < taxi_color_list.length(); k++) {
                                    JSONObject jsobj = taxi_color_list.getJSONObject(k);
                                    // Like taxi_id above, the field ends holding the last listed
                                    // color id until car_color_sp reports a selection.
                                    taxicolor_id = jsobj.getInt("vehicle_exterior_colour_id");
                                    String taxi_color_name = jsobj.getString("vehicle_exterior_colour_name");
                                    CAR_COLOR_LIST_ID.add(taxicolor_id);
                                    CAR_COLOR_LIST.add(taxi_color_name);
                                    ArrayAdapter<String> data2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_black, CAR_COLOR_LIST);
                                    car_color_sp.setAdapter(data2);
                                }

                                if (int_taxicolor_id != null) {
                                    int position = Integer.parseInt(int_taxicolor_id);
                                    int index = CAR_COLOR_LIST_ID.indexOf(position);
                                    // Selecting fires car_color_sp's listener, which sets
                                    // taxicolor_id to the stored color's id.
                                    car_color_sp.setSelection(index);
                                }
                                car_color_sp.setEnabled(false);
                            } else if (success == 0) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {

                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            // Inside the listener, this.getClass() names the anonymous listener
                            // class rather than the fragment, so that name is reported along with
                            // driver_id and the exception text.
                            Constant.send_crash_reason_server(this.getClass().getName(), driver_id , e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors and timeouts only close the dialog and log; the spinners
                        // keep just their placeholder entries.
                        pDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                // No form values are sent, since these lists do not depend on any selection.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        // Sets a 30 s timeout with one retry. In Volley's DefaultRetryPolicy the timeout grows by
        // itself times the multiplier 1.0, so the retry waits up to 60 s.
        req.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        // Keeps the response out of Volley's cache so each call gets current lists.
        req.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Fetches the makes for the selected taxi type and appends them after the make placeholder. It
     * then selects the stored make and disables the make spinner.
     */
    private void Car_Make_Api() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        final StringRequest req = new StringRequest(Request.Method.POST, "https://taxi-backend.example/driver_app/api/Driver/taxi_make",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("Responsesearch", response);
                        // A screen left before the answer came has no activity to fill.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            int success = obj.getInt("success");
                            if (success == 1) {

                                JSONArray array = obj.getJSONArray("make_list");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsobj = array.getJSONObject(i);
                                    // This local shadows the make_id field. Unlike the taxi_id
                                    // loop in Cab_Color_api, this loop leaves the field's value
                                    // alone.
                                    int make_id = jsobj.getInt("make_id");
                                    String make_name = jsobj.getString("make_name");

                                    Make_Id.add(make_id);
                                    Make_Name.add(make_name);

                                    ArrayAdapter<String> data2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_black, Make_Name);
                                    car_make_sp.setAdapter(data2);
                                }

                                // The selection fires car_make_sp's listener, which sets make_id
                                // and calls Car_Model_Passenger_Api, continuing the chain.
                                if (int_make_id != null) {
                                    int position = Integer.parseInt(int_make_id);
                                    int index = Make_Id.indexOf(position);
                                    Log.e("name_index", "<<<name>>" + index);
                                    car_make_sp.setSelection(index);
                                }

                                car_make_sp.setEnabled(false);

                            } else if (success == 0) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {

                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(this.getClass().getName(), driver_id , e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // taxi_id is read when Volley builds the body, so it is the type selected at that
                // time; is_from is always "1".
                params.put("taxi_id", String.valueOf(taxi_id));
                params.put("is_from", "1");

                Log.e("params==>", params.toString());
                return params;
            }
        };

        req.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        req.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Fetches models and passenger capacities for the current type and make in one response. It
     * fills both spinners after their placeholders, selects the stored values and disables both.
     */
    private void Car_Model_Passenger_Api() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        pDialog.show();

        final StringRequest req = new StringRequest(Request.Method.POST, "https://taxi-backend.example/driver_app/api/Driver/taxi_model",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("Responsesearch", response);
                        // A screen left before the answer came has no activity to fill.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            int success = obj.getInt("success");
                            if (success == 1) {

                                JSONArray taxi_model_list = obj.getJSONArray("taxi_model_list");
                                for (int j = 0; j < taxi_model_list.length(); j++) {
                                    JSONObject jsobj = taxi_model_list.getJSONObject(j);
                                    // The field ends holding the last listed model id until
                                    // car_model_sp reports a selection.
                                    taximodel_id = jsobj.getInt("taximodel_id");
                                    String taximodel_name = jsobj.getString("taximodel_name");
                                    CAR_MODEL_LIST_ID.add(taximodel_id);
                                    CAR_MODEL_LIST.add(taximodel_name);
                                    ArrayAdapter<String> data2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_black, CAR_MODEL_LIST);
                                    car_model_sp.setAdapter(data2);
                                }

                                if (int_taximodel_id != null) {
                                    int position = Integer.parseInt(int_taximodel_id);
                                    int index = CAR_MODEL_LIST_ID.indexOf(position);
                                    Log.e("name_index", "<<<name>>" + index);
                                    car_model_sp.setSelection(index);

                                }
                                car_model_sp.setEnabled(false);


                                // If this key is missing, the catch below runs after the model
                                // spinner was already filled and disabled.
                                JSONArray passenger_list = obj.getJSONArray("passenger");
                                for (int k = 0; k < passenger_list.length(); k++) {
                                    JSONObject jsobj = passenger_list.getJSONObject(k);

                                    // This local shadows the passenger field, which is set only by
                                    // the capacity spinner's listener.
                                    String passenger = jsobj.getString("passenger");
                                    PASSENGER_CAPACITY_LIST.add(passenger);
                                    ArrayAdapter<String> data3 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_black, PASSENGER_CAPACITY_LIST);
                                    passenger_capacity_sp.setAdapter(data3);

                                    if (int_passenger != null) {
                                        // getPosition matches the stored label by equals and
                                        // returns -1 when it is absent. It runs on every pass, so
                                        // a match appears once the label has been added. For
                                        // example, labels [placeholder, "4", "6"] with stored "6"
                                        // give position 2 on the last pass.
                                        int posistion = data3.getPosition(int_passenger);
                                        passenger_capacity_sp.setSelection(posistion);
                                    }

                                    // Disabling happens inside the loop, so with an empty capacity
                                    // list the spinner stays enabled.
                                    passenger_capacity_sp.setEnabled(false);
                                }

                            } else if (success == 0) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), "" + msg, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {

                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(this.getClass().getName(), driver_id , e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("taxi_id", String.valueOf(taxi_id));
                params.put("make_id", String.valueOf(make_id));
                params.put("is_from", "1");

                Log.e("params==>", params.toString());
                return params;
            }
        };

        req.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        req.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * Posts the driver id, every current selection, both text values and the token. The server's
     * code decides the outcome: 1 saves locally and shows the text, 0 and 2 only show the text, 11
     * opens Logout_Alert, and any other code does nothing.
     */
    private void Update_Cab_Info() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        final StringRequest req = new StringRequest(Request.Method.POST, "https://taxi-backend.example/driver_app/api/Driver/Update_Cab_Info",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("Responsesearch", response);
                        try {
                            JSONObject obj = new JSONObject(response);

                            int success = obj.getInt("success");
                            if (success == 1) {
                                // The static Navigation_Activity.taxi_id gets the newly sent type
                                // as text.
                                Navigation_Activity.taxi_id = String.valueOf(taxi_id);
                                // Each table is reset before its row is added. The user row is
                                // rebuilt from the values read in onCreateView, with taxi_id from
                                // the current selection and the remaining slots passed as empty
                                // strings.
                                databaseHandler.resetTables("user_info");
                                databaseHandler.Add_User(json_first_name, json_last_name, json_email,
                                        String.valueOf(taxi_id),"","",json_mobile, "", "", "", driver_id, "", "", "", json_profileImage, "","",str_invite_code,"");

                                databaseHandler.resetTables("Cab_info");
                                // The cab row stores the ids that were just sent, plus the
                                // capacity label and the text the validators read.
                                databaseHandler.Add_Cab_info(String.valueOf(taxi_id), String.valueOf(make_id), String.valueOf(taximodel_id), String.valueOf(taxicolor_id), passenger, str_cab_plate_num, str_license_num);
                                // Constant.str_status is set to "0" only on this success path.
                                Constant.str_status = "0";
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();


                            } else if (success == 0) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            }
                            else if (success == 2) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            } else if (success == 11) {

                                // Code 11 opens the log-out confirmation; choosing No there leaves
                                // the driver on this screen.
                                Logout_Alert();
                            }
                        } catch (JSONException e) {

                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(this.getClass().getName(), driver_id , e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                    }

                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("driver_id", driver_id);
                params.put("taxi_id", String.valueOf(taxi_id));
                params.put("make_id", String.valueOf(make_id));
                params.put("taximodel_id", String.valueOf(taximodel_id));
                params.put("taxicolor_id", String.valueOf(taxicolor_id));
                params.put("passenger", passenger);
                params.put("cab_plate_number", str_cab_plate_num);
                params.put("license_no", str_license_num);
                Log.e("Insertttt", params.toString());
                // Token is added after logging so it never reaches the log
                params.put("oauth_token", str_token);
                return params;
            }
        };

        req.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0f));
        req.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(req);
    }
    /**
     * Builds a non-cancelable Yes/No dialog. Yes clears the login state and opens Login, and No
     * only dismisses the dialog.
     */
    private void Logout_Alert() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Are You Sure, You Want to Log out");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {

                // The login table is reset and login(0) is recorded before Login starts, so the
                // stored state is already logged out when that screen opens.
                databaseHandler.resetTables("Login_Check");
                databaseHandler.login(0);
                Intent i = new Intent(getActivity(), Login.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                // finishAffinity closes this activity and those below it in the task that share
                // its affinity, so Back from Login does not return here.
                getActivity().finishAffinity();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Runs the matching validator after each edit, chosen by the id of the view the watcher was
     * built with; views with other ids are ignored.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {

                case R.id.license_num:
                    validate_license_num();
                    break;

                case R.id.cab_plate_num:
                    validate_cab_plate_num();
                    break;
            }
        }
    }
}
