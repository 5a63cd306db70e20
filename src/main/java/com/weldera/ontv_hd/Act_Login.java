/*
 * Gates entry to the app. On each start it refuses to run while USB debugging is on. It then
 * classifies the active network, probes two hosts for reachability and fetches a server notice
 * that may open a notification dialog before the user check. Google Sign-In supplies the account,
 * and checkUserRegistration encrypts its id, email and name with ChannelCipher and posts them. The
 * server's reply chooses between Act_Home, Act_Register, a ban message or a retry. Results come
 * back through onActivityResult under request code 1 for sign-in and 2 for the dialog, and each
 * branch swaps the spinner and sign-in button.
 */
package com.weldera.ontv_hd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.net.linkcheck.LinkStatusTask;
import app.channel.crypto.ChannelCipher;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import util.layout.LayoutUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import java.util.HashMap;
import java.util.Map;

import app.net.http.queue.VolleySingleton;

public class Act_Login extends AppCompatActivity {

    /**
     * Set by the first BACK press and cleared 2000 ms later; while it is true, a second BACK press
     * exits.
     */
    public boolean exitPending = false;

    public TextView infoText;
    public ImageView logoImage;
    public ProgressBar progressBar;
    public SignInButton signInButton;

    public TextView versionText;

    /**
     * checkUserRegistration overwrites this with GoogleSignIn's last signed-in account before each
     * server check, so the value set in onActivityResult is not the one that gets used.
     */
    public GoogleSignInAccount account;

    /**
     * 0 means no usable network, 1 cellular and 2 Wi-Fi; it is set in onStart and read by the
     * reachability failure branch to pick its message.
     */
    public int networkType;

    public ChannelCipher stringEncoder;
    /**
     * These hold the ChannelCipher-encrypted and encoded forms of the account's id, email and
     * display name; getParams of the user check reads them when the request body is built.
     */
    public String userId;
    public String email;
    public String displayName;

    /**
     * Created only by the sign-in button, or by the Banned branch when still null, so it can be
     * null anywhere else.
     */
    public GoogleSignInClient signInClient;
    public GoogleSignInOptions signInOptions;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        infoText = findViewById(R.id.SSC_TextInfo);
        logoImage = findViewById(R.id.SSC_Logo);
        progressBar = findViewById(R.id.SSC_ProgressBar);
        signInButton = findViewById(R.id.SSC_GoogleSignIn);
        versionText = findViewById(R.id.SSC_TextVersion);

        // Hides the button and shows the spinner, then launches the Google sign-in screen asking
        // for the email; the account returns in onActivityResult under request code 1.
        signInButton.setOnClickListener(view -> {
            signInButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            signInClient = GoogleSignIn.getClient(this, signInOptions);
            Intent signInIntent = signInClient.getSignInIntent();
            startActivityForResult(signInIntent, 1);
        });

        // One cipher instance is reused for all three fields in checkUserRegistration.
        stringEncoder = new ChannelCipher();

        /*
         * Set Layout
         * */
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        // Set logo size
        logoImage.getLayoutParams().width = (int)(width * 0.7);
        logoImage.getLayoutParams().height = (int)(width * 0.7);

        // Set version name
        versionText = findViewById(R.id.SSC_TextVersion);
        String versionName = "Version 2.8";
        versionText.setText(versionName);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reads the global ADB setting, defaulting to 0 when it is absent. 0 continues into the
        // network checks, 1 shows a toast and closes every activity of this task, and any other
        // value does nothing.
        int enableDebug = android.provider.Settings.Global.getInt(getContentResolver(), android.provider.Settings.Global.ADB_ENABLED, 0);

        if(enableDebug == 0) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

            // Wi-Fi is tested before cellular, so a network with both transports counts as 2; no
            // manager, no capabilities for the active network, or neither transport leaves 0.
            int conType = 0;
            if(cm != null) {
                NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                if(nc != null) {
                    if (nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI))
                        conType = 2;
                    else if (nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                        conType = 1;

                }
            }

            networkType = conType;
            // With no network both the spinner and the button are hidden, so nothing can proceed
            // until onStart runs again.
            if(networkType == 0) {
                progressBar.setVisibility(View.GONE);
                signInButton.setVisibility(View.GONE);

                String string = getString(R.string.no_network) + "\n" + getString(R.string.internet_info);
                infoText.setText(toSpanned(string));
            }
            else if(networkType == 1 || networkType == 2) {
                // Probes one host and, only if its callback string is not "200", a second host.
                // Either success moves on to checkNotifications; two failures hide both controls
                // and show a message matched to networkType.
                new LinkStatusTask(response -> {
                    if("200".equals(response)) {
                        checkNotifications();
                    }
                    else {
                        new LinkStatusTask(response1 -> {
                            if("200".equals(response1)) {
                                checkNotifications();
                            }
                            else {
                                // No internet connectivity
                                progressBar.setVisibility(View.GONE);
                                signInButton.setVisibility(View.GONE);

                                if(networkType == 1) {
                                    String string = getString(R.string.mobile_network) + "\n" + getString(R.string.internet_info);
                                    infoText.setText(toSpanned(string));
                                }
                                else if(networkType == 2) {
                                    String string = getString(R.string.wifi_network) + "\n" + getString(R.string.internet_info);
                                    infoText.setText(toSpanned(string));
                                }
                            }
                        }).execute("https://vendor.example");
                    }
                }).execute("https://google.com");
            }
        }
        else if(enableDebug == 1){
            Toast.makeText(Act_Login.this, "OnTV - HD\nUSB debugging is enable\nPlease disable first.", Toast.LENGTH_LONG).show();
            finishAffinity();
        }
    }

    @Override
    public void onBackPressed() {
        if (exitPending) {
            super.onBackPressed();
            return;
        }
        this.exitPending = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
        // Clears the flag after 2000 ms, so if two presses are further apart, the second press
        // re-arms the flag and a third press within 2000 ms exits.
        new Handler().postDelayed(() -> exitPending=false, 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the Google sign-in screen and 2 is the notification dialog; only an OK
        // result moves on toward the server check.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

                    try {
                        // getResult throws ApiException carrying a status code when the sign-in
                        // failed; that code is logged.
                        account = task.getResult(ApiException.class);
                        checkUserRegistration();
                    }
                    catch (ApiException e) {
                        Log.w("Google Sign In Error", "signInResult:failed code=" + e.getStatusCode());
                        Toast.makeText(this, "Google Sign In Failed", Toast.LENGTH_SHORT).show();
                    } catch (Exception ex) {
                        Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    checkUserRegistration();
                    break;
            }
        }
        else {
            // A cancelled sign-in restores the button and hides the spinner so the user can try
            // again.
            if(requestCode == 1) {
                signInButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Fetches the server notice with a GET and decides whether to show Act_Dialog_Notification
     * before checkUserRegistration. The dialog is started with request code 2, and its OK result
     * continues the same check through onActivityResult.
     */
    public final void checkNotifications() {
        Response.Listener<String> callback = response -> {
            switch (response) {
                // These two replies mean there is no notice, so the check goes straight on.
                case "Error":
                case "No Data":
                    checkUserRegistration();
                    break;
                default:
                    // With both reminder settings off, the notice is ignored before it is parsed.
                    if (LayoutUtils.getUpdateReminder(Act_Login.this).equals("off") &&
                            LayoutUtils.getMessageReminder(Act_Login.this).equals("off")) {
                        checkUserRegistration();
                        break;
                    }

                    // Explode response
                    String[] notice = response.split("::");
                    String message = notice[0];
                    int versionCode = 0;

                    try {
                        // A non-numeric code is logged and leaves 0, which never passes the
                        // greater-than-18 tests below.
                        versionCode = Integer.parseInt(notice[1]);
                    } catch (NumberFormatException e) {
                        System.out.println("Could not parse " + e);
                    }

                    String versionName = notice[2];

                    // With both reminders on: an empty message with code 20 opens the dialog with
                    // Id Version, and a non-empty one with code 20 gives Both. A non-empty one
                    // with code 18 or less gives Message, and an empty message at 18 or less skips
                    // the dialog.
                    if (LayoutUtils.getMessageReminder(Act_Login.this).equals("on")) {
                        if(LayoutUtils.getUpdateReminder(Act_Login.this).equals("on")) {
                            if(message.equals("")) {
                                if (versionCode > 18) {
                                    Intent intent = new Intent(Act_Login.this, Act_Dialog_Notification.class);
                                    intent.putExtra("Id", "Version");
                                    intent.putExtra("Message", message);
                                    intent.putExtra("Latest_Version_Name", versionName);
                                    startActivityForResult(intent, 2);
                                }
                                else {
                                    checkUserRegistration();
                                }
                            }
                            else {
                                if (versionCode > 18) {
                                    Intent intent = new Intent(Act_Login.this, Act_Dialog_Notification.class);
                                    intent.putExtra("Id", "Both");
                                    intent.putExtra("Message", message);
                                    intent.putExtra("Latest_Version_Name", versionName);
                                    startActivityForResult(intent, 2);
                                }
                                else {
                                    Intent intent = new Intent(Act_Login.this, Act_Dialog_Notification.class);
                                    intent.putExtra("Id", "Message");
                                    intent.putExtra("Message", message);
                                    intent.putExtra("Latest_Version_Name", versionName);
                                    startActivityForResult(intent, 2);
                                }
                            }
                        }
                        else {
                            // Only the message reminder is on here, so the version code is ignored
                            // and a non-empty message opens the dialog with Id Message.
                            if(message.equals("")) {
                                checkUserRegistration();
                            }
                            else {
                                Intent intent = new Intent(Act_Login.this, Act_Dialog_Notification.class);
                                intent.putExtra("Id", "Message");
                                intent.putExtra("Message", message);
                                intent.putExtra("Latest_Version_Name", versionName);
                                startActivityForResult(intent, 2);
                            }
                        }
                    }
                    else if(LayoutUtils.getUpdateReminder(Act_Login.this).equals("on")) {
                        if (versionCode > 18) {
                            Intent intent = new Intent(Act_Login.this, Act_Dialog_Notification.class);
                            intent.putExtra("Id", "Version");
                            intent.putExtra("Message", message);
                            intent.putExtra("Latest_Version_Name", versionName);
                            startActivityForResult(intent, 2);
                        }
                        else {
                            checkUserRegistration();
                        }
                    }
                    else {
                        // Reached when neither setting is on yet they are not both off, for
                        // example when one holds a value other than on or off.
                        checkUserRegistration();
                    }
                    break;
            }
        };
        // A failed notice request stops the flow here and shows the sign-in button instead of
        // going on to the user check.
        Response.ErrorListener fallback = error -> {
            progressBar.setVisibility(View.GONE);
            signInButton.setVisibility(View.VISIBLE);
        };
        final String CHECK_NOTIFICATIONS = "https://app.vendor.example/notification/check_notifications.php";

        StringRequest stringRequest = new StringRequest(Request.Method.GET, CHECK_NOTIFICATIONS, callback, fallback);
        VolleySingleton.getInstance(Act_Login.this).addToRequestQueue(stringRequest);
    }

    /**
     * Reads the account from GoogleSignIn's last signed-in state rather than the field, so it
     * works both after the button flow and when an earlier session is still signed in; with no
     * account, the sign-in button is shown.
     */
    public final void checkUserRegistration() {
        account = GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            progressBar.setVisibility(View.GONE);
            signInButton.setVisibility(View.VISIBLE);
        }
        else {

            final String CHECK_USER = "https://app.vendor.example/user_info/check_user.php";
            try {
                // Each value is encrypted with the shared cipher and then passed through
                // ChannelCipher.encode. If a step throws, the trace is printed, and that field and
                // the ones after it keep their previous values.
                userId = ChannelCipher.encode(stringEncoder.encrypt(account.getId()));
                email = ChannelCipher.encode(stringEncoder.encrypt(account.getEmail()));
                displayName = ChannelCipher.encode(stringEncoder.encrypt(account.getDisplayName()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Response.Listener<String> callBack = response -> {
                // A registered reply has the form Registered::username::limit; for
                // Registered::user1::25, Act_Home receives Username user1 and FavouriteLimit 25,
                // both as strings.
                if (response.startsWith("Registered")) {
                    String[] userInfo = response.split("::");
                    String username    = userInfo[1];
                    String favLimit = userInfo[2];

                    // Launch to Act_Home
                    Intent intent = new Intent(this, Act_Home.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("Username", username);
                    intent.putExtra("FavouriteLimit", favLimit);
                    startActivity(intent);
                    overridePendingTransition(R.anim.act_right_to_center, R.anim.act_fade_out);
                    // This task's activities are closed 500 ms after Act_Home is started.
                    new Handler().postDelayed(this::finishAffinity,500);
                }
                else if (response.startsWith("Banned")) {
                    // The client only exists after a button sign-in
                    if (signInClient == null) {
                        signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                                .requestEmail()
                                .build();
                        signInClient = GoogleSignIn.getClient(this, signInOptions);
                    }
                    // Signing out clears the last signed-in account, so the next start shows the
                    // sign-in button instead of repeating this check.
                    signInClient.signOut();
                    progressBar.setVisibility(View.GONE);
                    signInButton.setVisibility(View.VISIBLE);

                    String string = getString(R.string.banned_info);
                    infoText.setText(toSpanned(string));
                }
                else if (response.startsWith("Username Is Blank")) {
                    Intent intent = new Intent(this, Act_Register.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("UserId", account.getId());
                    intent.putExtra("Email", account.getEmail());
                    intent.putExtra("DisplayName", account.getDisplayName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.act_right_to_center, R.anim.act_fade_out);
                    new Handler().postDelayed(this::finishAffinity,500);
                }
                else if (response.startsWith("Not Found")) {
                    Intent intent = new Intent(this, Act_Register.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("UserId", account.getId());
                    intent.putExtra("Email", account.getEmail());
                    intent.putExtra("DisplayName", account.getDisplayName());
                    startActivity(intent);
                    overridePendingTransition(R.anim.act_right_to_center, R.anim.act_fade_out);
                    new Handler().postDelayed(this::finishAffinity,500);
                }
                else { // "Failed", or an answer this screen does not know: the user may try again
                    progressBar.setVisibility(View.GONE);
                    signInButton.setVisibility(View.VISIBLE);
                    Toast.makeText(this, "Ops.. looks like we have trouble.", Toast.LENGTH_SHORT).show();
                }
            };

            Response.ErrorListener errorListener = error -> {
                progressBar.setVisibility(View.GONE);
                signInButton.setVisibility(View.VISIBLE);
                Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
                Log.e("OnTV-HD", error.toString());
            };

            // Volley calls getParams when it builds the body, so the request sends the three
            // fields as they are at that moment.
            StringRequest stringRequest = new StringRequest(Request.Method.POST, CHECK_USER, callBack, errorListener){
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("UID", userId);
                    params.put("EML", email);
                    params.put("DNM", displayName);
                    return params;
                }
            };
            VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
        }
    }

    /**
     * From Android N onward, HTML is parsed in compact mode; older versions use the one-argument
     * form.
     */
    public final Spanned toSpanned (String info) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(info, Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(info);
    }
}
