/*
 * Builds a Volley string request that deletes a favourite channel. Its form body holds UID and
 * CID, taken from the fragment's userId and channelId fields.
 */
package app.channel;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class FavouriteDeleteRequest extends StringRequest {

    public final FavouriteFragment fragment;

    public FavouriteDeleteRequest(FavouriteFragment fragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.fragment = fragment;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("UID", fragment.userId);
        parameters.put("CID", fragment.channelId);
        return parameters;
    }
}
