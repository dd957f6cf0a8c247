/*
 * Builds GET requests whose Integer tag lets a callback read the kind back through
 * call.request().tag(Integer.class).
 */
package com.zenretra.hads.http.request;

import okhttp3.Request;

/** A tracking call: a GET of the report URL, tagged with the caller's request kind. */
public class ReportRequest {
    public Request build(String url, int kind) {
        return new Request.Builder().url(url).get().tag(Integer.class, kind).build();
    }
}
