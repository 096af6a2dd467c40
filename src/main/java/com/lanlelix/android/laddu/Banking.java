/*
 * Loads a driver's saved banking and card details from a server into an edit form, fills a bank
 * spinner from a second server list, checks the fields and posts them back. onCreateView reads the
 * driver id and token from the local database and wires the watchers, spinner and submit button.
 * If a connection exists it calls Get_bankDetails, and only a success reply from that chains into
 * Get_Bank_Name, so the saved bank id is already known when the spinner is preselected. On submit,
 * the validators run in a fixed order and store field text in the str_ fields, which
 * Update_Banking_Details reads when building its POST body. Bank_Id and Bank_Name are parallel
 * lists shared by the spinner adapter, its listener and the preselection step.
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
 * Fragment holding the banking form; its state lives in fields shared between the view callbacks
 * and the Volley response listeners.
 */
public class Banking extends Fragment {
    View rootView;
    ProgressDialog pDialog;
    AlertDialog noInternet;
    DatabaseHandler databaseHandler;
    /**
     * Snapshots of the form taken by the validators and sent by Update_Banking_Details; most are
     * trimmed, but str_phn_num and str_postal_code keep the raw text; str_bank_name holds the
     * spinner's display text.
     */
    String str_first_name, str_last_name, str_phn_num, str_postal_code, str_acc_num, str_credit_card_num, str_mm, str_cvv, str_yy, str_address, str_token, str_bank_name;
    /**
     * str_iban_code is never reassigned in this class, so the iban_code parameter always goes out
     * as the empty string.
     */
    String calculated_age = "", str_iban_code = "";
    EditText first_name, last_name, phn_num, postal_code, acc_num, credit_card, mm, yy, cvv, address;
    TextInputLayout i_l_f_name, i_l_l_name, i_l_phn_num, i_l_postal_code, i_l_acc_num, credit_card_layout, i_l_address, mm_layout, yy_layout, cvv_layout;
    /**
     * Id of the last row returned by get_user_detail, or null when the table has no rows; sent
     * with every request.
     */
    String driver_id;
    Button submit;
    Spinner spinner;
    // Declaration for Day month and year
    private int cal_day, cal_month, cal_year;
    /**
     * One User_Detail per user row read in onCreateView; only used to find driver_id.
     */
    private List<User_Detail> feeditem = new ArrayList<>();

    /**
     * Bank id from the last record of the bankDetails reply, kept as text; "0" until that reply
     * arrives, and Get_Bank_Name uses it to preselect the spinner.
     */
    String bank_id ="0";

    /**
     * Bank ids in the same order as Bank_Name, so a spinner position indexes both lists; index 0
     * is the placeholder id 0.
     */
    ArrayList<Integer> Bank_Id = new ArrayList<>();

    /**
     * Spinner labels; index 0 is the "Bank Name" placeholder that validate_bank treats as no
     * selection.
     */
    ArrayList<String> Bank_Name = new ArrayList<>();

    /**
     * Never reassigned here, so short_code is always posted empty.
     */
    String str_short_code = "";
    /**
     * Id of the bank at the current spinner position; stays 0 while the placeholder or no item is
     * selected.
     */
    int selected_bank_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_banking, container, false);
        // The same no-connection dialog is reused by onCreateView and create_banking_Form, which
        // show it only if it is not already showing.
        noInternet = Dialog.noInternet(getActivity());

        databaseHandler = new DatabaseHandler(getActivity());
        // Takes column 10 of every user row as the id; the loop below keeps only the last one.
        Cursor c1 = databaseHandler.get_user_detail();
        if (c1 != null) {
            c1.moveToFirst();
            for (int i = 0; i < c1.getCount(); i++) {
                User_Detail pp = new User_Detail();
                pp.setId(c1.getString(10));
                feeditem.add(pp);
                c1.moveToNext();
            }
            c1.close();
        }
        for (User_Detail ppp : feeditem) {
            driver_id = ppp.getId();
        }
        // Keeps column 0 of the last token row; str_token stays null if the cursor is null or
        // empty.
        Cursor c2 = databaseHandler.get_token_detail();
        if (c2 != null) {
            c2.moveToFirst();
            for (int i = 0; i < c2.getCount(); i++) {
                str_token = c2.getString(0);
                c2.moveToNext();
            }
            c2.close();
        }

        // The placeholder goes in before any server names are appended, so a position maps to an
        // id. For example, after names with ids 3 and 7 arrive, Bank_Id is [0, 3, 7].
        Bank_Name.add("Bank Name");
        Bank_Id.add(0);

        first_name = (EditText) rootView.findViewById(R.id.first_name);
        last_name = (EditText) rootView.findViewById(R.id.last_name);
        postal_code = (EditText) rootView.findViewById(R.id.postal_code);
        phn_num = (EditText) rootView.findViewById(R.id.phn_num);
        acc_num = (EditText) rootView.findViewById(R.id.acc_num);
        address = (EditText) rootView.findViewById(R.id.address);
        cvv = (EditText) rootView.findViewById(R.id.cvv);
        mm = (EditText) rootView.findViewById(R.id.mm);
        yy = (EditText) rootView.findViewById(R.id.yy);
        credit_card = (EditText) rootView.findViewById(R.id.credit_card);


        i_l_f_name = (TextInputLayout) rootView.findViewById(R.id.i_l_f_name);
        i_l_l_name = (TextInputLayout) rootView.findViewById(R.id.i_l_l_name);
        i_l_postal_code = (TextInputLayout) rootView.findViewById(R.id.i_l_postal_code);
        i_l_phn_num = (TextInputLayout) rootView.findViewById(R.id.i_l_phn_num);
        i_l_acc_num = (TextInputLayout) rootView.findViewById(R.id.i_l_acc_num);
        i_l_address = (TextInputLayout) rootView.findViewById(R.id.i_l_address);
        cvv_layout = (TextInputLayout) rootView.findViewById(R.id.cvv_layout);
        mm_layout = (TextInputLayout) rootView.findViewById(R.id.mm_layout);
        yy_layout = (TextInputLayout) rootView.findViewById(R.id.yy_layout);
        credit_card_layout = (TextInputLayout) rootView.findViewById(R.id.credit_card_layout);

        // Each watcher re-runs its field's validator after every edit, so errors appear and clear
        // as the user types. The credit card id has no case in MyTextWatcher, so that field is
        // only checked on submit.
        first_name.addTextChangedListener(new MyTextWatcher(first_name));
        last_name.addTextChangedListener(new MyTextWatcher(last_name));
        postal_code.addTextChangedListener(new MyTextWatcher(postal_code));
        phn_num.addTextChangedListener(new MyTextWatcher(phn_num));
        acc_num.addTextChangedListener(new MyTextWatcher(acc_num));
        address.addTextChangedListener(new MyTextWatcher(address));
        cvv.addTextChangedListener(new MyTextWatcher(cvv));
        yy.addTextChangedListener(new MyTextWatcher(yy));
        mm.addTextChangedListener(new MyTextWatcher(mm));
        credit_card.addTextChangedListener(new MyTextWatcher(credit_card));

        submit = (Button) rootView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create_banking_Form();
            }
        });

        spinner = (Spinner) rootView.findViewById(R.id.bank_name_sp);
        // Position 0 yields the placeholder id 0; any other position yields the server id added at
        // the same index.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selected_bank_id = Bank_Id.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Without a connection nothing is fetched and the spinner gets no adapter. validate_bank
        // then sees a null selection and blocks submit.
        if (Constant.hasConnection(getActivity())) {
            Get_bankDetails();
        } else {
            if (noInternet != null) {
                if (!noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        }

        return rootView;
    }

    /**
     * Validators run in a fixed order and stop at the first failure, so only one field gets a new
     * error and focus per tap. Each passing validator also refreshes the str_ value that getParams
     * later posts, so the request is sent only after all eleven checks have run.
     */
    private void create_banking_Form() {
        if (!validate_first_name()) {
            return;
        }
        if (!validate_last_name()) {
            return;
        }
        if (!validate_postal_code()) {
            return;
        }
        if (!validate_phn()) {
            return;
        }
        if (!validate_bank()) {
            return;
        }
        if (!validate_acc_num()) {
            return;
        }
        if (!validate_credit_num()) {
            return;
        }
        if (!validate_MM()) {
            return;
        }
        if (!validate_YY()) {
            return;
        }
        if (!validate_CVV()) {
            return;
        }
        if (!validate_home_address()) {
            return;
        }
        if (Constant.hasConnection(getActivity())) {
            Update_Banking_Details();
        } else {
            if (noInternet != null) {
                if (!noInternet.isShowing()) {
                    noInternet.show();
                }
            }
        }
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * The text is trimmed before checking, so a name of only spaces fails. setErrorEnabled(false)
     * removes both the message and the space reserved for it.
     */
    private boolean validate_first_name() {
        str_first_name = first_name.getText().toString().trim();
        if (str_first_name.trim().length() == 0) {
            i_l_f_name.setError("Please enter your first name");
            requestFocus(first_name);
            return false;
        } else {
            i_l_f_name.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validate_last_name() {
        str_last_name = last_name.getText().toString().trim();
        if (str_last_name.trim().length() == 0) {
            i_l_l_name.setError("Please enter your last name");
            requestFocus(last_name);
            return false;
        } else {
            i_l_l_name.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Trimmed length must be 6 to 13 inclusive; the zero check is already covered by the under-6
     * test. For example, "12345" (5) fails and "+441234567890" (13) passes, but the stored value
     * keeps any surrounding spaces.
     */
    private boolean validate_phn() {
        str_phn_num = phn_num.getText().toString();
        if (str_phn_num.trim().length() == 0 || str_phn_num.trim().length() < 6 || str_phn_num.trim().length() > 13) {
            i_l_phn_num.setError("Please enter your mobile number with country code");
            requestFocus(phn_num);
            return false;
        } else {
            i_l_phn_num.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Checks the display text rather than the id, so a server bank literally named "Bank Name"
     * would also be rejected.
     */
    private boolean validate_bank() {
        Object selected = spinner.getSelectedItem();
        // No bank list loaded yet counts as no selection
        str_bank_name = selected == null ? "Bank Name" : selected.toString();

        if (str_bank_name.equals("Bank Name")) {
            Toast.makeText(getActivity(), "Please select bank name.", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Only emptiness after trimming is checked; the untrimmed text is what gets posted.
     */
    private boolean validate_postal_code() {
        str_postal_code = postal_code.getText().toString();
        if (str_postal_code.trim().length() == 0) {
            i_l_postal_code.setError("Please enter your postal code");
            requestFocus(postal_code);
            return false;
        } else {
            i_l_postal_code.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Any non-blank text passes; no format or length is required beyond that.
     */
    private boolean validate_acc_num() {
        str_acc_num = acc_num.getText().toString().trim();
        if (str_acc_num.trim().length() == 0) {
            i_l_acc_num.setError("Please enter your bank account number correctly");
            requestFocus(acc_num);
            return false;
        } else {
            i_l_acc_num.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validate_credit_num() {
        str_credit_card_num = credit_card.getText().toString().trim();
        if (str_credit_card_num.trim().length() == 0) {
            credit_card_layout.setError("Please enter credit card number.");
            requestFocus(credit_card);
            return false;
        } else {
            credit_card_layout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Must be a two-digit month from 01 to 12: "09" passes, while "9" and "13" fail. The empty
     * check avoids running the pattern on "".
     */
    private boolean validate_MM() {
        str_mm = mm.getText().toString().trim();
        if (!str_mm.isEmpty() && validateCardExpiryDate(str_mm)) {
            mm_layout.setErrorEnabled(false);
        } else {
            mm_layout.setError("Please enter MM");
            requestFocus(mm);
            return false;
        }
        return true;
    }

    /**
     * Any two digits pass, such as "00" or "99"; no comparison with the current date is made.
     */
    private boolean validate_YY() {
        str_yy = yy.getText().toString().trim();
        if (!str_yy.isEmpty() && validateCardExpiryYear(str_yy)) {
            yy_layout.setErrorEnabled(false);
        } else {
            yy_layout.setError("Please enter YY");
            requestFocus(yy);
            return false;
        }
        return true;
    }

    /**
     * Trimmed length of at least 3: "12" fails, while "123" and "1234" pass; digits are not
     * checked.
     */
    private boolean validate_CVV() {
        str_cvv = cvv.getText().toString().trim();
        if (str_cvv.trim().length() == 0 || str_cvv.trim().length() < 3) {
            cvv_layout.setError("Please enter cvv");
            requestFocus(cvv);
            return false;
        } else {
            cvv_layout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validate_home_address() {
        str_address = address.getText().toString().trim();
        if (str_address.trim().length() == 0) {
            i_l_address.setError("Enter your address");
            requestFocus(address);
            return false;
        } else {
            i_l_address.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Routes text changes from one EditText to its validator by comparing view ids, so one class
     * serves every field.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * The validators' return values are ignored here; only their error display and focus side
         * effects matter while typing.
         */
        public void afterTextChanged(Editable editable) {

            switch (view.getId()) {
                case R.id.first_name:
                    validate_first_name();
                    break;
                case R.id.last_name:
                    validate_last_name();
                    break;
                case R.id.address:
                    validate_home_address();
                    break;
                case R.id.postal_code:
                    validate_postal_code();
                    break;
                case R.id.phn_num:
                    validate_phn();
                    break;
                case R.id.acc_num:
                    validate_acc_num();
                    break;
                case R.id.mm:
                    validate_MM();
                    break;
                case R.id.yy:
                    validate_YY();
                    break;
                case R.id.cvv:
                    validate_CVV();
                    break;
            }
        }
    }

    /**
     * String.matches must cover the whole input, so "012" fails even though it starts with a valid
     * month.
     */
    boolean validateCardExpiryDate(String expiryDate) {
        return expiryDate.matches("(?:0[1-9]|1[0-2])");
    }

    /**
     * Whole-string match of exactly two digits.
     */
    boolean validateCardExpiryYear(String expiryDate) {
        return expiryDate.matches("[0-9]{2}");
    }

    /**
     * Fetches the driver's saved record with token, driver_id and is_from=1 under a non-cancelable
     * progress dialog. When the reply has success 1, it fills the form and then requests the bank
     * list.
     */
    private void Get_bankDetails() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, "https://api.rides.example/app_api/api/Driver/bankDetails",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before the activity check so it cannot outlive
                        // the request.
                        pDialog.dismiss();
                        // A screen left before the answer came has no activity to fill.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject obj = new JSONObject(response);
                            int success = obj.getInt("success");

                            if (success == 1) {
                                JSONArray array = obj.getJSONArray("bankDetails");
                                // Each record overwrites the same fields, so with several records
                                // the last one wins; an empty array leaves the form as it is.
                                // setText fires the watchers, so empty values from the server show
                                // field errors at once.
                                if (array.length() != 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject jsobj = array.getJSONObject(i);
                                         String first_names = jsobj.getString("first_name");
                                         String last_names = jsobj.getString("last_name");
                                        String phone_number = jsobj.getString("phone_number");
                                        String addresss = jsobj.getString("address");
                                        String post_code = jsobj.getString("post_code");
                                        bank_id = jsobj.getString("bank_id");
                                        String account_number = jsobj.getString("account_number");
                                        // The sort_code and iban_number values are discarded, but
                                        // getString throws if either key is missing, which skips
                                        // the fill through the catch below.
                                        jsobj.getString("sort_code");
                                        jsobj.getString("iban_number");
                                        String month = jsobj.getString("month");
                                        String cradit_card_number = jsobj.getString("cradit_card_number");
                                        String cvvs = jsobj.getString("cvv");
                                        String year = jsobj.getString("year");

                                        first_name.setText(first_names);
                                        last_name.setText(last_names);
                                        phn_num.setText(phone_number);
                                        address.setText(addresss);
                                        postal_code.setText(post_code);
                                        acc_num.setText(account_number);
                                        mm.setText(month);
                                        credit_card.setText(cradit_card_number);
                                        cvv.setText(cvvs);
                                        yy.setText(year);

                                    }
                                }
                                // Runs only after a success 1 reply, whether or not records came
                                // back. Other replies and failures never load the bank list, so
                                // the spinner stays empty.
                                Get_Bank_Name();

                            } else if (success == 0) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            } else if (success == 2) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            } else if (success == 11) {
                                // A success value of 11 opens the logout prompt instead of a
                                // message.
                                Logout_Alert();
                            }
                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            // Parse failures are logged locally and also reported with this class
                            // name and the driver id.
                            Constant.send_crash_reason_server(getClass().getName(), driver_id, e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("oauth_token", str_token);
                params.put("driver_id", driver_id);
                params.put("is_from", "1");
                return params;
            }

        };
        // 30-second timeout, one retry and a backoff multiplier of 1.0, so the second attempt also
        // waits 30 seconds. Caching is off so each call reaches the server.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }
    /**
     * Loads the selectable banks, appends them after the placeholder and selects the bank saved in
     * bank_id.
     */
    private void Get_Bank_Name() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, "https://api.rides.example/app_api/api/Driver/bankName",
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
                                JSONArray array = obj.getJSONArray("bank");
                                // Ids and names are appended in pairs to keep the lists aligned. A
                                // new adapter is built on each pass, and the last one shows every
                                // name.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsobj = array.getJSONObject(i);
                                    int bank_id = jsobj.getInt("bank_id");
                                    String bank_name = jsobj.getString("bank_name");
                                    Bank_Id.add(bank_id);
                                    Bank_Name.add(bank_name);
                                    ArrayAdapter<String> data2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item_black, Bank_Name);
                                    spinner.setAdapter(data2);
                                }

                                // The digit check keeps parseInt from seeing "" or non-numeric
                                // text. For example, bank_id "7" with Bank_Id [0, 3, 7] gives
                                // index 2, which also sets selected_bank_id through the listener.
                                if(bank_id.matches("\\d+")) {
                                    int position = Integer.parseInt(bank_id);
                                    int index = Bank_Id.indexOf(position);
                                    spinner.setSelection(index);
                                }

                            } else if (success == 0) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            } else if (success == 2) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            } else if (success == 11) {
                                Logout_Alert();
                            }
                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(getClass().getName(), driver_id, e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("oauth_token", str_token);
                params.put("is_from", "1");
                return params;
            }

        };
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }
    /**
     * Non-cancelable prompt with only a Yes button, so the user can leave it only by logging out.
     */
    private void Logout_Alert() {
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage("Are You Sure, You Want to Log out");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Clears the Login_Check table and marks the login as 0 before opening Login.
                // finishAffinity then closes every activity in the task, so back cannot return
                // here.
                databaseHandler.resetTables("Login_Check");
                databaseHandler.login(0);
                Intent i = new Intent(getActivity(), Login.class);
                startActivity(i);
                getActivity().overridePendingTransition(R.anim.right_in, R.anim.left_out);
                getActivity().finishAffinity();
            }
        });
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Posts the values captured by the last successful create_banking_Form pass, plus the
     * spinner's bank id. Replies with success 1, 0, 2 or 7 show the server's text, and 11 opens
     * the logout prompt.
     */
    private void Update_Banking_Details() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("please wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        StringRequest req = new StringRequest(Request.Method.POST, "https://api.rides.example/app_api/api/Driver/banking",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();
                        Log.e("Responsesearch", response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            int success = obj.getInt("success");

                            if (success == 1) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            } else if (success == 0) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            } else if (success == 2) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            } else if (success == 7) {
                                String msg = obj.getString("text");
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            } else if (success == 11) {
                                Logout_Alert();
                            }
                        } catch (JSONException e) {
                            Log.e("Error.Response", e.toString());
                            e.printStackTrace();
                            Constant.send_crash_reason_server(getClass().getName(), driver_id, e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        pDialog.dismiss();
                        Log.e("Error.Response", error.toString());
                    }
                }) {

            // Volley calls this when it builds the request body, so the str_ fields and
            // selected_bank_id are read at send time, not when the request is created.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("oauth_token", str_token);
                params.put("driver_id", driver_id);
                params.put("first_name", str_first_name);
                params.put("last_name", str_last_name);
                params.put("zip_code", str_postal_code);
                params.put("contact_number", str_phn_num);
                // The id comes from the spinner listener, not from bank_id, so a bank picked by
                // the user replaces the one loaded from the server.
                params.put("bank_id", String.valueOf(selected_bank_id));
                params.put("account_number", str_acc_num);
                params.put("cradit_card_number", str_credit_card_num);
                params.put("month", str_mm);
                params.put("year", str_yy);
                params.put("cvv", str_cvv);
                params.put("short_code", str_short_code);
                params.put("iban_code", str_iban_code);
                params.put("home_address", str_address);
                params.put("is_from", "1");
                return params;
            }

        };
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
        req.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(req);
    }


}
