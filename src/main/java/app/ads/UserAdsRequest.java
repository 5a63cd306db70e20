/*
 * A Volley string request that sends the user id, email and ads value as the custom headers UID,
 * EML and ADS on each send.
 */
package app.ads;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public final class UserAdsRequest extends StringRequest {

    public final String uid, email, ads;

    public UserAdsRequest(int method, String url, Response.Listener<String> listener,
                          Response.ErrorListener errorListener, String uid, String email, String ads) {

        super(method, url, listener, errorListener);
        this.uid = uid;
        this.email = email;
        this.ads = ads;

    }

    @Override
    public Map<String, String> getHeaders() {

        // A new map is built on every call from the final fields, so the values are fixed at
        // construction. The returned map replaces the base request's headers rather than adding to
        // them.
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("UID", uid);
        headerMap.put("EML", email);
        headerMap.put("ADS", ads);
        return headerMap;

    }

}
