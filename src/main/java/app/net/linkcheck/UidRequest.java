/*
 * A Volley string request that attaches the stored uid as the UID header on each send.
 */
package app.net.linkcheck;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public final class UidRequest extends StringRequest {

    public final String uid;

    public UidRequest(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener, String uid) {

        super(method, url, listener, errorListener);
        this.uid = uid;

    }

    @Override
    public Map<String, String> getHeaders() {

        // A new map is built per call. It replaces the base request's headers, so UID is the only
        // header this request adds.
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("UID", uid);
        return headerMap;

    }

}
