/*
 * Tests follow an active trip from Arrived through Start_trip, End_Trip and Payment back to home,
 * using the `step` helper for each pass. Along the way they check the server's driver status, the
 * fare screen's values and the trip's final rating. A second test checks that signing in, and a
 * later start, route a kept driver to the screen for their stored trip status.
 */
package com.lanlelix.android.laddu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An active trip: arrived, start, end, fare and rating; and the start routing by trip status. */
@RunWith(RobolectricTestRunner.class)
public class TripTest extends AppTestBase {

    /**
     * `step` checks the rider name on the current screen, presses the next-step button and returns
     * the intent for the following screen, which the caller opens.
     */
    private Intent step(TripStep screen, String rider) {
        assertEquals(rider, text(screen.getWindow().getDecorView(), R.id.rider_name));
        click(screen.getWindow().getDecorView(), R.id.next_step);
        return nextScreen(screen);
    }

    @Test
    public void aTripGoesFromArrivedThroughTheFareAndRatingBackHome() throws Exception {
        // Ravi has a trip in progress, so signing in opens `Arrived` instead of home.
        Arrived arrived = signedIn("ravi@example.com", "secret2");
        assertEquals("Tech Park", text(arrived.getWindow().getDecorView(), R.id.source_address));
        Intent next = step(arrived, "Kiran");
        assertEquals("Start_trip", screenOf(next));
        // The server's driver status goes 2 after arrival, 5 after the trip ends and 0 once the
        // rating is sent.
        assertEquals(2, server.driver("2").getInt("status"));
        next = step(open(next), "Kiran");
        assertEquals("End_Trip", screenOf(next));
        next = step(open(next), "Kiran");
        assertEquals("Payment", screenOf(next));
        assertEquals(5, server.driver("2").getInt("status"));

        Payment payment = open(next);
        View screen = payment.getWindow().getDecorView();
        String price = server.trip(201).getString("trip_price");
        // The fare shows "$" followed by the server's price string exactly as stored, with no
        // reformatting.
        idleUntil("the fare", () -> text(screen, R.id.fare).equals("$" + price));
        assertEquals("Please Rate Kiran", text(screen, R.id.rider_name));
        assertEquals("Central Square", text(screen, R.id.desti_address));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_show_status_1).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_base_price).getVisibility());
        assertEquals("4.80", text(screen, R.id.extra_distance_price_in_fixed));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cash_charge_layout).getVisibility());
        assertEquals("$0.50", text(screen, R.id.cash_charge));
        // Submitting with no rating is refused with a toast and stays on the payment screen.
        assertEquals("Please rate your Customer", toastAfter(() -> click(screen, R.id.submit_payment)));

        ((RatingBar) screen.findViewById(R.id.rating_bar)).setRating(4f);
        type(screen, R.id.comment, "Polite rider");
        click(screen, R.id.submit_payment);
        assertEquals("Navigation_Activity", screenOf(nextScreen(payment)));
        assertEquals("1", server.trip(201).getString("status"));
        assertEquals(4.0, server.trip(201).getDouble("rating"), 0.001);
        assertEquals(0, server.driver("2").getInt("status"));

        Navigation_Activity home = open(new Intent(payment, Navigation_Activity.class));
        View dashboard = shownFragment(home).getView();
        // The finished trip 201 is the only trip on the dashboard afterwards.
        list(dashboard, R.id.recyclerView, 1);
        assertEquals("1", text(dashboard, R.id.trips_num));
    }

    @Test
    public void aStartRoutesByTheStoredDriversTripStatus() {
        // Each row holds an email, a password and the expected screen. Both the kept sign-in and
        // the later start must open that screen.
        String[][] drivers = {{"meena@example.com", "secret3", "Start_trip"}, {"imran@example.com", "secret4", "End_Trip"},
                {"lata@example.com", "secret5", "Payment"}};
        for (String[] d : drivers) {
            assertEquals(d[2], screenOf(nextScreen(signIn(d[0], d[1], true))));
            assertEquals(d[2], screenOf(startApp()));
        }
    }
}
