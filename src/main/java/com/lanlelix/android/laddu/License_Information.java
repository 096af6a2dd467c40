/*
 * Walks the stored licence row by column index, using two parallel arrays. A column goes to a text
 * view when its texts entry is non-zero and otherwise to the image view named by images. Image
 * columns are loaded with Picasso, with dummy_icon as both placeholder and error image. Nothing is
 * filled in when the table is empty.
 */
package com.lanlelix.android.laddu;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlelix.android.laddu.model.DatabaseHandler;
import com.squareup.picasso.Picasso;

/**
 * Shows the stored licence row: number, dates, and the three document images.
 */
public class License_Information extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_license_information, container, false);
        // Index c is the cursor column, so both arrays must have an entry for every column read.
        // With these arrays, columns 0, 1, 2, 5 and 6 are text and columns 3, 4 and 7 are images.
        // This matches the Add_Lic_info argument order in Signup.
        int[] texts = {R.id.license_no, R.id.start_date, R.id.expiry_date, 0, 0, R.id.inspection_start_date, R.id.inspection_expiry_date, 0};
        int[] images = {0, 0, 0, R.id.driving_license_image, R.id.inspection_report_image, 0, 0, R.id.insurance_policy_image};
        Cursor cursor = new DatabaseHandler(getActivity()).get_lic_info_detail();
        if (cursor.getCount() > 0) {
            for (int c = 0; c < texts.length; c++) {
                if (texts[c] != 0) {
                    ((TextView) rootView.findViewById(texts[c])).setText(cursor.getString(c));
                } else {
                    // Reached only where texts[c] is 0, so images[c] must be non-zero there. If
                    // the URL fails to load, the image view keeps dummy_icon.
                    Picasso.with(getActivity())
                            .load(cursor.getString(c))
                            .placeholder(R.drawable.dummy_icon)
                            .error(R.drawable.dummy_icon)
                            .into((ImageView) rootView.findViewById(images[c]));
                }
            }
        }
        cursor.close();
        return rootView;
    }
}
