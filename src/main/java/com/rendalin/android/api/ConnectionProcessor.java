/*
 * Sends queued request strings from a CountlyStore to the server, one at a time, as a background
 * Runnable. Each pass re-reads the queue, adds the device id, POSTs the data as the query string
 * of serverURL + "/upload?" and removes the entry only when the server reports success. A failure
 * or exception ends the run and leaves the entry queued for a later run. Every attempt is followed
 * by a one-second pause.
 */
package com.rendalin.android.api;

import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONObject;

/**
 * Internal class, manages queues and connection to Countly server
 */
public class ConnectionProcessor implements Runnable  {
    /**
     * Both connect and read time out after 30 seconds; the delay is the pause after each send
     * attempt.
     */
    private static final int CONNECT_TIMEOUT_IN_MILLISECONDS = 30000;
    private static final int READ_TIMEOUT_IN_MILLISECONDS = 30000;
    private static final int DELAY_TIMEOUT_IN_MILLISECONDS = 1000;
    private final String serverURL_;
    private final CountlyStore store_;

    ConnectionProcessor(final String serverURL, final CountlyStore store){
        serverURL_ = serverURL;
        store_ = store;

        // This system property applies to the whole process and is set only below API level 8.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
            System.setProperty("http.keepAlive", "false");
        }

        System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
    }

    /**
     * All data travels in the URL, so the POST has no body: output is disabled and Content-Length
     * is "0".
     */
    HttpURLConnection urlConnectionForEventData(final String eventData) throws IOException {
        final String urlStr = serverURL_ + "/upload?" + eventData;
        if(Countly.sharedInstance().isLoggingEnabled()){
            Log.v("Countly", "Connection Url=:"+urlStr);
        }
        final URL url = new URL(urlStr);

        final HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT_IN_MILLISECONDS);
        conn.setReadTimeout(READ_TIMEOUT_IN_MILLISECONDS);
        conn.setUseCaches(false);
        conn.setDoInput(true);
        conn.setDoOutput(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Length", "0");

        return conn;
    }


    @Override
    public void run() {
        while(true) {

            // The queue is re-read on every pass so that removals and new entries are picked up;
            // the run returns as soon as the queue is empty.
            final String[] storedEvents = store_.connections();
            if (storedEvents == null || storedEvents.length == 0) {
                // currently no data to send, we are done for now
                return;
            }

            // Without a device id, the run returns and leaves the whole queue in place.
            final String deviceId = DeviceInfo.getDeviceID();
            if (deviceId == null) {
                return;
            }

            final String eventData = store_.getConnection(storedEvents[0]);

            // An entry with no content is removed and the loop moves on right away, without the
            // pause in the finally block.
            if (eventData == null) {
                if (Countly.sharedInstance().isLoggingEnabled()) {
                    Log.d("Countly", "error -> cache delete it" + storedEvents[0] + "responseData->>>>" + eventData);
                }
                store_.removeConnection(storedEvents[0]);
                continue;
            }

            // The device id is added at send time and is never stored with the entry.
            final String requestData = eventData + "&device_id=" + deviceId;
            URLConnection urlConnection = null; // keep out here for closing later if exception happens
            InputStream responseStream = null;
            try {
                urlConnection = urlConnectionForEventData(requestData);
                if (urlConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlConnection).connect();
                    responseStream = new BufferedInputStream(urlConnection.getInputStream());
                }

                final ByteArrayOutputStream responseData = new ByteArrayOutputStream(256);
                // Reads the whole response body, one byte at a time, into memory.
                while (true) {
                    final int aRead = responseStream.read();
                    if (aRead == -1) {
                        break;
                    }
                    responseData.write(aRead);
                }

                boolean httpResponseCodeOK = true;
                if (urlConnection instanceof HttpURLConnection) {
                    final int responseCode = ((HttpURLConnection) urlConnection).getResponseCode();
                    // Only 2xx codes count as an HTTP success; any other code skips JSON parsing
                    // and ends the run.
                    httpResponseCodeOK = responseCode >= 200 && responseCode < 300;
                    if (!httpResponseCodeOK) {
                        if (Countly.sharedInstance().isLoggingEnabled()) {
                            Log.w("Countly", "HTTP error response code was " + responseCode + " from submitting event data: " + requestData);
                        }
                    }
                }

                boolean responseOK = false;
                if (httpResponseCodeOK) {
                    final JSONObject response = new JSONObject(responseData.toString("UTF-8"));
                    // Success needs msgCode to equal 301; a missing field makes optInt return 0,
                    // which counts as failure. A body that is not JSON throws, which is caught
                    // below and ends the run.
                    responseOK = response.optInt("msgCode") == 301;

                    if (!responseOK) {
                        if (Countly.sharedInstance().isLoggingEnabled()) {
                            Log.w("Countly", "Response from Countly server did not report success, it was: " + responseData.toString("UTF-8"));
                        }
                    }
                }

                // On success the entry is removed and the loop continues with the next one; on
                // failure the loop breaks and the entry stays at the front of the queue.
                if (responseOK) {
                    if(Countly.sharedInstance().isLoggingEnabled()) {
                        Log.d("Countly", "ok ->" + requestData + "responseData->>>>" + responseData);
                    }
                    store_.removeConnection(storedEvents[0]);
                } else {
                    if(Countly.sharedInstance().isLoggingEnabled()){
                        Log.d("Countly","fail ->" + requestData + "responseData->>>>" + responseData);
                    }
                    break;
                }
            } catch (Exception e) {
                // Just log any exceptions so thread doesn't die
                if (Countly.sharedInstance().isLoggingEnabled()) {
                    Log.w("Countly", "Got exception while trying to submit event data: " + requestData, e);
                }
                break;
            } finally {
                try {
                    if (responseStream != null) {
                        responseStream.close();
                    }
                } catch(IOException ignored){
                }

                if(urlConnection != null && urlConnection instanceof HttpURLConnection) {
                    ((HttpURLConnection) urlConnection).disconnect();
                }

                try {
                    Thread.sleep(DELAY_TIMEOUT_IN_MILLISECONDS);
                }catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if(Countly.sharedInstance().isLoggingEnabled()) {
                Log.i("Countly", "break " + Thread.currentThread().getName() + "\n");
            }
        }
    }

    String getServerURL(){
        return serverURL_;
    }

    CountlyStore getCountlyStore(){
        return store_;
    }
}
