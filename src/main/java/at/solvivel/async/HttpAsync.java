/*
 * Runs one HTTP GET or POST off the UI thread and hands the body and status to a callback. Each
 * constructor stores the target, the method and a parameter string that is already joined.
 * doInBackground builds the URL, sends the request, and either reads a 2xx body into resp or sets
 * error. onPostExecute then picks the callback: the Context cast to OnHttpAsyncTaskCompleted if
 * one was given, otherwise the listener field. The fields resp, error and statusCode are the only
 * channel between the two phases, since doInBackground returns null.
 */
package at.solvivel.async;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import at.solvivel.Constants;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpAsync extends AsyncTask<String, String, Boolean> {

    public enum Method {GET, POST}

    /**
     * When non-null, this must implement OnHttpAsyncTaskCompleted, because onPostExecute casts it
     * without a check.
     */
    private Context c;
    private View v;
    /**
     * params starts as "" so a GET without parameters uses url unchanged; resp collects the
     * response body line by line.
     */
    private String requestId, params = "", resp = "", url;
    private Method method;
    private boolean error = false;
    /**
     * Left at 0 when the request fails before a response code is read.
     */
    private int statusCode;
    private OnHttpAsyncTaskCompleted onHttpAsyncTaskCompleted;

    public HttpAsync(Context c, View v, String requestId, Method method, String url, String params) {
        HttpAsyncConstruct(c, v, requestId, method, url);
        this.params = params;
    }

    /**
     * Joins the map into "key=value" pairs separated by "&", each value URL-encoded, in HashMap
     * iteration order, so {a=1, b=2} may give "a=2&b=1"-style orders; an empty map leaves params "".
     */
    public HttpAsync(Context c, View v, String requestId, Method method, String url, HashMap<String, String> params) {
        HttpAsyncConstruct(c, v, requestId, method, url);
        String separator = "";
        for (Map.Entry<String, String> param : params.entrySet()) {
            this.params += separator + param.getKey() + "=" + Uri.encode(param.getValue());
            separator = "&";
        }
    }

    /**
     * Passes a null Context, so onPostExecute skips the Context branches and reports to the given
     * listener.
     */
    public HttpAsync(View v, String requestId, Method method, String url, String params, OnHttpAsyncTaskCompleted onHttpAsyncTaskCompleted) {
        this.onHttpAsyncTaskCompleted = onHttpAsyncTaskCompleted;
        HttpAsyncConstruct(null, v, requestId, method, url);
        this.params = params;
    }

    private void HttpAsyncConstruct(Context c, View v, String requestId, Method method, String url) {
        this.c = c;
        this.v = v;
        this.requestId = requestId;
        this.method = method;
        this.url = url;
    }

    @Override
    protected Boolean doInBackground(String... uri) {
        try {
            URL urlConn;

            if (method == Method.GET) {
                if (params.isEmpty()) {
                    urlConn = new URL(url);
                } else {
                    urlConn = new URL(url + "?" + params);
                }
            } else {
                urlConn = new URL(url);
            }

            HttpURLConnection conn = (HttpURLConnection) urlConn.openConnection();
            conn.setReadTimeout(Constants.urlReadTimeout);
            conn.setConnectTimeout(Constants.urlConnectTimeout);
            conn.setRequestProperty("X-Response-Control", "minified");

            //Tell the url connection we're going to create an outgoing request
            if (method == Method.GET) {
                conn.setRequestMethod("GET");
            } else {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);

                // params go out as UTF-8 bytes.
                DataOutputStream wr = new DataOutputStream(conn.getOutputStream());
                wr.write(params.getBytes("UTF-8"));
                wr.flush();
                wr.close();
            }

            statusCode = conn.getResponseCode();

            if (method == Method.GET)
                Log.d(getClass().getSimpleName(), method + "@" + urlConn.toString());

            if (method == Method.POST)
                Log.d(getClass().getSimpleName(), method + "@" + urlConn.toString() + "?" + params);

            Log.d(getClass().getSimpleName(), "Server responded: " + statusCode + " " + conn.getResponseMessage());

            // Abfrage des responseCode -> falls 2xx (SUCCESS) wird der Inhalt gelesen
            if (String.valueOf(statusCode).substring(0, 1).equals("2")) {

                //Make this a String object to see what the string says.
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String data;
                // readLine drops line breaks, so a body of "a", newline, "b" is stored as "ab".
                while ((data = reader.readLine()) != null)
                    resp += data;
                reader.close();

                Log.i(getClass().getSimpleName(), "Server returned: " + resp);
            } else {
                error = true;
            }
            conn.disconnect();

        } catch (IOException e) {
            error = true;
        }


        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The Context callback wins over the listener; when both are null the result is dropped
        // silently.
        if (c != null && !error)
            ((OnHttpAsyncTaskCompleted) c).onHttpAsyncTaskCompleted(requestId, resp, statusCode);
        else if (c != null && error)
            ((OnHttpAsyncTaskCompleted) c).onHttpAsyncTaskCompletedWithError();
        else if (onHttpAsyncTaskCompleted != null && !error)
            onHttpAsyncTaskCompleted.onHttpAsyncTaskCompleted(requestId, resp, statusCode);
        else if (onHttpAsyncTaskCompleted != null && error)
            onHttpAsyncTaskCompleted.onHttpAsyncTaskCompletedWithError();

        super.onPostExecute(result);
    }
}
