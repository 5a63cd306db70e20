/*
 * Checks that Act_Dialog_Settings shows each switch's default, writes each change to shared
 * preferences as soon as it is made, and reads stored values back when a new instance is built. It
 * also checks that the player-name field refuses names under three characters and falls back to
 * the default name on empty input. open() builds the activity directly, without Home, so anything
 * a second instance shows can only come from stored preferences of the same application.
 */
package com.weldera.ontv_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import util.layout.LayoutUtils;

/** Act_Dialog_Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends TestSupport {

    static Act_Dialog_Settings open() {
        return Robolectric.buildActivity(Act_Dialog_Settings.class).setup().get();
    }

    @Test
    public void switchesAreStoredAndRestored() {
        Act_Home home = signInToHome();
        shadowOf(home).clickMenuItem(R.id.FH_MenuSettings);
        Act_Dialog_Settings s = nextActivity(home, Act_Dialog_Settings.class);
        // By default five switches are on and the four image switches are off.
        assertTrue(s.animationSwitch.isChecked() && s.cacheSwitch.isChecked() && s.countryImagesSwitch.isChecked()
                && s.updateReminderSwitch.isChecked() && s.messageReminderSwitch.isChecked());
        assertFalse(s.channelImagesSwitch.isChecked() || s.favouriteImagesSwitch.isChecked()
                || s.detailImagesSwitch.isChecked() || s.searchImagesSwitch.isChecked());

        s.animationSwitch.setChecked(false);
        s.cacheSwitch.setChecked(false);
        s.countryImagesSwitch.setChecked(false);
        s.channelImagesSwitch.setChecked(true);
        s.favouriteImagesSwitch.setChecked(true);
        s.detailImagesSwitch.setChecked(true);
        s.searchImagesSwitch.setChecked(true);
        s.updateReminderSwitch.setChecked(false);
        s.messageReminderSwitch.setChecked(false);
        // Preferences are read right after setChecked with no looper idling, so the values must be
        // written from the switches' change listeners. They are stored as the strings "on" and
        // "off".
        assertEquals("off", LayoutUtils.getAnimationSetting(s));
        // The default "" makes a missing key fail the assertion instead of passing.
        assertEquals("on", s.getSharedPreferences("Channel Images", Context.MODE_PRIVATE).getString("enableChannelImages", ""));
        assertEquals("off", s.getSharedPreferences("Country Images", Context.MODE_PRIVATE).getString("enableCountryImages", ""));

        Act_Dialog_Settings again = open();
        assertFalse(again.animationSwitch.isChecked() || again.cacheSwitch.isChecked() || again.countryImagesSwitch.isChecked()
                || again.updateReminderSwitch.isChecked() || again.messageReminderSwitch.isChecked());
        assertTrue(again.channelImagesSwitch.isChecked() && again.favouriteImagesSwitch.isChecked()
                && again.detailImagesSwitch.isChecked() && again.searchImagesSwitch.isChecked());
    }

    @Test
    public void playerNameRules() {
        Act_Dialog_Settings s = open();
        assertEquals("OnTV - HD", s.playerNameText.getText().toString());
        s.playerNameText.setText("ab");
        s.updateNameButton.performClick();
        assertEquals("The minimum character is 3", ShadowToast.getTextOfLatestToast());
        // "none" is playerName's fallback, meaning that the refused name stored nothing.
        assertEquals("none", playerName(s));

        s.playerNameText.setText("My Player");
        s.updateNameButton.performClick();
        assertEquals("My Player", playerName(s));
        // A new instance shows the stored name, not the default.
        assertEquals("My Player", open().playerNameText.getText().toString());

        s.playerNameText.setText("");
        s.updateNameButton.performClick();
        // An empty name stores the default name rather than an empty string.
        assertEquals("OnTV - HD", playerName(s));
        assertEquals("Player name changed to \"OnTV - HD\"", ShadowToast.getTextOfLatestToast());
    }

    static String playerName(Context c) {
        return c.getSharedPreferences("Player Name", Context.MODE_PRIVATE).getString("PlayerName", "none");
    }
}
