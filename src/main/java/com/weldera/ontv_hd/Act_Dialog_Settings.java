/*
 * Settings dialog that loads the current player name and nine on/off preferences into its widgets
 * and writes each change straight back. Listeners are attached before the saved values are
 * applied. So during loading, a setChecked that actually changes a switch's state also calls its
 * setter, which stores the value just read. Some values are read through LayoutUtils getters,
 * others directly from named SharedPreferences files with their own defaults. Closing the dialog
 * always plays a custom exit animation through the finish override.
 */
package com.weldera.ontv_hd;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Window;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import util.layout.LayoutUtils;

import com.google.android.material.textfield.TextInputEditText;

/**
 * Settings dialog. Every switch stores "on" or "off" through its own LayoutUtils setter, and the player name
 * is length-checked before it is saved.
 */
public class Act_Dialog_Settings  extends AppCompatActivity {

    /**
     * Its text is saved only when the update button is pressed, not as the user types.
     */
    public TextInputEditText playerNameText;
    public Button updateNameButton;
    public Switch animationSwitch, cacheSwitch,
            countryImagesSwitch, channelImagesSwitch,
            favouriteImagesSwitch, detailImagesSwitch,
            searchImagesSwitch, updateReminderSwitch,
            messageReminderSwitch;
    /**
     * Shows the cache_images_description string resource rendered as HTML.
     */
    public TextView cacheDescription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // Lets any postponed enter transition run at once.
        supportStartPostponedEnterTransition();
        setContentView(R.layout.act_dialog_settings);

        playerNameText = findViewById(R.id.STG_TextPlayerName);
        updateNameButton = findViewById(R.id.STG_ButtonUpdatePlayerName);
        animationSwitch = findViewById(R.id.SwitchAnimation);
        cacheSwitch = findViewById(R.id.SwitchCache);
        countryImagesSwitch = findViewById(R.id.SwitchCountryImages);
        channelImagesSwitch = findViewById(R.id.SwitchChannelImages);
        favouriteImagesSwitch = findViewById(R.id.SwitchFavouriteImages);
        detailImagesSwitch = findViewById(R.id.SwitchDetailImages);
        searchImagesSwitch = findViewById(R.id.SwitchSearchImages);
        updateReminderSwitch = findViewById(R.id.SwitchUpdateReminder);
        messageReminderSwitch = findViewById(R.id.SwitchMessageReminder);
        cacheDescription = findViewById(R.id.textCacheDescriptionDetails);

        updateNameButton.setOnClickListener(view -> {
            // Empty input resets the name to the default text rather than being rejected.
            if (playerNameText.getText().toString().isEmpty()) {
                LayoutUtils.setPlayerName(Act_Dialog_Settings.this, "OnTV - HD");
                Toast.makeText(Act_Dialog_Settings.this, "Player name changed to \"OnTV - HD\"", Toast.LENGTH_SHORT).show();
            } else if (playerNameText.getText().toString().length() < 3) {
                Toast.makeText(Act_Dialog_Settings.this, "The minimum character is 3", Toast.LENGTH_SHORT).show();
            } else if (playerNameText.getText().toString().length() > 20){
                Toast.makeText(Act_Dialog_Settings.this, "The maximum character is 20", Toast.LENGTH_SHORT).show();
            } else {
                // Appending an empty string turns the Editable into a String.
                LayoutUtils.setPlayerName(Act_Dialog_Settings.this, playerNameText.getText() + "");
                Toast.makeText(Act_Dialog_Settings.this, "Player name changed to \"" + playerNameText.getText() + "\"", Toast.LENGTH_SHORT).show();
            }
        });

        // Checked maps to "on" and unchecked to "off"; loading below compares against "on" only,
        // so any other stored text reads as off.
        animationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LayoutUtils.setAnimationSetting(Act_Dialog_Settings.this, "on");
            } else {
                LayoutUtils.setAnimationSetting(Act_Dialog_Settings.this, "off");
            }
        });

        cacheSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LayoutUtils.setCacheMode(Act_Dialog_Settings.this, "on");
            } else {
                LayoutUtils.setCacheMode(Act_Dialog_Settings.this, "off");
            }
        });

        countryImagesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LayoutUtils.setCountryImages(Act_Dialog_Settings.this, "on");
            } else {
                LayoutUtils.setCountryImages(Act_Dialog_Settings.this, "off");
            }
        });

        channelImagesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LayoutUtils.setChannelImages(Act_Dialog_Settings.this, "on");
            } else {
                LayoutUtils.setChannelImages(Act_Dialog_Settings.this, "off");
            }
        });

        favouriteImagesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LayoutUtils.setFavouriteImages(Act_Dialog_Settings.this, "on");
            } else {
                LayoutUtils.setFavouriteImages(Act_Dialog_Settings.this, "off");
            }
        });

        detailImagesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LayoutUtils.setDetailImages(Act_Dialog_Settings.this, "on");
            } else {
                LayoutUtils.setDetailImages(Act_Dialog_Settings.this, "off");
            }
        });

        searchImagesSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LayoutUtils.setSearchImages(Act_Dialog_Settings.this, "on");
            } else {
                LayoutUtils.setSearchImages(Act_Dialog_Settings.this, "off");
            }
        });

        updateReminderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LayoutUtils.setUpdateReminder(Act_Dialog_Settings.this, "on");
            } else {
                LayoutUtils.setUpdateReminder(Act_Dialog_Settings.this, "off");
            }
        });

        messageReminderSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                LayoutUtils.setMessageReminder(Act_Dialog_Settings.this, "on");
            } else {
                LayoutUtils.setMessageReminder(Act_Dialog_Settings.this, "off");
            }
        });

        String cacheDescriptionText = getString(R.string.cache_images_description);
        // Same API 24 split for fromHtml as used for the other HTML text in this app.
        cacheDescription.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? Html.fromHtml(cacheDescriptionText, Html.FROM_HTML_MODE_COMPACT)
                : Html.fromHtml(cacheDescriptionText));

        // each stored value falls back to its default when it cannot be read
        String playerName = "OnTV - HD";
        try {
            // Read directly from the "Player Name" preferences file under key PlayerName, with the
            // same default used when the key is missing.
            playerName = getSharedPreferences("Player Name", MODE_PRIVATE).getString("PlayerName", "OnTV - HD");
        } catch (Exception e) {
        }
        playerNameText.setText(playerName);

        // Equality with "on" decides the state; any other stored text leaves the switch off.
        if (LayoutUtils.getAnimationSetting(Act_Dialog_Settings.this).equals("on")) {
            animationSwitch.setChecked(true);
        } else {
            animationSwitch.setChecked(false);
        }

        if (LayoutUtils.getCacheMode(Act_Dialog_Settings.this).equals("on")) {
            cacheSwitch.setChecked(true);
        } else {
            cacheSwitch.setChecked(false);
        }

        // Country images default to on when unset, unlike the four image settings below, which
        // default to off.
        String countryImages = "on";
        try {
            // Read from a preference file rather than through a LayoutUtils getter; file and key
            // names must match what setCountryImages writes, or the switch always shows the
            // default.
            countryImages = getSharedPreferences("Country Images", MODE_PRIVATE).getString("enableCountryImages", "on");
        } catch (Exception e) {
        }
        if (countryImages.equals("on")) {
            countryImagesSwitch.setChecked(true);
        } else {
            countryImagesSwitch.setChecked(false);
        }

        // Same direct read as above, with "off" as default for both the missing key and a failed
        // read.
        String channelImages = "off";
        try {
            channelImages = getSharedPreferences("Channel Images", MODE_PRIVATE).getString("enableChannelImages", "off");
        } catch (Exception e) {
        }
        if (channelImages.equals("on")) {
            channelImagesSwitch.setChecked(true);
        } else {
            channelImagesSwitch.setChecked(false);
        }

        String favouriteImages = "off";
        try {
            favouriteImages = getSharedPreferences("Favourite Images", MODE_PRIVATE).getString("enableFavouriteImages", "off");
        } catch (Exception e) {
        }
        if (favouriteImages.equals("on")) {
            favouriteImagesSwitch.setChecked(true);
        } else {
            favouriteImagesSwitch.setChecked(false);
        }

        String detailImages = "off";
        try {
            detailImages = getSharedPreferences("Detail Images", MODE_PRIVATE).getString("enableDetailImages", "off");
        } catch (Exception e) {
        }
        if (detailImages.equals("on")) {
            detailImagesSwitch.setChecked(true);
        } else {
            detailImagesSwitch.setChecked(false);
        }

        String searchImages = "off";
        try {
            searchImages = getSharedPreferences("Search Images", MODE_PRIVATE).getString("enableSearchImages", "off");
        } catch (Exception e) {
        }
        if (searchImages.equals("on")) {
            searchImagesSwitch.setChecked(true);
        } else {
            searchImagesSwitch.setChecked(false);
        }

        // The notification dialog calls the same reminder setters, but only with "off", so these
        // two switches are where a reminder can be turned back on.
        if (LayoutUtils.getUpdateReminder(Act_Dialog_Settings.this).equals("on")) {
            updateReminderSwitch.setChecked(true);
        } else {
            updateReminderSwitch.setChecked(false);
        }

        if (LayoutUtils.getMessageReminder(Act_Dialog_Settings.this).equals("on")) {
            messageReminderSwitch.setChecked(true);
        } else {
            messageReminderSwitch.setChecked(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Right after finish, where the exit animation still applies.
        overridePendingTransition(R.anim.act_stay, R.anim.act_center_to_left);
    }
}
