/*
 * Classifies a URL by sending a HEAD request on a background thread and mapping the response code
 * and content type to a status string. onPostExecute then passes that string to ResultCallback on
 * the main thread. Only the first parameter is read. The task has to run through AsyncTask's
 * execute for both steps to happen in that order.
 */
package app.net.linkcheck;

import android.os.AsyncTask;
import android.util.Log;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;

public class ContentTypeCheckTask extends AsyncTask<String, Void, String> {

    public final ResultCallback callback;

    public ContentTypeCheckTask(ResultCallback callback) {

        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    // Results: "200" stream content type, "403"/"404" not available,
    // "1000" any other response, "1001" request failed
    @Override
    public String doInBackground(String... params) {

        String result;
        try {

            String uri = params[0];
            URL url = new URL(uri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connect and read phases are each limited to 2000 ms. Exceeding either throws and
            // lands in the catch.
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            conn.setRequestMethod("HEAD");
            conn.connect();
            conn.setConnectTimeout(2000);
            conn.setReadTimeout(2000);
            Log.d("OnTV-HD", conn.getContentType() + " : " + conn.getResponseCode());

            // getResponseCode is called again in every branch. After the first call,
            // HttpURLConnection returns the same cached code.
            if (conn.getResponseCode() == 200) {

                String contentType = conn.getContentType();

                // A null content type passes this test, then throws at toLowerCase and is caught,
                // so the result is 1001.
                if(!Objects.equals(contentType, "")) {

                    // Matching is a case-insensitive substring test. For example,
                    // application/vnd.apple.mpegurl or video/mp2t gives 200, while text/html;
                    // charset=utf-8 gives 404.
                    if (contentType.toLowerCase().contains("mpegurl")
                            || contentType.toLowerCase().contains("video")
                            || contentType.toLowerCase().contains("octet-stream")) {

                        result = "200";

                    } else if (contentType.toLowerCase().contains("text/html")) {

                        result = "404";

                    } else {

                        result = "1000";

                    }
                } else {

                    result = "404";

                }
            } else if (conn.getResponseCode() == 400) {

                // A 400 response is reported the same way as a 404.
                result = "404";

            } else if (conn.getResponseCode() == 403) {

                result = "403";

            } else if (conn.getResponseCode() == 404) {

                result = "404";

            } else {

                result = "1000";
            }

            conn.disconnect();

        } catch (Exception e) {

            // This covers a malformed URL, an unreachable host, a timeout, and a non-HTTP URL that
            // fails the cast.
            result = "1001";
        }

        return result;
    }

    @Override
    public void onPostExecute(String result) {

        super.onPostExecute(result);
        // This runs on the main thread, so the callback can update views directly.
        callback.onResult(result);

    }

    public interface ResultCallback {
        void onResult(String result);
    }
}
