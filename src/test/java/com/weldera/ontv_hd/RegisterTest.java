/*
 * Drives the registration screen that the login screen opens for a signed-in account the backend
 * has no username for. Each test starts a fresh Act_Login, answers its account picker through the
 * TestSupport helpers, and builds the Act_Register that login started, so the register screen
 * receives exactly the intent login produced. The second test also relies on the order in which
 * the screen checks its form, on the backend's replies to create_user.php, and on Robolectric
 * recording or refusing started activities.
 */
package com.weldera.ontv_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registration through Act_Register. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends TestSupport {

    @Test
    public void newUserRegistersAndReachesHome() {
        Act_Login login = startLogin();
        // The data file is not expected to hold a user with id 2001, so the backend has none for
        // it, and the test expects login to hand over to registration.
        answerSignIn(login, "2001", "dave@mail.example", "Dave Moe");
        Act_Register register = nextActivity(login, Act_Register.class);
        // The email field is filled from the signed-in account, not typed by the user.
        assertEquals("dave@mail.example", register.emailField.getText().toString());
        register.usernameField.setText("dave");
        register.tosCheckBox.setChecked(true);
        register.privacyCheckBox.setChecked(true);
        register.registerButton.performClick();
        Intent home = LoginTest.nextStarted(register);
        assertEquals(Act_Home.class.getName(), home.getComponent().getClassName());
        assertEquals("dave", home.getStringExtra("Username"));
        assertEquals("10", home.getStringExtra("FavouriteLimit"));
    }

    @Test
    public void formChecksServerAnswersLinksAndCancel() {
        Act_Login login = startLogin();
        answerSignIn(login, CAROL_ID, CAROL_EMAIL, CAROL_NAME);
        Act_Register r = nextActivity(login, Act_Register.class);

        // Each assertWarning clicks Register and reads the warning, and only the first failing
        // rule is shown, so these steps follow the screen's checking order. Fixing one field is
        // what reveals the next warning.
        r.userIdField.setText("");
        assertWarning(r, R.string.missing_user_id);
        r.userIdField.setText(CAROL_ID);
        assertWarning(r, R.string.username_required);
        // "car" has 3 characters and is refused as too short, "carolcarolcarol1" has 16 and is
        // refused as too long, and "carol" has 5 and passes.
        r.usernameField.setText("car");
        assertWarning(r, R.string.username_min_char);
        r.usernameField.setText("carolcarolcarol1");
        assertWarning(r, R.string.username_max_char);
        r.usernameField.setText("carol");
        assertWarning(r, R.string.must_agree_TOU);
        r.tosCheckBox.setChecked(true);
        assertWarning(r, R.string.must_agree_PP);

        r.privacyCheckBox.setChecked(true);
        // The backend lowercases the username before comparing it with notAllowedUsernames.
        r.usernameField.setText("admin");
        r.registerButton.performClick();
        // The warning changes to please-wait at once, before any reply. The button then stays
        // disabled until the answer, which is why the test waits for it to be enabled again.
        assertEquals(r.getString(R.string.please_wait), r.warningText.getText().toString());
        waitUntil(() -> r.registerButton.isEnabled());
        assertEquals(r.getString(R.string.username_not_allowed), r.warningText.getText().toString());
        // The backend matches other users' usernames ignoring case and skips the caller's own id,
        // so a name someone else holds comes back as a duplicate.
        r.usernameField.setText("Alice");
        r.registerButton.performClick();
        waitUntil(() -> r.registerButton.isEnabled());
        assertEquals(r.getString(R.string.duplicate_username), r.warningText.getText().toString());

        r.privacyLink.performClick();
        assertEquals("https://app.vendor.example/privacy_policy/", shadowOf(r).getNextStartedActivity().getDataString());
        r.termsLink.performClick();
        assertEquals("https://app.vendor.example/terms_of_use/", shadowOf(r).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a device with no app for web links
        r.privacyLink.performClick();
        assertEquals(Intent.ACTION_VIEW, ShadowToast.getTextOfLatestToast()); // the failure's message, in Robolectric's words
        // Turned back off so that the cancel below is recorded as a started activity instead of
        // failing for lack of a resolver.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        r.cancelButton.performClick();
        assertEquals(Act_Login.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        // Cancel must also sign the Google account out, leaving no last signed-in account.
        assertNull(GoogleSignIn.getLastSignedInAccount(r));
        assertTrue(r.isFinishing());
    }

    /**
     * The warning is read straight after the click, with no looper idling, so these checks must
     * run before any network request.
     */
    static void assertWarning(Act_Register r, int message) {
        r.registerButton.performClick();
        assertEquals(r.getString(message), r.warningText.getText().toString());
    }
}
