/*
 * Probes whether a server answers a URL by sending a HEAD request on a background thread.
 * onPostExecute passes 200 or 0 to StatusCallback on the main thread. Unlike ContentTypeCheckTask,
 * the content type is never read, so an answering server counts as reachable whatever it returns.
 * Only the first parameter is used.
 */
package app.net.linkcheck;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;

public class LinkStatusTask extends AsyncTask<String, Void, String> {

    public final StatusCallback callback;

    public LinkStatusTask(StatusCallback callback) {

        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public String doInBackground(String... params) {

        String linkStatus;
        try {

            String uri = params[0];
            URL url = new URL(uri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connect and read phases are each limited to 2000 ms. A timeout throws and
            // produces 0 from the catch.
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.setRequestMethod("HEAD");
            conn.connect();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);


            // "200" when the server answers with 200, 503, 403 or 404, else "0"
            if (conn.getResponseCode() == 200 ||
                    conn.getResponseCode() == 503 ||
                    conn.getResponseCode() == 403 ||
                    conn.getResponseCode() == 404) {
                linkStatus = "200";
            } else {
                // Any other code, such as 500 or a redirect, is treated as unreachable.
                linkStatus = "0";
            }
            conn.disconnect();


        } catch (Exception e) {

            // Any failure gives 0, the same as an unlisted code. Examples are an unknown host, a
            // malformed URL, or a non-HTTP URL that fails the cast.
            linkStatus = "0";
        }

        return linkStatus;
    }

    @Override
    public void onPostExecute(String status) {

        super.onPostExecute(status);
        // This runs on the main thread, after doInBackground has returned.
        callback.onStatus(status);

    }

    public interface StatusCallback {
        void onStatus(String status);
    }
}
