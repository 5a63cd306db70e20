/*
 * Stand-in for Google Play services sign-in (not rebuilt here). The account picker is the host's
 * part: whoever answers the sign-in intent puts a GoogleSignInAccount under EXTRA_ACCOUNT; that
 * account is then the signed-in one (kept in the app's preferences) until signOut().
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static final String STORE = "com.google.android.gms.signin";
    static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(activity);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
        String id = store.getString("id", null);
        return id == null ? null : new GoogleSignInAccount(id, store.getString("email", null),
                store.getString("displayName", null), store.getString("photoUrl", null));
    }

    /** Reads the picker's answer; a missing account is a cancelled sign-in (status 12501). */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null : (GoogleSignInAccount) data.getSerializableExtra(EXTRA_ACCOUNT);
        if (account == null) {
            return new Task<>(null, new ApiException(12501));
        }
        appContext.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit()
                .putString("id", account.getId())
                .putString("email", account.getEmail())
                .putString("displayName", account.getDisplayName())
                .putString("photoUrl", account.photoUrl)
                .apply();
        return new Task<>(account, null);
    }
}
