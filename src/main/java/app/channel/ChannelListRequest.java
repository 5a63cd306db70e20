/*
 * A Volley string request whose form parameters send the owning fragment's user id and channel id,
 * under the keys UID and CID.
 */
package app.channel;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class ChannelListRequest extends StringRequest {
    public final ChannelListFragment channelListFragment;

    public ChannelListRequest(ChannelListFragment channelListFragment, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.channelListFragment = channelListFragment;
    }

    /**
     * Volley calls this only when it builds the body of a POST or PUT request, so the values are
     * read from the fragment then, not when the request is constructed.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("UID", channelListFragment.userId);
        params.put("CID", channelListFragment.encodedChannelId);

        return params;
    }
}
