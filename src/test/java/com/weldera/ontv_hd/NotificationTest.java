/*
 * backend.setNotice gives the login screen a notice to fetch at start. Depending on the update and
 * message reminders stored through LayoutUtils, login opens Act_Dialog_Notification with the Id
 * "Both", "Message" or "Version". The first test walks the combined dialog: its store link, the
 * reminder check that writes "off" on dismissal, and the result that lets sign-in go on; it then
 * checks a message-only dialog built directly. The second test switches one reminder off at a time
 * and reads which Id login chose.
 */
package com.weldera.ontv_hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.layout.LayoutUtils;

/** A notice from check_notifications.php through Act_Dialog_Notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest extends TestSupport {

    @Test
    public void noticeDialogRemindersAndStoreLink() {
        backend.setNotice("msg::99::3.0");
        Act_Login login = startLogin();
        Act_Dialog_Notification dialog = nextActivity(login, Act_Dialog_Notification.class);
        Intent sent = dialog.getIntent();
        // With neither reminder switched off, both the version section and the message section are
        // asked for.
        assertEquals("Both", sent.getStringExtra("Id"));
        assertEquals(View.VISIBLE, dialog.versionLayout.getVisibility());
        assertEquals(View.VISIBLE, dialog.messageLayout.getVisibility());
        assertEquals("msg", dialog.messageText.getText().toString());
        String update = dialog.messageUpdate.getText().toString();
        assertTrue(update, update.startsWith("OnTV - HD (v.3.0) is available.") && update.contains("(v.2.8)"));

        dialog.updateNowButton.performClick();
        Intent store = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link opens the app's own package page through a market: URI.
        assertEquals("market://details?id=com.weldera.ontv_hd", store.getDataString());

        // Checking the update box and then choosing later stores "off" for updates only; the
        // message reminder stays "on".
        dialog.updateReminderCheck.setChecked(true);
        dialog.laterButton.performClick();
        assertEquals("off", LayoutUtils.getUpdateReminder(dialog));
        assertEquals("on", LayoutUtils.getMessageReminder(dialog));
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        assertTrue(dialog.isFinishing());
        // Back on the login screen the sign-in goes on.
        shadowOf(login).receiveResult(sent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> login.signInButton.getVisibility() == View.VISIBLE);

        Intent message = new Intent(login, Act_Dialog_Notification.class).putExtra("Id", "Message").putExtra("Message", "msg");
        Act_Dialog_Notification messageDialog = Robolectric.buildActivity(Act_Dialog_Notification.class, message).setup().get();
        assertEquals(View.VISIBLE, messageDialog.messageLayout.getVisibility());
        assertEquals("msg", messageDialog.messageText.getText().toString());
        messageDialog.messageReminderCheck.setChecked(true);
        messageDialog.okButton.performClick();
        assertEquals("off", LayoutUtils.getMessageReminder(messageDialog));
        assertTrue(messageDialog.isFinishing());
    }

    @Test
    public void eachReminderSwitchedOffHidesItsOwnSection() {
        backend.setNotice("msg::99::3.0");
        // With the update reminder off, only the message is shown, so the Id is "Message". The
        // next start flips the two settings and gets "Version".
        LayoutUtils.setUpdateReminder(RuntimeEnvironment.getApplication(), "off");
        Act_Login login = startLogin();
        assertEquals("Message", nextActivity(login, Act_Dialog_Notification.class).getIntent().getStringExtra("Id"));

        LayoutUtils.setUpdateReminder(RuntimeEnvironment.getApplication(), "on");
        LayoutUtils.setMessageReminder(RuntimeEnvironment.getApplication(), "off");
        Act_Login again = startLogin();
        assertEquals("Version", nextActivity(again, Act_Dialog_Notification.class).getIntent().getStringExtra("Id"));
    }
}
