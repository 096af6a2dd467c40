/*
 * Tests cover the trip-payment screen, its cancelled-trips list and the banking form. Each opens
 * them from the drawer of a signed-in home screen and checks rows, charges and stored bank details
 * against the inherited `server`. The payment screen's today and weekly lists lead to trip details
 * and to `Cancel_Trips`. `Cancel_Trips` is also opened directly with a date range. Banking is
 * checked through a refused submit, a saved one, and a reload that must show the saved values
 * again.
 */
package com.lanlelix.android.laddu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Trip payments with the cancelled trips, banking. */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest extends AppTestBase {

    @Test
    public void todaysAndThisWeeksTripsAndTheCancelledOnesWithTheirCharges() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        View screen = drawer(home, R.id.payment_ly);
        // Today has two rows and the week has four, and the counts are read again from the
        // adapters.
        RecyclerView today = list(screen, R.id.today_recycler, 2);
        RecyclerView week = list(screen, R.id.weekly_recycler, 4);
        assertEquals(2, today.getAdapter().getItemCount());
        assertEquals(4, week.getAdapter().getItemCount());
        // The first row of today is a cancelled trip: it shows "Canceled" and hides the currency
        // view.
        View cancelled = today.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Arun", text(cancelled, R.id.driver_name));
        assertEquals("Canceled", text(cancelled, R.id.cancel));
        assertEquals(View.GONE, cancelled.findViewById(R.id.currency).getVisibility());
        assertEquals("Sara", text(week.findViewHolderForAdapterPosition(2).itemView, R.id.driver_name));

        // The third weekly row belongs to trip 103, and its id is passed on to the details screen.
        week.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("103", nextScreen(home).getStringExtra("id"));

        click(screen, R.id.cancel_trips);
        Intent intent = nextScreen(home);
        // The cancelled-trips screen is opened with status "0" as a string extra.
        assertEquals("0", intent.getStringExtra("status"));
        Cancel_Trips trips = open(intent);
        RecyclerView rows = list(trips.getWindow().getDecorView(), R.id.recyclerView, 2);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("$2.50", text(rows.findViewHolderForAdapterPosition(0).itemView, R.id.cancel_charge));
        assertEquals("John", text(rows.findViewHolderForAdapterPosition(1).itemView, R.id.driver_name));
    }

    @Test
    public void noCancelledTripsInTheRangeGivesTheToast() throws Exception {
        nextScreen(signIn("asha@example.com", "secret1", true));
        // No cancelled trips fall in this range in 2000, so the screen shows the empty-history
        // toast.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cancel_Trips.class)
                .putExtra("status", "0").putExtra("s_date", "2000-01-01").putExtra("e_date", "2000-01-07");
        assertEquals("Cancel History not available.", toastAfter(() -> {
            try {
                open(intent);
            } catch (ClassNotFoundException e) {
                // `open` throws a checked exception, which the `toastAfter` lambda cannot declare,
                // so it is wrapped.
                throw new RuntimeException(e);
            }
        }));
    }

    @Test
    public void bankDetailsAreCheckedSavedAndShownOnTheNextVisit() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        View form = drawer(home, R.id.banking_ly);
        Spinner banks = (Spinner) form.findViewById(R.id.bank_name_sp);
        idleUntil("the bank list", () -> banks.getAdapter() != null && banks.getAdapter().getCount() == 3);
        type(form, R.id.first_name, "Asha");
        type(form, R.id.last_name, "Rao");
        type(form, R.id.postal_code, "560001");
        type(form, R.id.phn_num, "919876543210");
        type(form, R.id.acc_num, "001122334455");
        type(form, R.id.credit_card, "4111111111111111");
        // A month of 13 is refused with the MM error, and `bankingOf` stays null, so nothing is
        // stored.
        type(form, R.id.mm, "13");
        type(form, R.id.yy, "29");
        type(form, R.id.cvv, "123");
        type(form, R.id.address, "1 MG Road");
        banks.setSelection(2);
        // Idling for a second after the selection gives the spinner's selection time to settle
        // before submit.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(form, R.id.submit);
        assertEquals("Please enter MM", ((TextInputLayout) form.findViewById(R.id.mm_layout)).getError());
        assertEquals(null, server.bankingOf("1"));

        type(form, R.id.mm, "07");
        assertEquals("Bank details updated", toastAfter(() -> click(form, R.id.submit)));
        // Spinner position 2 is sent as bank_id "2". Position 0 is what a blank bank_id shows, as
        // the last test checks.
        assertEquals("2", server.bankingOf("1").getString("bank_id"));
        assertEquals("560001", server.bankingOf("1").getString("post_code"));

        // Leaving for the dashboard and coming back rebuilds the form, so the values below must
        // come from the stored details.
        drawer(home, R.id.dashboard_ly);
        View again = drawer(home, R.id.banking_ly);
        Spinner banksAgain = (Spinner) again.findViewById(R.id.bank_name_sp);
        idleUntil("the stored bank", () -> banksAgain.getAdapter() != null && banksAgain.getSelectedItemPosition() == 2);
        assertEquals("City Savings Bank", banksAgain.getSelectedItem());
        assertEquals("001122334455", text(again, R.id.acc_num));
        assertEquals("1 MG Road", text(again, R.id.address));
    }

    @Test
    public void detailsSavedWithoutABankAreShownWithNoBankSelected() throws Exception {
        Navigation_Activity home = signedIn("asha@example.com", "secret1");
        // The details are stored directly through the banking call with an empty bank_id, a state
        // the form itself is not used to produce here.
        post("banking", "driver_id=1&oauth_token=" + server.driver("1").getString("oauth_token") + "&bank_id=&first_name=Asha"
                + "&last_name=Rao&contact_number=919876543210&home_address=1+MG+Road&zip_code=560001&account_number=001122334455"
                + "&short_code=&iban_code=&month=07&cradit_card_number=4111111111111111&cvv=123&year=29");
        View form = drawer(home, R.id.banking_ly);
        Spinner banks = (Spinner) form.findViewById(R.id.bank_name_sp);
        idleUntil("the bank list", () -> banks.getAdapter() != null && banks.getAdapter().getCount() == 3);
        assertEquals("001122334455", text(form, R.id.acc_num));
        assertEquals(0, banks.getSelectedItemPosition());
    }
}
