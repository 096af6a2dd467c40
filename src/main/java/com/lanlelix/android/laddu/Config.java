/*
 * Holds the app-wide constants: the server base locations, chat endpoints derived from the API
 * base, and the shared-preferences name, broadcast and topic names, and notification ids used for
 * push messaging.
 */
package com.lanlelix.android.laddu;

public interface Config {

    String YOUR_SOCKET_URL = "https://node.rides.example:8080";
    String YOUR_API_URL = "https://rides.example/rides_app/api/Driver/";
    String TERMSCOND = " https://rides.example/drivertermcondition";

    String IMAGE_URL = "https://rides.example/package/upload/rider/profile_image/";


    /**
     * Built by appending a path to YOUR_API_URL, so changing the base moves these endpoints as
     * well.
     */
    String CHAT = YOUR_API_URL + "chat";
    String CHATLIST = YOUR_API_URL + "chatList";

    String RIDER_TO_DRIVER_CHAT = YOUR_API_URL + "drivertorider_chat";
    String DRIVERCHATLIST = YOUR_API_URL + "drivertorider_chatList";

    String SHARED_PREF = "ah_firebase";

    String PUSH_NOTIFICATION = "pushNotification";
    /**
     * Kept distinct because Android replaces a posted notification that reuses the same id.
     */
    int NOTIFICATION_ID = 100;
    int NOTIFICATION_ID_BIG_IMAGE = 101;


    String TOPIC_GLOBAL = "global";
    String REGISTRATION_COMPLETE = "registrationComplete";

}
