/*
 * Keeps the Application instance reachable through a static field and builds two shared network
 * objects lazily, on the first call that asks for each: a Volley queue whose HTTP stack may
 * rewrite request URLs, and a Socket.IO socket. Each object reads the "laddu.server" property only
 * when it is built. Once built, it is cached, so changing the property later has no effect on it.
 * getInstance returns null until onCreate has run.
 */
package com.lanlelix.android.laddu;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import io.socket.client.IO;
import io.socket.client.Socket;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Holds the app-wide Volley queue and the dispatch socket. The system property "laddu.server"
 * (for example http://127.0.0.1:8085) points every api/Driver/ request at that server and the
 * socket at the same host on the next port; unset, the coded URLs stand.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    private static AppController mInstance;
    private RequestQueue mRequestQueue;
    private Socket mSocket;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here and nowhere else, so getInstance gives null to any caller that runs before the
        // application's onCreate.
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            final String server = System.getProperty("laddu.server");
            HurlStack stack = server == null ? new HurlStack() : new HurlStack(new HurlStack.UrlRewriter() {
                @Override
                public String rewriteUrl(String originalUrl) {
                    int path = originalUrl.indexOf("api/Driver/");
                    return path < 0 ? originalUrl : server + "/" + originalUrl.substring(path);
                }
            });
            // Built once, with the application context rather than an activity's, and then reused
            // by every addToRequestQueue call.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext(), stack);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // Every request shares the one TAG, which is what Volley's cancelAll(tag) matches on.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public Socket getSocket() {
        if (mSocket == null) {
            String server = System.getProperty("laddu.server");
            try {
                String url = Config.YOUR_SOCKET_URL;
                if (server != null) {
                    URI api = URI.create(server);
                    url = new URI(api.getScheme(), null, api.getHost(), api.getPort() + 1, null, null, null).toString();
                }
                mSocket = IO.socket(url);
            } catch (URISyntaxException e) {
                // Rethrown unchecked, so callers of getSocket need no try block.
                throw new RuntimeException(e);
            }
        }
        return mSocket;
    }
}
