/*
 * Runs a channel search screen: three spinners are filled from the server, and a search sends the
 * keyword, the filters and the encrypted Google account id and email to a search endpoint, then
 * shows the returned channels in a RecyclerView. The RecyclerView's tag ("Grid" or "Linear") is
 * the state that searchChannels, toggleLayout and the list/grid button all read to pick the layout
 * manager, the adapter mode and the animation. The static openDetails and addToFavourite take this
 * activity and a clicked item view: the first starts the details screen with the item's values,
 * and the second posts a favourite, keeping the row's like icon and names in activity fields until
 * the server replies. When no Google account is signed in, a search or a favourite opens the login
 * screen and closes this task's activities. Transitions and list animations run only when the
 * stored animation setting is "on".
 */
package com.weldera.ontv_hd;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import util.layout.LayoutUtils;

import app.channel.FavouriteFragment;
import app.channel.ChannelSearchFadeInListener;
import app.channel.ChannelSearchFadeOutListener;
import app.channel.ChannelSearchItemClickListener;
import app.channel.ChannelSearchRequest;
import app.channel.ChannelSearchRowClickListener;
import app.channel.ui.ChannelSpacingDecoration;
import app.channel.crypto.ChannelCipher;
import app.net.http.queue.VolleySingleton;
import app.channel.adapter.Channel;
import app.channel.adapter.ChannelListAdapter;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class Act_Channel_Search extends AppCompatActivity {
    /**
     * Button that switches the results between a three-column grid and a vertical list; its click
     * does something only once the RecyclerView shows rows.
     */
    public FloatingActionButton listGridButton;
    public ImageButton minimizeButton;
    public TextInputLayout keywordLayout;
    public TextInputEditText keywordInput;
    public Spinner groupSpinner, categorySpinner, languageSpinner;
    public TextView noteText, channelCountText, groupTitle, groupColon, categoryTitle, categoryColon, languageTitle, languageColon;
    public Button searchButton;
    public ProgressBar progressBar;
    /**
     * Backing lists for the three spinner adapters, each led by "ALL", which means no filter and
     * is sent to the server as an empty parameter.
     */
    public ArrayList<String> groupNames, categories, languages;
    public RecyclerView recyclerView;
    /**
     * Shared with the adapter built in searchChannels. A search click empties it, and the search
     * response refills it.
     */
    public ArrayList<Channel> channels;
    public ChannelListAdapter adapter;
    public GoogleSignInAccount account;
    /**
     * Like icon of the row last passed to addToFavourite; the reply callback sets it to the "on"
     * image when the add succeeds.
     */
    public ImageView likeImage;
    /**
     * Set by addToFavourite before its request is queued. The reply callback reads the names when
     * the reply arrives, not when the click happened.
     */
    public String encryptedUserId, encryptedChannelId, groupName, channelName;
    public ChannelCipher cipher;
    /**
     * Whole-display pixel sizes, used as the slide distance for the list (width) and grid (height)
     * entry animations.
     */
    public int screenWidth, screenHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportStartPostponedEnterTransition();
        setContentView(R.layout.act_channel_search);

        //get details if we use google signin
        account = GoogleSignIn.getLastSignedInAccount(this);

        // Transitions and list animations on this screen run only when getAnimationSetting returns "on".
        if (LayoutUtils.getAnimationSetting(this).equals("on")) {
            // The postponed transition is started again a few lines below, still inside onCreate,
            // so it does not wait for any of the spinner requests to answer.
            supportPostponeEnterTransition();
        }

        keywordLayout = findViewById(R.id.LTextKeyword_Search);
        keywordInput = findViewById(R.id.TextKeyword_Search);
        groupSpinner = findViewById(R.id.SpinGroup_Search);
        categorySpinner = findViewById(R.id.SpinCategory_Search);
        languageSpinner = findViewById(R.id.SpinLanguage_Search);
        recyclerView = findViewById(R.id.RVSearch_Search);
        searchButton = findViewById(R.id.ButtonSearch_Search);
        minimizeButton = findViewById(R.id.ButtonMinimize_Search);
        listGridButton = findViewById(R.id.ButtonListGrid_Search);
        noteText = findViewById(R.id.TextNote_Search);
        channelCountText = findViewById(R.id.TextChannelCount_Search);
        groupTitle = findViewById(R.id.TextGroupTitle_Search);
        groupColon = findViewById(R.id.TextGroupColon_Search);
        categoryTitle = findViewById(R.id.TextCategoryTitle_Search);
        categoryColon = findViewById(R.id.TextCategoryColon_Search);
        languageTitle = findViewById(R.id.TextLanguageTitle_Search);
        languageColon = findViewById(R.id.TextLanguageColon_Search);
        progressBar = findViewById(R.id.ProgressBar_Search);

        //used to encrypt user data
        cipher = new ChannelCipher();
        // Resources.getSystem() gives the metrics of the whole display, not of this activity's
        // window.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        if (LayoutUtils.getAnimationSetting(this).equals("on")) {
            supportStartPostponedEnterTransition();
        }

        //For Group
        groupNames = new ArrayList<>();
        // Added before the request, so "ALL" is the first entry and therefore the default
        // selection once the adapter is set.
        groupNames.add("ALL");

        //Call Group Spinner
        JsonArrayRequest groupRequest = new JsonArrayRequest("https://service.example/channel/spinner_load_groups.php", response -> {
            // Group names are appended after "ALL" in the order the server sends them. An element
            // without "_NAME" is skipped, and its stack trace is printed.
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject jsonObject = response.getJSONObject(i);
                    groupNames.add(jsonObject.getString("_NAME"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Volley delivers the response on the main thread, so the spinner can take its adapter
            // directly from this callback.
            ArrayAdapter<String> groupAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, groupNames);
            groupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            groupSpinner.setAdapter(groupAdapter);

        }, error -> {
        });
        // The three spinner requests run independently and may finish in any order. If one of them
        // fails, its spinner never gets an adapter, its selection stays null and the search button
        // ignores clicks.
        VolleySingleton.getInstance(this).addToRequestQueue(groupRequest);

        if (LayoutUtils.getAnimationSetting(this).equals("on")) {
            supportStartPostponedEnterTransition();
        }

        //For Category
        categories = new ArrayList<>();

        //Call Category Spinner
        JsonArrayRequest categoryRequest = new JsonArrayRequest("https://service.example/channel/spinner_load_categories.php", response -> {
            // Each element's "_CATEGORY" may hold several categories joined by ", "; they are
            // flattened into one list, then duplicates are removed and the list is sorted.
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject jsonObject = response.getJSONObject(i);
                    String channelCategory = jsonObject.getString("_CATEGORY");

                    // For example, "News, Sports" becomes the two entries "News" and "Sports".
                    // Only a comma followed by a space splits the text.
                    if (channelCategory.contains(",")) {
                        String[] channelArray = channelCategory.split(", ");
                        categories.addAll(Arrays.asList(channelArray));
                    } else {
                        // A value without a comma is added only when it is not empty, so blank
                        // categories never reach the spinner.
                        if (!jsonObject.getString("_CATEGORY").equals("")) {
                            categories.add(jsonObject.getString("_CATEGORY"));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Worked example: the elements "News, Sports", "Sports" and "Kids" give [News, Sports,
            // Sports, Kids]. The set then keeps News, Sports and Kids, and after "ALL" is put
            // first and the sort below runs, the list is [ALL, Kids, News, Sports].
            Set<String> categoriesSet = new HashSet<>(categories);
            categories.clear();
            categories.add("ALL");
            categories.addAll(categoriesSet);

            //Sort Category
            // "ALL" stays first, the default selection; the rest are sorted in case-sensitive
            // String order.
            Collections.sort(categories.subList(1, categories.size()));

            // The adapter is only set after the list has been rebuilt and sorted, so the spinner
            // never shows the unsorted list.
            ArrayAdapter<String> categoryAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);
            categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(categoryAdapter);

        }, error -> {
        });
        VolleySingleton.getInstance(this).addToRequestQueue(categoryRequest);

        if (LayoutUtils.getAnimationSetting(this).equals("on")) {
            supportStartPostponedEnterTransition();
        }

        //For Language
        languages = new ArrayList<>();
        languages.add("ALL");

        //Call Language Spinner
        JsonArrayRequest languageRequest = new JsonArrayRequest("https://service.example/channel/spinner_load_languages.php", response -> {
            // Unlike categories, languages are not split, deduplicated or sorted; they keep the
            // server's order after "ALL".
            for (int i = 0; i < response.length(); i++) {
                try {
                    JSONObject jsonObject = response.getJSONObject(i);

                    // Only non-empty "_LANGUAGE" values are added.
                    if (!jsonObject.getString("_LANGUAGE").isEmpty() || !jsonObject.getString("_LANGUAGE").equals(""))
                        languages.add(jsonObject.getString("_LANGUAGE"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Once this adapter is set, the language spinner has a selection, which is one of the
            // three selections the search button waits for.
            ArrayAdapter<String> languageAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, languages);
            languageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            languageSpinner.setAdapter(languageAdapter);

        }, error -> {

        });
        VolleySingleton.getInstance(this).addToRequestQueue(languageRequest);

        searchButton.setOnClickListener(view -> {
            //After Search Button Clicked
            // Every spinner needs its list first: a search waits for all three to have loaded.
            if (groupSpinner != null && groupSpinner.getSelectedItem() != null
                    && categorySpinner.getSelectedItem() != null && languageSpinner.getSelectedItem() != null) {
                // With all three filters on "ALL", the keyword is the only criterion and must be 3
                // to 10 characters long. "ab" is rejected, "abc" is sent, and "abcdefghijk" (11
                // characters) is rejected.
                if (groupSpinner.getSelectedItem().equals("ALL") &&
                        categorySpinner.getSelectedItem().equals("ALL") &&
                        languageSpinner.getSelectedItem().equals("ALL")) {

                    // requireNonNull throws if the field returns no Editable. The length checks
                    // below read the same text.
                    if (Objects.requireNonNull(keywordInput.getText()).toString().equals("")) {
                        //When Nothing is Selected
                        Toast.makeText(this, "Please Input Keyword", Toast.LENGTH_SHORT).show();
                    } else if (keywordInput.getText().length() < 3) {
                        //Minimum Keyword Length
                        Toast.makeText(this, "Minimum Keyword Character is 3", Toast.LENGTH_SHORT).show();
                    } else if (keywordInput.getText().length() > 10) {
                        //Maximum Keyword Length
                        Toast.makeText(this, "Maximum Keyword Character is 10", Toast.LENGTH_SHORT).show();
                    } else {
                        // These stay empty if encryption throws, and the search is then sent with
                        // empty UID and EML values.
                        String userId = "", userEmail = "";
                        // Shown until searchChannels' response or error callback hides it.
                        progressBar.setVisibility(View.VISIBLE);

                        //Clear List
                        channels.clear();
                        // The shown rows go with the list, so no layout reads past its end.
                        if (adapter != null) adapter.notifyDataSetChanged();

                        //When some text inside keyword field
                        String keyword, group, category, language;
                        keyword = Objects.requireNonNull(keywordInput.getText()).toString();
                        group = groupSpinner.getSelectedItem().toString();
                        category = categorySpinner.getSelectedItem().toString();
                        language = languageSpinner.getSelectedItem().toString();

                        // "ALL" becomes an empty string, so the request carries, for example,
                        // "&GRP=" with no value.
                        if (group.equals("ALL"))
                            group = "";

                        if (category.equals("ALL"))
                            category = "";

                        if (language.equals("ALL"))
                            language = "";

                        //account will not be null when we used google signin
                        if (account != null) {
                            try {
                                //encrypt Google Sign in Details
                                userId = ChannelCipher.encode(cipher.encrypt(account.getId()));
                                userEmail = ChannelCipher.encode(cipher.encrypt(account.getEmail()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The label is reset to the bare prefix; the response handler appends
                            // the count, for example the prefix followed by 12.
                            channelCountText.setText(getString(R.string.channels_found_colon));
                            searchChannels(userId, userEmail, keyword, group, category, language);

                        } else {
                            // When no Google account is signed in, the login screen is opened with
                            // CLEAR_TOP, and finishAffinity closes this activity and the ones
                            // below it in the task.
                            startActivity(new Intent(this, Act_Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                            finishAffinity();
                        }
                    }

                } else if (Objects.requireNonNull(keywordInput.getText()).length() > 10) {
                    Toast.makeText(this, "Maximum Keyword Character is 10", Toast.LENGTH_SHORT).show();
                } else {

                    // Same steps as the all-"ALL" branch above: clear the list, map "ALL" to
                    // empty, encrypt the account details and search, or go to login.
                    String userId = "", userEmail = "";
                    progressBar.setVisibility(View.VISIBLE);

                    //Clear List
                    channels.clear();
                    // The adapter is null until the first search response has built one, so the
                    // first search skips this refresh.
                    if (adapter != null) adapter.notifyDataSetChanged();

                    //When some text inside keyword field
                    String keyword, group, category, language;
                    keyword = Objects.requireNonNull(keywordInput.getText()).toString();
                    group = groupSpinner.getSelectedItem().toString();
                    category = categorySpinner.getSelectedItem().toString();
                    language = languageSpinner.getSelectedItem().toString();

                    if (group.equals("ALL"))
                        group = "";

                    if (category.equals("ALL"))
                        category = "";

                    if (language.equals("ALL"))
                        language = "";

                    //account will not be null when we used google signin
                    if (account != null) {
                        try {
                            //encrypt Google Sign in Details
                            userId = ChannelCipher.encode(cipher.encrypt(account.getId()));
                            userEmail = ChannelCipher.encode(cipher.encrypt(account.getEmail()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        channelCountText.setText(getString(R.string.channels_found_colon));
                        searchChannels(userId, userEmail, keyword, group, category, language);

                    } else {
                        startActivity(new Intent(this, Act_Login.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        finishAffinity();
                    }
                }
            }

            // Runs after every click, also when a toast rejected the input or the spinners had not
            // loaded yet.
            hideKeyboard(Act_Channel_Search.this);
        });

        minimizeButton.setOnClickListener(view -> {
            hideKeyboard(Act_Channel_Search.this);

            // The button's tag holds the panel state. Each branch swaps both the tag and the icon,
            // so clicks alternate between hiding and showing the search controls.
            if (minimizeButton.getTag().equals("Minimize")) {
                keywordLayout.setVisibility(View.GONE);
                groupTitle.setVisibility(View.GONE);
                groupColon.setVisibility(View.GONE);
                categoryTitle.setVisibility(View.GONE);
                categoryColon.setVisibility(View.GONE);
                languageTitle.setVisibility(View.GONE);
                languageColon.setVisibility(View.GONE);
                noteText.setVisibility(View.GONE);
                groupSpinner.setVisibility(View.GONE);
                categorySpinner.setVisibility(View.GONE);
                languageSpinner.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);

                //Position Update
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // When minimized, the button gets full width and no alignment rules, so it takes
                // the place of the hidden controls at the top.
                minimizeButton.setLayoutParams(params);

                minimizeButton.setImageResource(R.drawable.maximize);
                minimizeButton.setTag("Maximize");

            } else if (minimizeButton.getTag().equals("Maximize")) {
                keywordLayout.setVisibility(View.VISIBLE);
                groupTitle.setVisibility(View.VISIBLE);
                groupColon.setVisibility(View.VISIBLE);
                categoryTitle.setVisibility(View.VISIBLE);
                categoryColon.setVisibility(View.VISIBLE);
                languageTitle.setVisibility(View.VISIBLE);
                languageColon.setVisibility(View.VISIBLE);
                noteText.setVisibility(View.VISIBLE);
                groupSpinner.setVisibility(View.VISIBLE);
                categorySpinner.setVisibility(View.VISIBLE);
                languageSpinner.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);

                //Position Update
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // When maximized, the button is again aligned top and bottom with the search
                // button, at the end of the parent.
                params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ButtonSearch_Search);
                params.addRule(RelativeLayout.ALIGN_TOP, R.id.ButtonSearch_Search);
                params.addRule(RelativeLayout.ALIGN_PARENT_END);
                minimizeButton.setLayoutParams(params);

                minimizeButton.setImageResource(R.drawable.minimize);
                minimizeButton.setTag("Minimize");
            }
        });

        listGridButton.setOnClickListener(view -> {
            hideKeyboard(Act_Channel_Search.this);

            // Rows only exist after a search response has set an adapter, which toggleLayout uses
            // without a null check. Before that, clicks do nothing.
            if (recyclerView.getChildCount() != 0) {
                // In grid mode the click switches to the list. The static icon set below is
                // "grid", the mode a next click would return to.
                if (recyclerView.getTag() == "Grid") {
                    if (LayoutUtils.getAnimationSetting(this).equals("on")) {
                        // The first animator turns the button about its X axis from 0 to 90
                        // degrees in 200 ms, and the second turns it back from 90 to 0. The second
                        // is handed to the listener of the first.
                        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(listGridButton, "rotationX", 0f, 90f);
                        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(listGridButton, "rotationX", 90f, 0f);
                        fadeInAnimator.setInterpolator(new DecelerateInterpolator());
                        fadeOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        fadeInAnimator.setDuration(200);
                        fadeOutAnimator.setDuration(200);

                        fadeInAnimator.addListener(new ChannelSearchFadeInListener(Act_Channel_Search.this, fadeOutAnimator));
                        fadeInAnimator.start();
                    } else {
                        listGridButton.setImageResource(R.drawable.grid);
                    }

                    // toggleLayout runs right away; the layout change does not wait for the button
                    // animation to finish.
                    toggleLayout();

                } else if (recyclerView.getTag() == "Linear") {
                    // Same animation as the grid case, but with the fade-out listener; without
                    // animation the icon becomes "list".
                    if (LayoutUtils.getAnimationSetting(this).equals("on")) {
                        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(listGridButton, "rotationX", 0f, 90f);
                        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(listGridButton, "rotationX", 90f, 0f);
                        fadeInAnimator.setInterpolator(new DecelerateInterpolator());
                        fadeOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                        fadeInAnimator.setDuration(200);
                        fadeOutAnimator.setDuration(200);

                        fadeInAnimator.addListener(new ChannelSearchFadeOutListener(Act_Channel_Search.this, fadeOutAnimator));
                        fadeInAnimator.start();
                    } else {
                        listGridButton.setImageResource(R.drawable.list);
                    }

                    toggleLayout();
                }
            }
        });

        //For Channels
        channels = new ArrayList<>();
        // Starts in grid mode with 3 columns. This tag value is what searchChannels and
        // toggleLayout compare against.
        recyclerView.setTag("Grid");
        recyclerView.setHasFixedSize(true);
        // The spacing decoration is added once here and stays when toggleLayout swaps the layout
        // manager.
        recyclerView.addItemDecoration(new ChannelSpacingDecoration(this));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super.onBackPressed so that this screen's exit uses these animations
        // (stay, then slide from the centre to the left).
        overridePendingTransition(R.anim.act_stay, R.anim.act_center_to_left);
        finish();
    }

    //Search Channels
    public final void searchChannels(final String userId, final String userEmail, String keyword, String group, String category, String language) {
        // Keyword and filters are percent-encoded, so "BBC One" becomes "BBC%20One". The encrypted
        // user id and email are appended exactly as encode returns them.
        final String getURL = "https://service.example/channel/search_channel.php?" +
                "UID=" + userId +
                "&EML=" + userEmail +
                "&KWD=" + Uri.encode(keyword) +
                "&GRP=" + Uri.encode(group) +
                "&CTG=" + Uri.encode(category) +
                "&LNG=" + Uri.encode(language);
        // A GET request with the parameters in the URL. The response handler below rebuilds the
        // list, chooses the adapter mode from the RecyclerView tag and hides the progress bar.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(getURL, response -> {
            // Each answer replaces the list, also when an earlier search answers after this one began.
            channels.clear();

            // A Channel is added even when its object lacks a field. getString throws at the first
            // missing key, so that field and every later one keep Channel's defaults.
            for (int i = 0; i < response.length(); i++) {
                Channel channel = new Channel();
                try {
                    JSONObject jsonObject = response.getJSONObject(i);
                    channel.id = jsonObject.getString("_ID");
                    channel.logoUrl = jsonObject.getString("_LOGO");
                    channel.groupName = jsonObject.getString("_GROUP");
                    channel.name = jsonObject.getString("_NAME");
                    channel.server1 = jsonObject.getString("_SERVER_1");
                    channel.server2 = jsonObject.getString("_SERVER_2");
                    channel.server3 = jsonObject.getString("_SERVER_3");
                    channel.server4 = jsonObject.getString("_SERVER_4");
                    channel.server5 = jsonObject.getString("_SERVER_5");
                    channel.server6 = jsonObject.getString("_SERVER_6");
                    channel.server7 = jsonObject.getString("_SERVER_7");
                    channel.server8 = jsonObject.getString("_SERVER_8");
                    channel.server9 = jsonObject.getString("_SERVER_9");
                    channel.server10 = jsonObject.getString("_SERVER_10");
                    channel.category = jsonObject.getString("_CATEGORY");
                    channel.language = jsonObject.getString("_LANGUAGE");
                    channel.description = jsonObject.getString("_DESCRIPTION");
                    channel.liked = jsonObject.getString("_LIKED");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                channels.add(channel);
            }

            //Show Result In Current Layout
            if (recyclerView.getTag().toString().equals("Grid")) {
                adapter = new ChannelListAdapter(channels, this, ChannelListAdapter.ChannelLayout.GRID_LIST_LAYOUT, new ChannelSearchItemClickListener(Act_Channel_Search.this));
                recyclerView.setAdapter(adapter);

                // The count comes from the new adapter, which holds the whole channels list built
                // above.
                channelCountText.setText(getString(R.string.channels_found_colon) + adapter.getItemCount());

                // The grid animation uses the screen height and the list animation the screen
                // width, the same pairing as in toggleLayout.
                if (LayoutUtils.getAnimationSetting(this).equals("on"))
                    LayoutUtils.animateGrid(recyclerView, screenHeight);

            } else if (recyclerView.getTag().toString().equals("Linear")) {
                adapter = new ChannelListAdapter(channels, this, ChannelListAdapter.ChannelLayout.LINEAR_LIST_LAYOUT, new ChannelSearchRowClickListener(Act_Channel_Search.this));
                recyclerView.setAdapter(adapter);

                channelCountText.setText(getString(R.string.channels_found_colon) + adapter.getItemCount());

                if (LayoutUtils.getAnimationSetting(this).equals("on"))
                    LayoutUtils.animateLinear(recyclerView, screenWidth);
            }

            // Hidden on success here and on failure by the error callback. After a failure the
            // list stays empty from the click that cleared it.
            progressBar.setVisibility(View.GONE);
        }, error -> progressBar.setVisibility(View.GONE));
        VolleySingleton.getInstance(this).addToRequestQueue(jsonArrayRequest);
    }

    //Switch Between Grid And List Layout
    public final void toggleLayout() {
        // The adapter must already exist (see the list/grid button). Each branch swaps the layout
        // manager, switches the adapter's layoutType so rows rebind with the other item layout,
        // and then flips the tag.
        if (recyclerView.getTag() == "Grid") {

            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            adapter.layoutType = ChannelListAdapter.ChannelLayout.LINEAR_LIST_LAYOUT;
            // Without this full refresh, rows already bound would keep the item layout of the
            // previous mode.
            adapter.notifyDataSetChanged();
            recyclerView.setTag("Linear");

            if (LayoutUtils.getAnimationSetting(this).equals("on"))
                LayoutUtils.animateLinear(recyclerView, screenWidth);

        } else if (recyclerView.getTag() == "Linear") {

            // Back to the same 3-column grid that onCreate sets up.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            adapter.layoutType = ChannelListAdapter.ChannelLayout.GRID_LIST_LAYOUT;
            adapter.notifyDataSetChanged();
            recyclerView.setTag("Grid");

            if (LayoutUtils.getAnimationSetting(this).equals("on"))
                LayoutUtils.animateGrid(recyclerView, screenHeight);
        }
    }

    //View Details
    public static void openDetails(Act_Channel_Search searchActivity, View view) {
        // The clicked item view carries the channel's values in its own TextViews (ids, logo URL,
        // servers and like flag). They are read back here rather than taken from the channels
        // list.
        ImageView imageView = view.findViewById(R.id.LIC_ImageLogo);
        TextView textChannelId = view.findViewById(R.id.LIC_ChannelId);
        TextView textChannelLogo = view.findViewById(R.id.LIC_LogoURL);
        TextView textChannelGroup = view.findViewById(R.id.LIC_GroupName);
        TextView textChannelName = view.findViewById(R.id.LIC_ChannelName);
        TextView textCategory = view.findViewById(R.id.LIC_Category);
        TextView textLanguage = view.findViewById(R.id.LIC_Language);
        TextView textDescription = view.findViewById(R.id.LIC_Description);
        TextView textServer1 = view.findViewById(R.id.LIC_Server1);
        TextView textServer2 = view.findViewById(R.id.LIC_Server2);
        TextView textServer3 = view.findViewById(R.id.LIC_Server3);
        TextView textServer4 = view.findViewById(R.id.LIC_Server4);
        TextView textServer5 = view.findViewById(R.id.LIC_Server5);
        TextView textServer6 = view.findViewById(R.id.LIC_Server6);
        TextView textServer7 = view.findViewById(R.id.LIC_Server7);
        TextView textServer8 = view.findViewById(R.id.LIC_Server8);
        TextView textServer9 = view.findViewById(R.id.LIC_Server9);
        TextView textServer10 = view.findViewById(R.id.LIC_Server10);
        TextView textIsLiked = view.findViewById(R.id.LIC_Liked);

        String getId = textChannelId.getText().toString();
        String getLogoLink = textChannelLogo.getText().toString();
        String getGroup = textChannelGroup.getText().toString();
        String getName = textChannelName.getText().toString();
        String getCategory = textCategory.getText().toString();
        String getLanguage = textLanguage.getText().toString();
        String getDescription = textDescription.getText().toString();
        String getServer1 = textServer1.getText().toString();
        String getServer2 = textServer2.getText().toString();
        String getServer3 = textServer3.getText().toString();
        String getServer4 = textServer4.getText().toString();
        String getServer5 = textServer5.getText().toString();
        String getServer6 = textServer6.getText().toString();
        String getServer7 = textServer7.getText().toString();
        String getServer8 = textServer8.getText().toString();
        String getServer9 = textServer9.getText().toString();
        String getServer10 = textServer10.getText().toString();
        String getIsLiked = textIsLiked.getText().toString();

        // Each value goes into an extra whose key starts with "Get"; the details screen must read
        // the same keys.
        Intent detailsIntent = new Intent(searchActivity, Act_Details.class);
        detailsIntent.putExtra("GetChannelId", getId);
        detailsIntent.putExtra("GetLogoLink", getLogoLink);
        detailsIntent.putExtra("GetGroup", getGroup);
        detailsIntent.putExtra("GetName", getName);
        detailsIntent.putExtra("GetCategory", getCategory);
        detailsIntent.putExtra("GetLanguage", getLanguage);
        detailsIntent.putExtra("GetDescription", getDescription);
        detailsIntent.putExtra("GetServer1", getServer1);
        detailsIntent.putExtra("GetServer2", getServer2);
        detailsIntent.putExtra("GetServer3", getServer3);
        detailsIntent.putExtra("GetServer4", getServer4);
        detailsIntent.putExtra("GetServer5", getServer5);
        detailsIntent.putExtra("GetServer6", getServer6);
        detailsIntent.putExtra("GetServer7", getServer7);
        detailsIntent.putExtra("GetServer8", getServer8);
        detailsIntent.putExtra("GetServer9", getServer9);
        detailsIntent.putExtra("GetServer10", getServer10);
        detailsIntent.putExtra("GetLiked", getIsLiked);
        // The logo's transition name is passed along so the details screen can give its own logo
        // the same name for the shared-element transition.
        detailsIntent.putExtra("Transition_To_Details_Logo", ViewCompat.getTransitionName(imageView));

        // With animations on, the logo is the shared element; requireNonNull throws if the logo
        // view has no transition name.
        if (LayoutUtils.getAnimationSetting(searchActivity).equals("on")) {
            ContextCompat.startActivity(searchActivity, detailsIntent,
                    ActivityOptionsCompat.makeSceneTransitionAnimation(searchActivity, imageView, Objects.requireNonNull(imageView.getTransitionName())).toBundle());
        } else {
            searchActivity.startActivity(detailsIntent);
        }
    }

    //Adding Favorite
    public static void addToFavourite(Act_Channel_Search searchActivity, View view) {
        // The clicked view's parent must be a RelativeLayout, because the cast throws otherwise.
        // The like icon, channel id and names are all looked up inside that parent.
        RelativeLayout parentlayout = (RelativeLayout) view.getParent();
        searchActivity.likeImage = parentlayout.findViewById(R.id.LIC_ImageLike);
        // The account is read again here, not taken from the activity's account field.
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(searchActivity);
        String getChannelId = ((TextView) parentlayout.findViewById(R.id.LIC_ChannelId)).getText().toString();

        //If We Use Google Sign In
        if (signInAccount != null) {

            // A new cipher is created for each call, separate from the activity's cipher field.
            ChannelCipher channelCipher = new ChannelCipher();
            String encryptedUserId = null, encryptedChannelId = null;
            try {
                encryptedUserId = ChannelCipher.encode(channelCipher.encrypt(signInAccount.getId()));
                encryptedChannelId = ChannelCipher.encode(channelCipher.encrypt(getChannelId));
            } catch (Exception ex) {
                // If either encryption throws, its message is shown, and at least one encrypted
                // value stays null, so the branch below only shows "Null".
                Toast.makeText(searchActivity, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            if (encryptedUserId != null && encryptedChannelId != null) {
                // Stored on the activity because the reply callback reads them later, together
                // with likeImage and the names.
                searchActivity.encryptedUserId = encryptedUserId;
                searchActivity.encryptedChannelId = encryptedChannelId;

                //channel name and group name are shown when the channel is already a favourite
                searchActivity.channelName = ((TextView) parentlayout.findViewById(R.id.LIC_ChannelName)).getText().toString();
                searchActivity.groupName = ((TextView) parentlayout.findViewById(R.id.LIC_GroupName)).getText().toString();

                searchActivity.progressBar.setVisibility(View.VISIBLE);

                //Call Add To Favourite (POST)
                ChannelSearchRequest channelSearchRequest = new ChannelSearchRequest(searchActivity,
                        Request.Method.POST,
                        "https://service.example/channel/add_favourite.php",
                        result -> {
                            // The server's reply text is mapped to a code. Any other text leaves
                            // -1, so the switch below shows nothing and only the progress bar is
                            // hidden.
                            int code = -1;
                            switch (result) {
                                case "Maximum Reached":
                                    code = 0;
                                    break;

                                case "Already Have":
                                    code = 1;
                                    break;

                                case "Error":
                                    code = 2;
                                    break;

                                case "Success":
                                    code = 3;
                                    break;
                            }

                            // Hidden before any outcome is shown, so every reply, known or not,
                            // ends the loading state.
                            searchActivity.progressBar.setVisibility(View.GONE);

                            switch (code) {
                                case 0:
                                    Toast.makeText(searchActivity, "Maximum limit reached", Toast.LENGTH_SHORT).show();
                                    break;

                                case 1:
                                    Toast.makeText(searchActivity, searchActivity.channelName + " (" + searchActivity.groupName + ") is already in the favorites list", Toast.LENGTH_SHORT).show();
                                    break;

                                case 2:
                                    Toast.makeText(searchActivity, "We have problem while adding to your favourite list", Toast.LENGTH_SHORT).show();
                                    break;

                                case 3:
                                    // On success the row's icon turns to the liked image without a
                                    // new search.
                                    searchActivity.likeImage.setImageResource(R.drawable.likeon);
                                    // The tag follows the "android:switcher:<pager id>:<position>"
                                    // form that FragmentPagerAdapter gives its fragments, here the
                                    // page at position 2 of the home ViewPager. That page's
                                    // favourites are reloaded, and the home screen's favourite
                                    // count is refreshed.
                                    FavouriteFragment favFragment = (FavouriteFragment) Act_Home.instance.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.FH_ViewPager + ":2");
                                    favFragment.fetchFavourites();
                                    Act_Home.instance.get().loadFavouriteCount();
                                    break;
                            }
                        },
                        error -> {
                            // Network or server errors hide the progress bar and show the Volley
                            // error text.
                            searchActivity.progressBar.setVisibility(View.GONE);
                            Toast.makeText(searchActivity, error.toString(), Toast.LENGTH_SHORT).show();
                        });
                VolleySingleton.getInstance(searchActivity).addToRequestQueue(channelSearchRequest);

            } else {
                Toast.makeText(searchActivity, "Null", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Same login redirect as a search without an account: CLEAR_TOP, then finishAffinity
            // closes this task's activities.
            Intent accountIntent = new Intent(searchActivity, Act_Login.class);
            accountIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            searchActivity.startActivity(accountIntent);
            searchActivity.finishAffinity();
        }
    }

    //Hide Soft Keyboard
    public static void hideKeyboard(Activity activity) {
        // The cast result may be null, which is why the call below is guarded.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();

        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            // A View created here is not attached to any window, so its token comes from no
            // window.
            view = new View(activity);
        }

        if (imm != null) {
            // Flags 0 request no special hide behaviour.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
