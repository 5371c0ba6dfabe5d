/*
 * Volley GET request whose result is the raw response body. parseNetworkResponse runs off the main
 * thread and pairs the bytes with a cache entry built from the HTTP headers. deliverResponse then
 * passes them to the listener on the main thread, and failures go to the error listener given to
 * the superclass.
 */
package com.dortevio.cache;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * GET request that delivers the response body as raw bytes.
 */
public class FileRequest extends Request<byte[]> {
    private final Response.Listener<byte[]> mListener;

    public FileRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        mListener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        mListener.onResponse(response);
    }
}
