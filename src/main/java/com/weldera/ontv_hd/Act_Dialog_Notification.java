/*
 * Modal dialog that shows an app update notice, a free-text message, or both, according to the Id
 * extra. Listeners are bound first, then the extras decide which sections become visible and what
 * they say. The two dismiss buttons finish with RESULT_OK and, when their checkbox is ticked,
 * switch the matching reminder setting off through LayoutUtils. The update button opens the store
 * page and leaves the dialog open.
 */
package com.weldera.ontv_hd;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import util.layout.LayoutUtils;

/**
 * Dialog that shows an update notice, a plain message or both, chosen by the "Id" extra.
 */
public class Act_Dialog_Notification extends AppCompatActivity {

    public TextView titleUpdate, messageUpdate, titleMessage, messageText;
    public Button laterButton, updateNowButton, okButton;
    public CheckBox updateReminderCheck, messageReminderCheck;
    public RelativeLayout versionLayout, messageLayout;

    /**
     * Filled from the Latest_Version_Name and Message extras; either is null when its extra is
     * absent.
     */
    public String latestVersionName, messageExtra;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_dialog_notification);
        // Touches outside the window do not close it, so dismissal goes through the buttons.
        setFinishOnTouchOutside(false);

        titleUpdate = findViewById(R.id.TextTitleUpdate_Notification);
        messageUpdate = findViewById(R.id.TextMessageUpdate_Notification);
        laterButton = findViewById(R.id.ButtonUpdateLater_Notification);
        updateNowButton = findViewById(R.id.ButtonUpdateNow_Notification);
        updateReminderCheck = findViewById(R.id.CheckReminder_Notification);
        versionLayout = findViewById(R.id.LVersion_Notification);
        messageLayout = findViewById(R.id.LMessage_Notification);
        titleMessage = findViewById(R.id.TextTitleMessage_Notification);
        messageText = findViewById(R.id.TextMessageMessage_Notification);
        okButton = findViewById(R.id.ButtonOK_Notification);
        messageReminderCheck = findViewById(R.id.CheckMessageReminder_Notification);

        laterButton.setOnClickListener(v -> {
            // An unticked box leaves the stored reminder as it was; this dialog only ever turns a
            // reminder off.
            if (updateReminderCheck.isChecked()) {
                LayoutUtils.setUpdateReminder(Act_Dialog_Notification.this, "off");
            }
            // The result carries no data; the caller learns only that the dialog was dismissed
            // through a button.
            setResult(RESULT_OK, new Intent());
            Act_Dialog_Notification.this.finish();
        });

        updateNowButton.setOnClickListener(v -> {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e1) {
                    // Shown only if neither the store app nor any browser accepts the intent.
                    Toast.makeText(this, e1.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        okButton.setOnClickListener(v -> {
            if (messageReminderCheck.isChecked()) {
                LayoutUtils.setMessageReminder(Act_Dialog_Notification.this, "off");
            }
            setResult(RESULT_OK, new Intent());
            Act_Dialog_Notification.this.finish();
        });

        Intent extras = getIntent();
        // A missing Id, or any value other than Version, Both and Message, makes no section
        // visible here.
        String dialogId = extras.getStringExtra("Id");
        messageExtra = extras.getStringExtra("Message");
        latestVersionName = extras.getStringExtra("Latest_Version_Name");
        if (dialogId != null) {
            switch (dialogId) {
                case "Version":
                // "Both" shares the version section, then goes on to the message section.
                case "Both":
                    versionLayout.setVisibility(View.VISIBLE);
                    titleUpdate.setText("New Version Available");
                    // A null version name is concatenated as the text "null", giving "(v.null) ";
                    // a name of "3.0" gives "OnTV - HD (v.3.0) ".
                    String messageUpdateText = getString(R.string.message_update)
                            .replace("#latest_version#", "OnTV - HD (v." + latestVersionName + ") ")
                            .replace("#old_version#", "(v.2.8)");
                    // The flags overload of fromHtml exists from API 24 (N); older devices use the
                    // single-argument form.
                    messageUpdate.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                            ? Html.fromHtml(messageUpdateText, Html.FROM_HTML_MODE_COMPACT)
                            : Html.fromHtml(messageUpdateText));
                    // Version stops here; Both skips this break and falls into the Message case,
                    // showing both sections.
                    if (dialogId.equals("Version")) {
                        break;
                    }
                case "Message":
                    messageLayout.setVisibility(View.VISIBLE);
                    titleMessage.setText("Notification");
                    // A null message leaves the text view empty.
                    messageText.setText(messageExtra);
                    break;
            }
        }
    }
}
