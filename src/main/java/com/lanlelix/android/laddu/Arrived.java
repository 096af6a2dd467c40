package com.lanlelix.android.laddu;

/** Trip status 1: the button moves the trip to status 2 and opens Start_trip. */
public class Arrived extends TripStep {

    @Override
    String title() {
        return "Arrived";
    }

    @Override
    String action() {
        return "Start trip";
    }

    @Override
    int nextStatus() {
        return 2;
    }

    @Override
    Class<?> nextScreen() {
        return Start_trip.class;
    }
}
