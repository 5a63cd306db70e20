/*
 * Drives Act_Login through TestSupport's startLogin and answerSignIn with one of three prepared
 * accounts and checks where each one lands: the home screen, the register screen, or back at the
 * sign-in button with a message. Tests that need a failing backend or no network change
 * backend.data or the shadowed ConnectivityManager before the screen starts. nextStarted reads the
 * started-activity queue and skips intents that name no component, so the sign-in picker started
 * first is passed over.
 */
package com.weldera.ontv_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Start and sign in through Act_Login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

    @Test
    public void registeredUserReachesHomeWithUsernameAndLimit() {
        Act_Login login = startLogin();
        answerSignIn(login, ALICE_ID, ALICE_EMAIL, ALICE_NAME);
        Intent home = nextStarted(login);
        assertEquals(Act_Home.class.getName(), home.getComponent().getClassName());
        assertEquals("alice", home.getStringExtra("Username"));
        // The favourites limit reaches the home screen as the string "10", not as an int extra.
        assertEquals("10", home.getStringExtra("FavouriteLimit"));
    }

    @Test
    public void bannedUserSeesMessageAndIsSignedOut() {
        Act_Login login = startLogin();
        answerSignIn(login, BOB_ID, BOB_EMAIL, BOB_NAME);
        waitUntil(() -> login.infoText.getText().toString().contains("banned"));
        assertEquals(View.VISIBLE, login.signInButton.getVisibility());
        assertNull(GoogleSignIn.getLastSignedInAccount(login));
    }

    @Test
    public void failedUserCheckGivesTheButtonBack() throws Exception {
        // Putting a string where the users array belongs makes each user lookup fail on the
        // backend side.
        backend.data.put("users", "broken"); // the backend fails and drops each connection
        Act_Login login = startLogin();
        answerSignIn(login, ALICE_ID, ALICE_EMAIL, ALICE_NAME);
        // Right after the sign-in answer, the button is only hidden while the user check runs. It
        // must come back once the check fails, with the progress bar gone.
        assertEquals(View.INVISIBLE, login.signInButton.getVisibility());
        waitUntil(() -> login.signInButton.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.progressBar.getVisibility());
    }

    @Test
    public void blankUsernameGoesToRegister() {
        Act_Login login = startLogin();
        answerSignIn(login, CAROL_ID, CAROL_EMAIL, CAROL_NAME);
        Intent register = nextStarted(login);
        assertEquals(Act_Register.class.getName(), register.getComponent().getClassName());
        assertEquals(CAROL_ID, register.getStringExtra("UserId"));
        assertEquals(CAROL_EMAIL, register.getStringExtra("Email"));
    }

    @Test
    public void noNetworkMessageBackTwiceAndUsbGuard() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network info is how the screen sees no connection: it shows the message
        // and never offers the sign-in button.
        shadowOf(cm).setActiveNetworkInfo(null);
        Act_Login login = startLogin();
        String info = login.infoText.getText().toString();
        assertTrue(info, info.startsWith("No network connection.") && info.contains("Please check your internet connection"));
        assertEquals(View.GONE, login.signInButton.getVisibility());

        // The first back press only shows a toast; a second one right after finishes the screen.
        login.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());

        // With ADB_ENABLED set to 1, a newly started login screen shows a toast and finishes at
        // once.
        Settings.Global.putInt(login.getContentResolver(), Settings.Global.ADB_ENABLED, 1);
        Act_Login guarded = startLogin();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("USB debugging is enable"));
        assertTrue(guarded.isFinishing());
    }

    /** The next activity the screen started, skipping the sign-in picker. */
    static Intent nextStarted(android.app.Activity login) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // getNextStartedActivity removes each intent it returns, so the loop drains the queue
            // until it finds an intent that names a component; waitUntil repeats the drain until
            // such an intent shows up.
            for (Intent i; found[0] == null && (i = shadowOf(login).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }
}
