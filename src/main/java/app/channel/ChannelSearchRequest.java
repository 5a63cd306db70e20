/*
 * A Volley string request that posts the search activity's encrypted user id and channel id as
 * form fields named UID and CID.
 */
package app.channel;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.weldera.ontv_hd.Act_Channel_Search;

import java.util.HashMap;
import java.util.Map;

public class ChannelSearchRequest extends StringRequest {
    public final Act_Channel_Search searchActivity;

    public ChannelSearchRequest(Act_Channel_Search searchActivity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.searchActivity = searchActivity;
    }

    /**
     * Volley reads these parameters when it builds a POST or PUT body, so the activity's fields
     * must be filled before the request is sent.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("UID", searchActivity.encryptedUserId);
        params.put("CID", searchActivity.encryptedChannelId);

        return params;
    }
}
