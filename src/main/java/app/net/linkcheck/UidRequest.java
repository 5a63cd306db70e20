package app.net.linkcheck;

import c.b.b.l;
import c.b.b.o.j;

import java.util.HashMap;
import java.util.Map;

/**
 * Request that sends the given uid in a "UID" header.
 */
public final class UidRequest extends j {

    public final String uid;

    public UidRequest(int method, String url, l.b_2 listener,
                              l.a_2 errorListener, String uid) {

        super(method, url, listener, errorListener);
        this.uid = uid;

    }

    /**
     * Builds a new map on every call, holding the UID header only.
     */
    @Override
    public Map<String, String> j() {

        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("UID", uid);
        return headerMap;

    }

}
