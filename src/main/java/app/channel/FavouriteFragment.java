/*
 * Shows the signed-in user's favourite channels in a RecyclerView and lets the user switch between
 * list and grid, open a channel's details, or delete a favourite. onViewCreated encrypts and
 * encodes the Google account id into userId, then calls fetchFavourites, which fetches the list
 * from a server with Volley and passes the response to parseFavourites to build the adapter. The
 * RecyclerView's tag ("Linear" or "Grid") records the current layout and must change together with
 * its layout manager and the adapter's layoutType. Deleting hides the row at once and posts a
 * FavouriteDeleteRequest, which reads userId and channelId back from this fragment. On success it
 * refreshes this list and related screens.
 */
package app.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.net.http.queue.VolleySingleton;

import util.layout.LayoutUtils;

import app.channel.adapter.Channel;
import app.channel.adapter.FavouriteAdapter;
import app.channel.crypto.ChannelCipher;
import app.channel.ui.ChannelSpacingDecoration;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.weldera.ontv_hd.Act_Details;
import com.weldera.ontv_hd.Act_Home;
import com.weldera.ontv_hd.Act_Login;
import com.weldera.ontv_hd.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteFragment extends Fragment {

    /**
     * Elements that needed in this Fragment declared in Global Variables.
     */
    public ArrayList<Channel> favourites;
    public FavouriteAdapter adapter;
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView infoText;
    public Context context;
    public Activity activity;
    public GoogleSignInAccount account;

    /**
     * Full display size in pixels, used as the slide distance for the list and grid animations.
     */
    public int screenWidth, screenHeight;
    /**
     * userId is the encrypted and encoded account id used in every request. channelId and
     * encodedGroup are set by removeFavourite for the delete request and the channel list reload,
     * and groupName holds the deleted row's plain group name.
     */
    public String userId = null, channelId = null, groupName, encodedGroup = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_favourite_list, container, false);
        context = getContext();
        activity = getActivity();

        progressBar = view.findViewById(R.id.FFL_PBFavourite);
        infoText = view.findViewById(R.id.FFL_TextInfo);

        // Resources.getSystem gives the whole display's metrics, not this view's size.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        // The list exists before onViewCreated runs fetchFavourites, which clears it.
        favourites = new ArrayList<>();
        recyclerView = view.findViewById(R.id.FFL_RVFavourite);
        // The tag starts as "Linear" to match the LinearLayoutManager set below, because
        // parseFavourites and toggleLayout choose their branch by this tag.
        recyclerView.setTag("Linear");
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ChannelSpacingDecoration(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ChannelCipher channelCipher = new ChannelCipher();
        // requireNonNull throws if the fragment is not attached to an activity.
        account = GoogleSignIn.getLastSignedInAccount(Objects.requireNonNull(getActivity()));

        // Without a signed-in account nothing is fetched.
        if (account != null) {
            try {
                /**
                 * The user's Google account id is passed through the cipher before it is sent to the server.
                 */
                userId = ChannelCipher.encode(channelCipher.encrypt(account.getId()));
            } catch (Exception e) {
                // A cipher failure is only printed, and the fetch below still runs with whatever
                // userId holds.
                e.printStackTrace();
            }

            fetchFavourites();
        }
    }





    /**
     * Fetch all user favourite channel data from the server then load it on the RecyclerView
     * to Display, 2 layout viewers (Grid & Linear) are available.
     */
    public void fetchFavourites() {
        // The old list and adapter are dropped so stale rows are not shown while the new list
        // loads.
        progressBar.setVisibility(View.VISIBLE);

        favourites.clear();
        recyclerView.setAdapter(null);

        // A GET request that carries the encoded account id as the UID query parameter.
        String url = "https://tv-channels.example/channel/get_favourite_info.php?UID=" + userId;
        // Success goes to parseFavourites, and failures are sorted by their message text.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(url, this::parseFavourites, error -> {
            if (getActivity() == null) return; // the screen was left before the answer came
            progressBar.setVisibility(View.GONE);
            // A body that is not a JSON array, or an empty body, fails parsing with these messages
            // and is shown as an empty favourites list. Any other failure is shown as an unknown
            // error.
            if (error.toString().contains("cannot be converted to JSONArray")) {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.favourite_empty));
            } else if (error.toString().contains("End of input at character 0 of")) {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.favourite_empty));
            } else {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.unknown_error));
            }
        });

        // Volley delivers the callbacks later on the main thread, possibly after the user has
        // left, hence the getActivity checks.
        VolleySingleton.getInstance(context).addToRequestQueue(jsonArrayRequest);
    }

    // Builds the adapter for the current layout tag, then shows either the list or the empty message.
    public final void parseFavourites(JSONArray response) {
        if (getActivity() == null) return; // the screen was left before the answer came
        // Each answer replaces the list, also when an earlier fetch answers after it was cleared.
        favourites.clear();
        // Each array element becomes one Channel, kept in server order.
        for (int i = 0; i < response.length(); i++) {
            Channel channel = new Channel();
            JSONObject object;

            // A missing key throws at that field. The exception is printed, and the channel is
            // still added with only the fields read before it.
            try {
                object = response.getJSONObject(i);
                channel.id = object.getString("_ID");
                channel.logoUrl = object.getString("_LOGO");
                channel.groupName = object.getString("_GROUP");
                channel.name = object.getString("_NAME");
                channel.server1 = object.getString("_SERVER_1");
                channel.server2 = object.getString("_SERVER_2");
                channel.server3 = object.getString("_SERVER_3");
                channel.server4 = object.getString("_SERVER_4");
                channel.server5 = object.getString("_SERVER_5");
                channel.server6 = object.getString("_SERVER_6");
                channel.server7 = object.getString("_SERVER_7");
                channel.server8 = object.getString("_SERVER_8");
                channel.server9 = object.getString("_SERVER_9");
                channel.server10 = object.getString("_SERVER_10");
                channel.category = object.getString("_CATEGORY");
                channel.language = object.getString("_LANGUAGE");
                channel.description = object.getString("_DESCRIPTION");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            favourites.add(channel);
        }

        // Both branches share one click handler that acts by the clicked view's id: the row
        // wrapper opens details and the trash icon deletes the favourite.
        if (recyclerView.getTag().toString().equals("Grid")) {
            adapter = new FavouriteAdapter(favourites, getContext(), FavouriteAdapter.FavouriteLayout.GRID_LIST_LAYOUT,
                    (position, view) -> {
                        if (R.id.LIF_Wrapper == view.getId()) openDetails(this, view);
                        if (R.id.LIF_ImageTrash == view.getId()) removeFavourite(this, view);
                    });
        } else if (recyclerView.getTag().toString().equals("Linear")) {
            adapter = new FavouriteAdapter(favourites, getContext(), FavouriteAdapter.FavouriteLayout.LINEAR_LIST_LAYOUT,
                    (position, view) -> {
                        if (R.id.LIF_Wrapper == view.getId()) openDetails(this, view);
                        if (R.id.LIF_ImageTrash == view.getId()) removeFavourite(this, view);
                    });
        }

        recyclerView.setAdapter(adapter);

        // Animations run only when the animation setting reads "on". The grid slides by screen
        // height and the list by screen width.
        if (adapter.getItemCount() != 0) {
            if (LayoutUtils.getAnimationSetting(Objects.requireNonNull(getActivity())).equals("on")) {
                if (recyclerView.getTag() == "Grid") {
                    LayoutUtils.animateGrid(recyclerView, screenHeight);
                } else if (recyclerView.getTag() == "Linear") {
                    LayoutUtils.animateLinear(recyclerView, screenWidth);
                }
            }

            // A non-empty list shows the RecyclerView and hides the message. An empty one hides
            // the list and shows infoText.
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            infoText.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Switches layout only while the list is visible, so it does nothing while loading or when the
     * list is empty.
     */
    public void toggleLayout() {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            if (recyclerView.getTag() == "Grid") {
                /**
                 * Set RecyclerView into Linear Layout with 1 column using RecyclerView Library.
                 */
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                adapter.layoutType = FavouriteAdapter.FavouriteLayout.LINEAR_LIST_LAYOUT;
                // notifyDataSetChanged rebinds every row, so each one picks up the item layout for
                // the new layoutType.
                adapter.notifyDataSetChanged();
                recyclerView.setTag("Linear");

                if (LayoutUtils.getAnimationSetting(Objects.requireNonNull(getActivity())).equals("on")) {
                    LayoutUtils.animateLinear(recyclerView, screenWidth);
                }
            } else if (recyclerView.getTag() == "Linear") {
                // Tablets get 6 grid columns and other devices 3.
                if (getResources().getBoolean(R.bool.isTablet)) {
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 6));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
                }

                // The tag is updated here so the next toggle or parse sees "Grid".
                recyclerView.setTag("Grid");
                adapter.layoutType = FavouriteAdapter.FavouriteLayout.GRID_LIST_LAYOUT;
                adapter.notifyDataSetChanged();

                if (LayoutUtils.getAnimationSetting(Objects.requireNonNull(getActivity())).equals("on")) {
                    LayoutUtils.animateGrid(recyclerView, screenHeight);
                }
            }
        }
    }

    /**
     * Static, so the adapter's click lambda passes the fragment in. view is the trash icon, and
     * its parent is the row.
     */
    public static void removeFavourite(final FavouriteFragment fragment, View view) {
        RelativeLayout layout = (RelativeLayout) view.getParent();
        // The row is hidden before the server answers, and shown again on an "Error" reply or a
        // network failure.
        layout.setVisibility(View.GONE);

        fragment.account = GoogleSignIn.getLastSignedInAccount(Objects.requireNonNull(fragment.getActivity()));
        // The channel id and group come from hidden TextViews in the row, not from the favourites
        // list.
        String channelId = ((TextView) layout.findViewById(R.id.LIF_ChannelId)).getText().toString();
        fragment.groupName = ((TextView) layout.findViewById(R.id.LIF_GroupName)).getText().toString();

        if (fragment.account != null) {
            final ChannelCipher channelCipher = new ChannelCipher();
            try {
                // The results are stored on the fragment because FavouriteDeleteRequest.getParams
                // reads userId and channelId from it when the body is built.
                fragment.userId = ChannelCipher.encode(channelCipher.encrypt(fragment.account.getId()));
                fragment.channelId = ChannelCipher.encode(channelCipher.encrypt(channelId));
                fragment.encodedGroup = ChannelCipher.encode(channelCipher.encrypt(fragment.groupName));

                fragment.progressBar.setVisibility(View.VISIBLE);
                String url = "https://tv-channels.example/channel/delete_favourite.php";

                // For a POST, Volley sends the map from getParams as a form-encoded body.
                StringRequest stringRequest = new FavouriteDeleteRequest(fragment, Request.Method.POST, url, (response) -> {
                    if (fragment.getActivity() == null) return; // the screen was left before the answer came
                    fragment.progressBar.setVisibility(View.GONE);

                    // The server replies with plain text. "Success" refetches this list, reloads
                    // the channel list if it shows the same group, and updates the home favourite
                    // count. A reply matching none of the three cases leaves the row hidden
                    // without a message.
                    switch (response) {
                        case "Success":
                            fragment.fetchFavourites();
                            // The channel list is the second page of the home ViewPager.
                            ChannelListFragment channelListFragment = (ChannelListFragment) Objects.requireNonNull(fragment.getActivity())
                                    .getSupportFragmentManager()
                                    .findFragmentByTag("android:switcher:" + R.id.FH_ViewPager + ":1");

                            // The channel list is reloaded only when its RecyclerView is visible
                            // and its last query equals the plain group name. loadChannels
                            // receives the encoded values.
                            if (Objects.requireNonNull(channelListFragment.getView()).findViewById(R.id.FCL_RVChannel).getVisibility() == View.VISIBLE) {
                                if (channelListFragment.lastQuery.equals(fragment.groupName)) {
                                    channelListFragment.loadChannels(fragment.userId, fragment.encodedGroup);
                                }
                            }

                            // The host activity must be Act_Home, or this cast throws.
                            Act_Home actHome = (Act_Home) Objects.requireNonNull(fragment.getContext());
                            actHome.loadFavouriteCount();
                            break;

                        // "Not Found" only shows a toast, and the row stays hidden.
                        case "Not Found":
                            Toast.makeText(fragment.context, "Weird, we didn't find your favorite channel.", Toast.LENGTH_SHORT).show();
                            break;

                        case "Error":
                            // The favourite is still there, so its row comes back.
                            layout.setVisibility(View.VISIBLE);
                            Toast.makeText(fragment.context, "Error at server occurred.", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }, error -> {
                    // The network error path shows the row again, so a failed delete leaves the
                    // row on screen.
                    fragment.progressBar.setVisibility(View.GONE);
                    layout.setVisibility(View.VISIBLE);
                    Toast.makeText(fragment.context, "Error occurred.", Toast.LENGTH_SHORT).show();
                });

                VolleySingleton.getInstance(Objects.requireNonNull(fragment.getContext())).addToRequestQueue(stringRequest);
            } catch (Exception e) {
                Toast.makeText(fragment.context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // Without an account, the login screen is started and finishAffinity closes this
            // task's activities, so Back does not return here.
            Intent login = new Intent(fragment.activity, Act_Login.class);
            login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(login);
            fragment.activity.finishAffinity();
        }
    }

    /**
     * view is the row wrapper. Each value is read from the row's hidden TextViews and passed to
     * the details screen as a string extra.
     */
    public static void openDetails(FavouriteFragment fragment, View view) {
        ImageView logoImage = view.findViewById(R.id.LIF_ImageLogo);
        String linkValue = ((TextView) view.findViewById(R.id.LIF_LogoURL)).getText().toString();
        String countryValue = ((TextView) view.findViewById(R.id.LIF_GroupName)).getText().toString();
        String nameValue = ((TextView) view.findViewById(R.id.LIF_ChannelName)).getText().toString();
        String categoryValue = ((TextView) view.findViewById(R.id.LIF_Category)).getText().toString();
        String descriptionValue = ((TextView) view.findViewById(R.id.LIF_Description)).getText().toString();
        String server1Value = ((TextView) view.findViewById(R.id.LIF_Server1)).getText().toString();
        String server2Value = ((TextView) view.findViewById(R.id.LIF_Server2)).getText().toString();
        String server3Value = ((TextView) view.findViewById(R.id.LIF_Server3)).getText().toString();
        String server4Value = ((TextView) view.findViewById(R.id.LIF_Server4)).getText().toString();
        String server5Value = ((TextView) view.findViewById(R.id.LIF_Server5)).getText().toString();
        String server6Value = ((TextView) view.findViewById(R.id.LIF_Server6)).getText().toString();
        String server7Value = ((TextView) view.findViewById(R.id.LIF_Server7)).getText().toString();
        String server8Value = ((TextView) view.findViewById(R.id.LIF_Server8)).getText().toString();
        String server9Value = ((TextView) view.findViewById(R.id.LIF_Server9)).getText().toString();
        String server10Value = ((TextView) view.findViewById(R.id.LIF_Server10)).getText().toString();

        Intent details = new Intent(fragment.getContext(), Act_Details.class);
        details.putExtra("GetLogoLink", linkValue);
        details.putExtra("GetGroup", countryValue);
        details.putExtra("GetName", nameValue);
        details.putExtra("GetCategory", categoryValue);
        details.putExtra("GetDescription", descriptionValue);
        details.putExtra("GetServer1", server1Value);
        details.putExtra("GetServer2", server2Value);
        details.putExtra("GetServer3", server3Value);
        details.putExtra("GetServer4", server4Value);
        details.putExtra("GetServer5", server5Value);
        details.putExtra("GetServer6", server6Value);
        details.putExtra("GetServer7", server7Value);
        details.putExtra("GetServer8", server8Value);
        details.putExtra("GetServer9", server9Value);
        details.putExtra("GetServer10", server10Value);
        // GetLiked is always "Yes" because every row on this screen is a favourite.
        details.putExtra("GetLiked", "Yes");
        // The logo's transition name is passed so the details screen can match the shared logo.
        details.putExtra("Transition_To_Details_Logo", ViewCompat.getTransitionName(logoImage));

        // With animations on, the logo is shared in a scene transition. Otherwise the details
        // screen opens without one.
        if (LayoutUtils.getAnimationSetting(Objects.requireNonNull(fragment.getActivity())).equals("on")) {
            ActivityOptionsCompat transitions = ActivityOptionsCompat.makeSceneTransitionAnimation(fragment.requireActivity(), logoImage,
                    Objects.requireNonNull(logoImage.getTransitionName()));

            ContextCompat.startActivity(fragment.requireActivity(), details, transitions.toBundle());
        } else {
            fragment.startActivity(details);
        }
    }
}
