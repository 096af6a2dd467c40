/*
 * Reads the stored user row into a 19-slot array when the view is created and shows four of its
 * columns for editing. A valid update posts the four edited values, with the driver's params, to
 * editProfile. On success the user_info table is wiped and rewritten from user_row: the edited
 * values go into columns 0, 1, 2 and 6, and every other column is copied back from what was read.
 * The drawer header's name and email are then set through static Navigation_Activity views.
 */
package com.lanlelix.android.laddu;

import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.lanlelix.android.laddu.model.User_function;
import com.lanlelix.android.laddu.utils.Dialog;
import com.lanlelix.android.laddu.utils.ServerCall;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the stored name, email and mobile number; an update is sent to the server, then kept in
 * the stored user row and shown in the drawer header.
 */
public class EditProfile extends Fragment {
    EditText first_name, last_name, email, mobile;
    TextInputLayout i_l_first_name, i_l_last_name, i_l_email, i_l_mobile;
    String str_first_name, str_last_name, str_email, str_mobile;
    /**
     * Slots match user_info column positions, as the setText calls and the Add_User argument order
     * show: 0 first name, 1 last name, 2 email, 6 mobile. If the cursor has no rows, every slot
     * stays null.
     */
    String[] user_row = new String[19];
    DatabaseHandler databaseHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_profile, container, false);
        databaseHandler = new DatabaseHandler(getActivity());
        Cursor cursor = databaseHandler.get_user_detail();
        // Each pass copies the first 19 columns, so the cursor must have at least 19. Any later
        // row overwrites the slots of an earlier one.
        for (int i = 0; i < cursor.getCount(); i++, cursor.moveToNext()) {
            for (int c = 0; c < user_row.length; c++) {
                user_row[c] = cursor.getString(c);
            }
        }
        cursor.close();
        first_name = (EditText) rootView.findViewById(R.id.first_name);
        last_name = (EditText) rootView.findViewById(R.id.last_name);
        email = (EditText) rootView.findViewById(R.id.email);
        mobile = (EditText) rootView.findViewById(R.id.mobile);
        i_l_first_name = (TextInputLayout) rootView.findViewById(R.id.i_l_first_name);
        i_l_last_name = (TextInputLayout) rootView.findViewById(R.id.i_l_last_name);
        i_l_email = (TextInputLayout) rootView.findViewById(R.id.i_l_email);
        i_l_mobile = (TextInputLayout) rootView.findViewById(R.id.i_l_mobile);
        first_name.setText(user_row[0]);
        last_name.setText(user_row[1]);
        email.setText(user_row[2]);
        mobile.setText(user_row[6]);
        rootView.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_first_name = first_name.getText().toString().trim();
                str_last_name = last_name.getText().toString().trim();
                str_email = email.getText().toString().trim();
                str_mobile = mobile.getText().toString().trim();
                // Old errors are cleared before the new checks; check also clears each field's
                // error when that field passes.
                i_l_first_name.setErrorEnabled(false);
                i_l_last_name.setErrorEnabled(false);
                i_l_email.setErrorEnabled(false);
                i_l_mobile.setErrorEnabled(false);
                // The && chain stops at the first failing check, so only that field shows an error
                // and takes focus. Mobile must be 6 to 13 characters after trimming. For example,
                // "+91987" (6 characters) passes and a 14-character number fails.
                if (Signup.check(i_l_first_name, first_name, str_first_name.length() > 0, "Please enter your first name")
                        && Signup.check(i_l_last_name, last_name, str_last_name.length() > 0, "Please enter your last name")
                        && Signup.check(i_l_email, email, Patterns.EMAIL_ADDRESS.matcher(str_email).matches(), "Please enter your email address correctly")
                        && Signup.check(i_l_mobile, mobile, str_mobile.length() >= 6 && str_mobile.length() <= 13, "Please enter your mobile number with country code")) {
                    Update_Profile_Api();
                }
            }
        });
        return rootView;
    }

    private void Update_Profile_Api() {
        // Reads the str_ fields set by the click that triggered this call. The answer handler
        // reads them again when it rewrites the stored row.
        Map<String, String> params = User_function.driverParams(getActivity());
        params.put("first_name", str_first_name);
        params.put("last_name", str_last_name);
        params.put("email_address", str_email);
        params.put("contact_number", str_mobile);
        ServerCall.post(getActivity(), Config.YOUR_API_URL + "editProfile", params, new ServerCall.Answer() {
            @Override
            public void onAnswer(JSONObject answer) throws JSONException {
                int success = answer.getInt("success");
                // Returns before the toast, so the session dialog is the only feedback for code
                // 11.
                if (success == 11) {
                    Dialog.sessionEnded(getActivity()).show();
                    return;
                }
                if (success == 1) {
                    // Wipes the table and then adds one row, which replaces the stored user.
                    // Add_User takes its values by position, so the argument order must follow the
                    // slot order of user_row.
                    databaseHandler.resetTables("user_info");
                    databaseHandler.Add_User(str_first_name, str_last_name, str_email, user_row[3], user_row[4], user_row[5], str_mobile,
                            user_row[7], user_row[8], user_row[9], user_row[10], user_row[11], user_row[12], user_row[13], user_row[14],
                            user_row[15], user_row[16], user_row[17], user_row[18]);
                    // Uses static views of Navigation_Activity, so they must already be created
                    // when the answer arrives.
                    Navigation_Activity.nav_header_name.setText(str_first_name);
                    Navigation_Activity.nav_header_email.setText(str_email);
                }
                // Reached for success and for every code other than 11.
                Toast.makeText(getActivity(), answer.getString("text"), Toast.LENGTH_LONG).show();
            }
        });
    }
}
