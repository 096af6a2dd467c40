package com.lanlelix.android.laddu;

/** Trip status 2: the button moves the trip to status 4 and opens End_Trip. */
public class Start_trip extends TripStep {

    @Override
    String title() {
        return "Trip started";
    }

    @Override
    String action() {
        return "End trip";
    }

    @Override
    int nextStatus() {
        return 4;
    }

    @Override
    Class<?> nextScreen() {
        return End_Trip.class;
    }
}
