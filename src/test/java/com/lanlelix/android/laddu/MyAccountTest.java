/*
 * Tests drive the account forms opened from the drawer: edit profile, cab information, licence
 * information and change password. Each test types into the form, submits, and checks the result
 * in three places where they apply: the server's driver record, the local `DatabaseHandler` store,
 * and the screens that show it. Field errors are read from `TextInputLayout`, and success messages
 * from the toast the submit produces.
 */
package com.lanlelix.android.laddu;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.Spinner;

import com.lanlelix.android.laddu.model.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Edit profile, cab information, licence information, change password. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest extends AppTestBase {

    /**
     * The helper reads one column by position and then closes the cursor. Each lookup must
     * therefore pass a fresh cursor from `DatabaseHandler`, and column numbers change if the
     * stored table's column order changes.
     */
    private static String stored(Cursor cursor, int column) {
        String value = cursor.getString(column);
        cursor.close();
        return value;
    }

    @Test
    public void editingTheProfileIsKeptByTheServerTheStoreAndTheHeader() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        View form = drawer(home, R.id.edit_profile_ly);
        assertEquals("Rao", text(form, R.id.last_name));
        assertEquals("9876543210", text(form, R.id.mobile));
        // A first name of only a space is refused like an empty one, and the error is set on the
        // field's layout.
        type(form, R.id.first_name, " ");
        click(form, R.id.update);
        assertEquals("Please enter your first name", ((TextInputLayout) form.findViewById(R.id.i_l_first_name)).getError());

        type(form, R.id.first_name, "Asha Devi");
        type(form, R.id.email, "asha.devi@example.com");
        assertEquals("Profile updated", toastAfter(() -> click(form, R.id.update)));
        assertEquals("Asha Devi", server.driver("1").getString("first_name"));
        assertEquals("asha.devi@example.com", server.driver("1").getString("email_address"));
        // The drawer header picks up the new name and email without the home screen being
        // reopened.
        assertEquals("Asha Devi", text(home.getWindow().getDecorView(), R.id.nav_header_name));
        assertEquals("asha.devi@example.com", text(home.getWindow().getDecorView(), R.id.nav_header_email));
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        assertEquals("Asha Devi", stored(db.get_user_detail(), 0));
        // Column 10 of the stored user row must still read "1" after the edit.
        assertEquals("1", stored(db.get_user_detail(), 10));
    }

    @Test
    public void cabInformationSelectsTheStoredCabAndUpdatesPlateAndLicence() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        View form = drawer(home, R.id.cab_info_ly);
        Spinner capacity = (Spinner) form.findViewById(R.id.passenger_capacity_sp);
        // The capacity spinner is waited on until it holds three entries, and then all five
        // spinners are checked.
        idleUntil("the capacity list", () -> capacity.getAdapter() != null && capacity.getAdapter().getCount() == 3);
        // This array is parallel to `spinners`: `expected[i]` is the item selected in
        // `spinners[i]`.
        String[] expected = {"Mini", "Suzuki", "Swift", "Yellow", "4"};
        int[] spinners = {R.id.car_type_sp, R.id.car_make_sp, R.id.car_model_sp, R.id.car_color_sp, R.id.passenger_capacity_sp};
        for (int i = 0; i < spinners.length; i++) {
            assertEquals(expected[i], ((Spinner) form.findViewById(spinners[i])).getSelectedItem());
        }
        assertEquals("KA01AB1234", text(form, R.id.cab_plate_num));

        type(form, R.id.cab_plate_num, "KA09ZZ9999");
        type(form, R.id.license_num, "DL-2002");
        assertEquals("Cab information updated", toastAfter(() -> click(form, R.id.update)));
        assertEquals("KA09ZZ9999", server.driver("1").getString("cab_plate_number"));
        assertEquals("DL-2002", server.driver("1").getString("license_no"));
        // Passenger count and colour id were not touched in the form but are still sent with the
        // update, so the server keeps "4" and "3".
        assertEquals("4", server.driver("1").getString("passenger"));
        assertEquals("3", server.driver("1").getString("taxicolor_id"));
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        assertEquals("KA09ZZ9999", stored(db.get_cab_info_detail(), 5));
    }

    @Test
    public void licenceInformationShowsTheStoredLicence() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        View screen = drawer(home, R.id.license_info_ly);
        assertEquals("DL-1001", text(screen, R.id.license_no));
        // Expiry dates are compared with the server's values, not literals, so their format is
        // whatever the server stores.
        assertEquals(server.driver("1").getString("expiry_date"), text(screen, R.id.expiry_date));
        assertEquals(server.driver("1").getString("inspection_expiry_date"), text(screen, R.id.inspection_expiry_date));
    }

    @Test
    public void changingThePasswordNeedsTheOldOneAndTheNewOneSignsIn() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        View form = drawer(home, R.id.change_pass_ly);
        type(form, R.id.old_pswd, "not-it");
        type(form, R.id.new_pswd, "fresh-pass");
        type(form, R.id.confirm_pswd, "fresh-pass");
        assertEquals("Old password is wrong", toastAfter(() -> click(form, R.id.update)));
        // A wrong old password leaves the server's password unchanged.
        assertEquals("secret1", server.driver("1").getString("password"));
        type(form, R.id.old_pswd, "secret1");
        assertEquals("Password changed successfully", toastAfter(() -> click(form, R.id.update)));
        assertEquals("", text(form, R.id.new_pswd));
        // Signing in with the new password reaches home, which shows the change took effect on the
        // server.
        assertEquals("Navigation_Activity", screenOf(nextScreen(signIn("asha@example.com", "fresh-pass", true))));
    }
}
