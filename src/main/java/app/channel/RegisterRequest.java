/*
 * A Volley string request that carries the registration activity's encrypted user id, email,
 * display name and username as the form fields UID, EML, DNM and UNM.
 */
package app.channel;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import com.weldera.ontv_hd.Act_Register;

import java.util.HashMap;
import java.util.Map;

public class RegisterRequest extends StringRequest {
    public final Act_Register registerActivity;

    public RegisterRequest(Act_Register registerActivity, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.registerActivity = registerActivity;
    }

    /**
     * Volley calls this when it builds a POST or PUT body, so the activity's four encrypted fields
     * are read then and must already be set.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("UID", registerActivity.encryptedUserId);
        params.put("EML", registerActivity.encryptedEmail);
        params.put("DNM", registerActivity.encryptedDisplayName);
        params.put("UNM", registerActivity.encryptedUsername);

        return params;
    }
}
