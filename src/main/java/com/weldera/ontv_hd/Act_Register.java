/*
 * Collects a username for an account that signed in with Google but is not yet registered, showing
 * the id, email and display name passed in by Act_Login. The register button validates the form in
 * a fixed order, encrypts four values with ChannelCipher, locks every control and posts a
 * RegisterRequest. The reply either opens Act_Home or unlocks the form through setFormEnabled with
 * a message. Cancel signs out of Google and returns to Act_Login, and two links open the privacy
 * and terms pages in a browser.
 */
package com.weldera.ontv_hd;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.channel.RegisterRequest;
import app.channel.crypto.ChannelCipher;

import com.android.volley.Request;
import com.android.volley.Response;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import app.net.http.queue.VolleySingleton;

public class Act_Register extends AppCompatActivity {

    public int screenWidth;

    public String userId, email, displayName, username;
    public String encryptedUserId, encryptedEmail, encryptedDisplayName, encryptedUsername;

    public EditText usernameField, userIdField, emailField, displayNameField;
    public TextView privacyLink, termsLink;
    public CheckBox tosCheckBox, privacyCheckBox;
    public Button registerButton, cancelButton;
    public TextView warningText;
    public ImageView logoImage;

    /**
     * Built in onCreate with the same options as in Act_Login, so the cancel button can sign the
     * account out.
     */
    public GoogleSignInClient signInClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_register);

        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        signInClient = GoogleSignIn.getClient(this, options);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        logoImage = findViewById(R.id.RGR_Logo);
        userIdField = findViewById(R.id.RGR_TextUserId);
        emailField = findViewById(R.id.RGR_TextEmail);
        displayNameField = findViewById(R.id.RGR_TextDisplayName);
        usernameField = findViewById(R.id.RGR_TextUsername);
        tosCheckBox = findViewById(R.id.Check_TOS);
        privacyCheckBox = findViewById(R.id.Check_PP);
        registerButton = findViewById(R.id.RGR_ButtonRegister);
        cancelButton = findViewById(R.id.RGR_ButtonCancel);
        privacyLink = findViewById(R.id.RGR_TextPP);
        termsLink = findViewById(R.id.RGR_TextTOU);
        warningText = findViewById(R.id.RGR_TextWarning);

        // The three extras come from Act_Login's Username Is Blank and Not Found branches; a
        // missing extra is null and shows as an empty field.
        Intent intent = getIntent();
        userId = intent.getStringExtra("UserId");
        email = intent.getStringExtra("Email");
        displayName = intent.getStringExtra("DisplayName");

        userIdField.setText(userId);
        emailField.setText(email);
        displayNameField.setText(displayName);

        // Tries the https page as a new document without history. If no activity handles it, it
        // retries the http form without flags, and if that also fails it shows the exception
        // message.
        privacyLink.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://app.vendor.example/privacy_policy/");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.vendor.example/privacy_policy/")));
                } catch (ActivityNotFoundException e1) {
                    Toast.makeText(this, e1.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Uses the same two-step fallback as the privacy link.
        termsLink.setOnClickListener(view -> {
            Uri uri = Uri.parse("https://app.vendor.example/terms_of_use/");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.vendor.example/terms_of_use/")));
                } catch (ActivityNotFoundException e1) {
                    Toast.makeText(this, e1.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Signs out so Act_Login shows the sign-in button again, then closes this task's
        // activities.
        cancelButton.setOnClickListener(view -> {
            signInClient.signOut();
            Intent i = new Intent(Act_Register.this, Act_Login.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finishAffinity();
        });

        registerButton.setOnClickListener(view -> {

            // The checks run in order and only the first failing one writes its message. A
            // 3-character username gets the minimum warning and a 16-character one the maximum, so
            // 4 to 15 characters pass.
            if (userIdField.getText().toString().equals("")) {
                warningText.setText(getString(R.string.missing_user_id));
            }
            else if (emailField.getText().toString().equals("")) {
                warningText.setText(getString(R.string.missing_email));
            }
            else if (displayNameField.getText().toString().equals("")) {
                warningText.setText(getString(R.string.missing_display_name));
            }
            else if (usernameField.getText().toString().equals("")) {
                warningText.setText(getString(R.string.username_required));
            }
            else if (usernameField.getText().toString().length() < 4) {
                warningText.setText(getString(R.string.username_min_char));
            }
            else if (usernameField.getText().toString().length() > 15) {
                warningText.setText(getString(R.string.username_max_char));
            }
            else if (!tosCheckBox.isChecked()) {
                warningText.setText(getString(R.string.must_agree_TOU));
            }
            else if (!privacyCheckBox.isChecked()) {
                warningText.setText(getString(R.string.must_agree_PP));
            }
            else {
                // Only the username is read from its field; the id, email and display name
                // encrypted below are the values received in the intent, not the field text.
                username = usernameField.getText().toString();

                final String SUBMIT_REGISTER = "https://app.vendor.example/user_info/create_user.php";
                /*
                * Encrypt user info
                * */
                ChannelCipher stringEncoder = new ChannelCipher();
                // If encryption throws, the trace is printed and the encrypted fields keep their
                // previous values, which are null on a first attempt.
                try {
                    encryptedUserId = ChannelCipher.encode(stringEncoder.encrypt(userId));
                    encryptedEmail = ChannelCipher.encode(stringEncoder.encrypt(email));
                    encryptedDisplayName = ChannelCipher.encode(stringEncoder.encrypt(displayName));
                    encryptedUsername = ChannelCipher.encode(stringEncoder.encrypt(username));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Every control is locked while the request is pending, which blocks a second
                // submission or a cancel; setFormEnabled reverses all ten.
                warningText.setText(R.string.please_wait);
                userIdField.setEnabled(false);
                emailField.setEnabled(false);
                displayNameField.setEnabled(false);
                usernameField.setEnabled(false);
                tosCheckBox.setEnabled(false);
                privacyCheckBox.setEnabled(false);
                registerButton.setEnabled(false);
                cancelButton.setEnabled(false);
                privacyLink.setEnabled(false);
                termsLink.setEnabled(false);

                Response.Listener<String> callBackSubmit = response -> {

                    switch (response) {
                        // A new account and an already registered one both open Act_Home, with the
                        // favourite limit fixed at the string 10.
                        case "Success":
                        case "Registered":
                            // Launch to Act_Home
                            Intent homeIntent = new Intent(Act_Register.this, Act_Home.class);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            homeIntent.putExtra("Username", username);
                            homeIntent.putExtra("FavouriteLimit", "10");
                            startActivity(homeIntent);
                            overridePendingTransition(R.anim.act_right_to_center, R.anim.act_fade_out);
                            finishAffinity();
                            break;
                        case "Duplicate Username":
                            warningText.setText(getString(R.string.duplicate_username));
                            setFormEnabled();
                            break;
                        case "Username Not Allowed":
                            warningText.setText(getString(R.string.username_not_allowed));
                            setFormEnabled();
                            break;
                        // Where default sits among the labels does not affect matching, so Error
                        // Open File below still reaches its own case.
                        case "Failed":
                        default: // an answer this screen does not know fails the same way
                            warningText.setText(getString(R.string.error_register));
                            setFormEnabled();
                            break;
                        case "Error Open File":
                            warningText.setText(getString(R.string.cant_open_file));
                            setFormEnabled();
                            break;
                    }
                };

                // A network error unlocks the form and logs the error without changing the warning
                // text.
                Response.ErrorListener errorListenerSubmit = error -> {
                    Log.e("OnTV-HD", error.toString());
                    setFormEnabled();
                };

                // The request goes to the shared Volley queue, which delivers the response
                // handlers on the main thread.
                RegisterRequest registerRequest = new RegisterRequest(Act_Register.this, Request.Method.POST, SUBMIT_REGISTER, callBackSubmit, errorListenerSubmit);
                VolleySingleton.getInstance(Act_Register.this).addToRequestQueue(registerRequest);
            }
        });


        // The logo spans the full width and is 30% of the screen width tall; a 1080 px display
        // gives 324 px.
        logoImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        logoImage.getLayoutParams().height = (int) (screenWidth * 0.3);
    }

    /**
     * Re-enables the ten controls locked before submitting; it is called for every reply except
     * those that open Act_Home.
     */
    public final void setFormEnabled() {
        userIdField.setEnabled(true);
        emailField.setEnabled(true);
        displayNameField.setEnabled(true);
        usernameField.setEnabled(true);
        tosCheckBox.setEnabled(true);
        privacyCheckBox.setEnabled(true);
        registerButton.setEnabled(true);
        cancelButton.setEnabled(true);
        privacyLink.setEnabled(true);
        termsLink.setEnabled(true);
    }
}
