/*
 * Maps a Volley failure to a user-facing string resource by its type, so a request's error
 * callback can show it.
 */
package com.example.achc.achcywapptest.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.example.achc.achcywapptest.R;

public class VolleyErrorHelper {
    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return context.getString(R.string.error_timeout);
        } else if (error instanceof NetworkError) {
            // NoConnectionError is a NetworkError subclass, so a missing connection lands here
            // too.
            return context.getString(R.string.error_network);
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            return context.getString(R.string.error_server);
        }
        // Anything else, including null or a non-Volley object, gets the generic message.
        return context.getString(R.string.error_other);
    }
}
