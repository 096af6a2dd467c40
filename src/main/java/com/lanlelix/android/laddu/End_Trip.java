package com.lanlelix.android.laddu;

/** Trip status 4: the button moves the trip to status 5 and opens Payment. */
public class End_Trip extends TripStep {

    @Override
    String title() {
        return "Trip ended";
    }

    @Override
    String action() {
        return "Fare and rating";
    }

    @Override
    int nextStatus() {
        return 5;
    }

    @Override
    Class<?> nextScreen() {
        return Payment.class;
    }
}
