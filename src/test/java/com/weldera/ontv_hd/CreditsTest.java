/*
 * Signs in, opens the credits dialog from the home screen's menu, and checks that each of its two
 * links starts an ACTION_VIEW intent carrying its page's address, the first click also finishing
 * the dialog.
 */
package com.weldera.ontv_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Act_Dialog_Credits' two links. */
@RunWith(RobolectricTestRunner.class)
public class CreditsTest extends TestSupport {

    @Test
    public void eachLinkOpensItsPage() {
        Act_Home home = signInToHome();
        shadowOf(home).clickMenuItem(R.id.FH_MenuCredits);
        Act_Dialog_Credits c = nextActivity(home, Act_Dialog_Credits.class);
        c.freepikLink.performClick();
        Intent freepik = shadowOf(c).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, freepik.getAction());
        assertEquals("https://www.flaticon.com/authors/freepik", freepik.getDataString());
        assertTrue(c.isFinishing());

        // A second dialog is built directly, with no sign-in, because the first one is already
        // finishing after its click.
        Act_Dialog_Credits c2 = Robolectric.buildActivity(Act_Dialog_Credits.class).setup().get();
        c2.flaticonLink.performClick();
        assertEquals("https://www.flaticon.com", shadowOf(c2).getNextStartedActivity().getDataString());
    }
}
