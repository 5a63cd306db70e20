/* Stand-in for Google Play services sign-in: see GoogleSignIn. */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {

    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The account picker's intent; the host answers it (see GoogleSignIn). */
    public Intent getSignInIntent() {
        return new Intent(GoogleSignIn.ACTION_SIGN_IN);
    }

    public Task<Void> signOut() {
        context.getSharedPreferences(GoogleSignIn.STORE, Context.MODE_PRIVATE).edit().clear().apply();
        return new Task<>(null, null);
    }
}
