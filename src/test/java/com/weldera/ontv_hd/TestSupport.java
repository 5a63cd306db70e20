package com.weldera.ontv_hd;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import backend.StandInBackend;

/** Base of the screen tests: the backend stand-in per test class, Wi-Fi, no USB debugging, sign-in helpers. */
public abstract class TestSupport {

    // Users of stubs/backend/data.json
    public static final String ALICE_ID = "1001", ALICE_EMAIL = "alice@mail.example", ALICE_NAME = "Alice Doe";
    public static final String BOB_ID = "1002", BOB_EMAIL = "bob@mail.example", BOB_NAME = "Bob Roe";     // Banned
    public static final String CAROL_ID = "1003", CAROL_EMAIL = "carol@mail.example", CAROL_NAME = "Carol Poe"; // blank username

    protected static StandInBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = StandInBackend.start();
    }

    @AfterClass
    public static void closeBackend() {
        if (backend != null) backend.close();
        backend = null;
    }

    /** Each test starts from the data file, on Wi-Fi, with USB debugging off. */
    @Before
    public void wifiAndNoUsbDebugging() throws Exception {
        backend.reset();
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.ADB_ENABLED, 0);
        // A device grants the manifest's normal permissions at install; the InMobi SDK starts only with them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /** Runs the main looper until cond holds; fails after 10 s. */
    static void waitUntil(BooleanSupplier cond) {
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.nanoTime() > deadline) fail("condition not met within 10 s");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    Act_Login startLogin() {
        return Robolectric.buildActivity(Act_Login.class).setup().get();
    }

    /** Waits for the sign-in button, clicks it and answers the account picker with that account. */
    void answerSignIn(Act_Login login, String id, String email, String name) {
        waitUntil(() -> login.signInButton.getVisibility() == View.VISIBLE);
        login.signInButton.performClick();
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignIn.EXTRA_ACCOUNT, new GoogleSignInAccount(id, email, name, null)));
    }

    /** Runs the main looper for a second of real time, so that the replies on their way arrive. */
    static void settle() {
        long end = System.nanoTime() + 1_000_000_000L;
        waitUntil(() -> System.nanoTime() > end);
    }

    /** Waits until `from` has started an activity of that type (skipping others, e.g. the picker) and returns its intent. */
    static Intent nextIntent(Activity from, Class<? extends Activity> type) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        assertNotNull(found[0]);
        return found[0];
    }

    /** The next activity of that type that `from` started, built and set up. */
    <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(from, type)).setup().get();
    }

    /** Signs in as the registered user alice and returns the set-up home screen. */
    Act_Home signInToHome() {
        Act_Login login = startLogin();
        answerSignIn(login, ALICE_ID, ALICE_EMAIL, ALICE_NAME);
        return nextActivity(login, Act_Home.class);
    }
}
