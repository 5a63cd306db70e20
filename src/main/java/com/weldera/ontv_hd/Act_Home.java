package com.weldera.ontv_hd;

import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.ads.HomeBannerEventListener;
import app.ads.InterstitialEventListener;
import app.channel.ChannelListFragment;
import app.channel.FavouriteFragment;
import app.channel.GroupListFragment;
import app.channel.HomeAnimatorListenerFive;
import app.channel.HomeAnimatorListenerFour;
import app.channel.HomeAnimatorListenerOne;
import app.channel.HomeAnimatorListenerSix;
import app.channel.HomeAnimatorListenerThree;
import app.channel.HomeAnimatorListenerTwo;
import app.channel.PagerCountAdapter;
import app.channel.crypto.ChannelCipher;
import app.net.http.queue.VolleySingleton;
import app.net.linkcheck.UidRequest;

import util.layout.LayoutUtils;

import com.adcolony.sdk.AdColonyInterstitial;
import com.android.volley.Request;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Main screen: the groups, channels and favourites pages under their tabs, the favourites count on
 * the third tab, the grid/list button of the current page, the group search and the menu entries,
 * the home banner and the interstitial that the details screen shows before playback.
 */
public class Act_Home extends AppCompatActivity {

    // The details screen and the ad listeners reach this screen through it; get() is null once the
    // screen is gone.
    public static WeakReference<Act_Home> instance;

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public PagerCountAdapter pagerAdapter;
    public FloatingActionButton gridToggleIcon;
    public FrameLayout bannerLayout;
    public SearchView searchView;
    public MenuItem searchMenuItem;
    public GoogleSignInAccount account;
    public ChannelCipher cipher;

    // Preloaded here and shown by Act_Details; adColonyInterstitial is the other network's.
    public InMobiInterstitial interstitialAd;
    public AdColonyInterstitial adColonyInterstitial;

    public String username, favouriteLimit, encodedUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = new WeakReference<>(this);

        // The ad SDK must be started before any of its ads is created
        InMobiSdk.init(this, "YOUR_INMOBI_ACCOUNT_ID");

        setContentView(R.layout.act_home);

        Intent intent = getIntent();
        username = intent.getStringExtra("Username");
        favouriteLimit = intent.getStringExtra("FavouriteLimit");

        account = GoogleSignIn.getLastSignedInAccount(this);
        cipher = new ChannelCipher();

        toolbar = findViewById(R.id.FH_Toolbar);
        setSupportActionBar(toolbar);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.FH_ViewPager);
        gridToggleIcon = findViewById(R.id.FH_ButtonListGrid);
        bannerLayout = findViewById(R.id.FH_LayoutBannerAd);

        // One page per tab: groups 0, channels 1, favourites 2
        pagerAdapter = new PagerCountAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // The pages look each other up by their "android:switcher:<pager id>:<page>" tags, so all
        // three are kept alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        gridToggleIcon.setOnClickListener(view -> toggleLayout());

        loadFavouriteCount();

        // BANNER AD
        bannerAd(bannerLayout);
        // INTERSTITIAL AD
        loadInterstitial();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);

        searchMenuItem = menu.findItem(R.id.FH_MenuSearchGroup);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint("Group name");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The groups page clears the box by submitting an empty query: nothing loads then.
                if (query.isEmpty()) {
                    return false;
                }
                showGroupChannels(query);
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.FH_MenuChannelSearch) {
            startActivity(new Intent(this, Act_Channel_Search.class));
            overridePendingTransition(R.anim.act_right_to_center, R.anim.act_fade_out);
            return true;
        } else if (id == R.id.FH_MenuChatRooms) {
            Intent chatIntent = new Intent(this, Act_Select_Chat_Room.class);
            // The chat rooms show the account's photo and the user name given at sign-in
            chatIntent.putExtra("Photo", String.valueOf(account.getPhotoUrl()));
            chatIntent.putExtra("UserName", username);
            startActivity(chatIntent);
            overridePendingTransition(R.anim.act_right_to_center, R.anim.act_fade_out);
            return true;
        } else if (id == R.id.FH_MenuSettings) {
            startActivity(new Intent(this, Act_Dialog_Settings.class));
            return true;
        } else if (id == R.id.FH_MenuCredits) {
            startActivity(new Intent(this, Act_Dialog_Credits.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads the channels of the group typed into the search box on the channels page, the same way
     * the groups page's dialog does, and selects that page.
     */
    public final void showGroupChannels(String groupName) {
        ChannelListFragment channelFragment = (ChannelListFragment) getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.FH_ViewPager + ":1");
        try {
            encodedUserId = ChannelCipher.encode(cipher.encrypt(account.getId()));
            String encodedGroupName = ChannelCipher.encode(cipher.encrypt(groupName));
            Objects.requireNonNull(channelFragment).loadChannels(encodedUserId, encodedGroupName);
            channelFragment.lastQuery = groupName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Objects.requireNonNull(tabLayout.getTabAt(1)).select();
    }

    /**
     * Switches the current page between list and grid. The button turns edge-on and back (two
     * 200 ms halves) and takes the other image half-way; with animations off it changes at once.
     * A page whose list is hidden (loading, error, empty) is left as it is.
     */
    public final void toggleLayout() {
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(gridToggleIcon, "rotationX", 0f, 90f);
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(gridToggleIcon, "rotationX", 90f, 0f);
        fadeInAnimator.setInterpolator(new DecelerateInterpolator());
        fadeOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        fadeInAnimator.setDuration(200);
        fadeOutAnimator.setDuration(200);

        switch (viewPager.getCurrentItem()) {
            case 0:
                GroupListFragment groupFragment = (GroupListFragment) getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.FH_ViewPager + ":0");
                if (Objects.requireNonNull(groupFragment).recyclerView.getVisibility() == View.VISIBLE) {
                    if (groupFragment.recyclerView.getTag() == "Linear") {
                        flipIcon(fadeInAnimator, new HomeAnimatorListenerOne(this, fadeOutAnimator), R.drawable.list);
                    } else {
                        flipIcon(fadeInAnimator, new HomeAnimatorListenerTwo(this, fadeOutAnimator), R.drawable.grid);
                    }
                    groupFragment.toggleLayout();
                }
                break;
            case 1:
                ChannelListFragment channelFragment = (ChannelListFragment) getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.FH_ViewPager + ":1");
                if (Objects.requireNonNull(channelFragment).channelList.getVisibility() == View.VISIBLE) {
                    if (channelFragment.channelList.getTag() == "Linear") {
                        flipIcon(fadeInAnimator, new HomeAnimatorListenerThree(this, fadeOutAnimator), R.drawable.list);
                    } else {
                        flipIcon(fadeInAnimator, new HomeAnimatorListenerFour(this, fadeOutAnimator), R.drawable.grid);
                    }
                    channelFragment.toggleLayout();
                }
                break;
            case 2:
                FavouriteFragment favouriteFragment = (FavouriteFragment) getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.FH_ViewPager + ":2");
                if (Objects.requireNonNull(favouriteFragment).recyclerView.getVisibility() == View.VISIBLE) {
                    if (favouriteFragment.recyclerView.getTag() == "Linear") {
                        flipIcon(fadeInAnimator, new HomeAnimatorListenerFive(this, fadeOutAnimator), R.drawable.list);
                    } else {
                        flipIcon(fadeInAnimator, new HomeAnimatorListenerSix(this, fadeOutAnimator), R.drawable.grid);
                    }
                    favouriteFragment.toggleLayout();
                }
                break;
        }
    }

    private void flipIcon(ObjectAnimator fadeInAnimator, AnimatorListenerAdapter listener, int image) {
        if (LayoutUtils.getAnimationSetting(this).equals("on")) {
            fadeInAnimator.addListener(listener);
            fadeInAnimator.start();
        } else {
            gridToggleIcon.setImageResource(image);
        }
    }

    /**
     * Asks the server how many favourites the user has and shows it with the limit on the
     * favourites tab.
     */
    public void loadFavouriteCount() {
        account = GoogleSignIn.getLastSignedInAccount(this);
        if (account != null) {
            try {
                encodedUserId = ChannelCipher.encode(cipher.encrypt(account.getId()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            UidRequest request = new UidRequest(Request.Method.GET,
                    "https://tv-portal.example/channel/get_favourite_count.php",
                    response -> Objects.requireNonNull(tabLayout.getTabAt(2))
                            .setText("Favourites (" + response + "/" + favouriteLimit + ")"),
                    error -> Log.e("FavouriteCount", error.toString()),
                    encodedUserId);
            VolleySingleton.getInstance(this).addToRequestQueue(request);
        }
    }

    // The channels page calls this after a channel was added to the favourites.
    public void onFavouriteAdded() {
        loadFavouriteCount();
    }

    private void bannerAd(FrameLayout bannerLayout) {
        //Create the Banner ad
        InMobiBanner banner = new InMobiBanner(this, 1587686123920L);
        banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);
        banner.setListener(new HomeBannerEventListener(bannerLayout, this));
        FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(LayoutUtils.dpToPx(this, 320), LayoutUtils.dpToPx(this, 50));
        bannerLayout.addView(banner, bannerLayoutParams);
        banner.load();
    }

    private void loadInterstitial() {
        // Act_Details shows it when it is ready; a failed load falls back to the other network
        interstitialAd = new InMobiInterstitial(this, 1587686123921L, new InterstitialEventListener(this));
        interstitialAd.load();
    }
}
