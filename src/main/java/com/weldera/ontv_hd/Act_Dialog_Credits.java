/*
 * Credits dialog with two tappable links that open web pages and then close the dialog. Each link
 * handler first tries a view intent with extra task flags. If no activity accepts it, the handler
 * retries with a plain view intent, and if that also fails it shows the exception message in a
 * toast.
 */
package com.weldera.ontv_hd;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class Act_Dialog_Credits extends AppCompatActivity {

    public TextView freepikLink;
    public TextView flaticonLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.act_dialog_credits);

        freepikLink = findViewById(R.id.CRD_Freepik);
        flaticonLink = findViewById(R.id.CRD_Flaticon);

        freepikLink.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://www.flaticon.com/authors/freepik");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the opened page out of the back stack once left, and MULTIPLE_TASK
            // with NEW_DOCUMENT opens it as a separate task entry.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                Act_Dialog_Credits.this.startActivity(intent);
                // Finishes only after a launch succeeds; on failure the dialog stays open for the
                // fallback or the toast.
                Act_Dialog_Credits.this.finish();
            } catch (ActivityNotFoundException e) {
                try {
                    // Fallback without the flags, for when the flagged intent found no handler.
                    Act_Dialog_Credits.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.flaticon.com/authors/freepik")));
                    Act_Dialog_Credits.this.finish();
                } catch (ActivityNotFoundException e1) {
                    // Reached only when no activity on the device can view the address at all.
                    Toast.makeText(Act_Dialog_Credits.this, e1.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Same launch, fallback and toast sequence as the link above, for the second address.
        flaticonLink.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://www.flaticon.com");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                Act_Dialog_Credits.this.startActivity(intent);
                Act_Dialog_Credits.this.finish();
            } catch (ActivityNotFoundException e) {
                try {
                    Act_Dialog_Credits.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.flaticon.com")));
                    Act_Dialog_Credits.this.finish();
                } catch (ActivityNotFoundException e1) {
                    Toast.makeText(Act_Dialog_Credits.this, e1.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
