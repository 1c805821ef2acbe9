/*
 * Sends Volley requests through one queue, kept for the application that ContextUtils reports.
 */
package com.caltanix.sdk.utils;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The SDK's Volley request queue (one per application). */
public class NetworkUtils {
    private static RequestQueue queue;
    private static Application queueApplication;

    public static synchronized void add(Request<?> request) {
        Application application = ContextUtils.getApplication();
        // When that application has changed, the old queue is stopped and a new one is made for
        // the new application. The method is synchronized so concurrent adds cannot build two
        // queues.
        if (queue == null || queueApplication != application) {
            if (queue != null) {
                queue.stop();
            }
            queue = Volley.newRequestQueue(application);
            queueApplication = application;
        }
        queue.add(request);
    }
}
