/*
 * Fires tracking requests built by ReportRequest on one shared OkHttp client, which reuses its
 * connections and runs calls on its own threads.
 */
package com.zenretra.base.net;

import com.zenretra.hads.http.request.ReportRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

/** Sends tracking URLs in the background; the answer goes to callback when one is given. */
public class HttpReporter {
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final Callback IGNORE = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
        }

        @Override
        public void onResponse(Call call, Response response) {
            // Closing the response releases the connection; a caller's own callback must close its
            // response too.
            response.close();
        }
    };

    /** Throws IllegalArgumentException for a URL that is not http(s). */
    public static void send(String url, int kind, ReportRequest request, Callback callback) {
        // Callbacks run on OkHttp's background threads, not on the main thread.
        HTTP.newCall(request.build(url, kind)).enqueue(callback != null ? callback : IGNORE);
    }
}
