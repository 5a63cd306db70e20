/*
 * Shows the channels of one group in a RecyclerView that switches between a single-column list and
 * a grid, and acts on taps on its rows. loadChannels fetches a JSON array over Volley, turns each
 * element into a Channel and attaches a fresh ChannelListAdapter whose mode follows the view's
 * tag; toggleLayout later flips that tag together with the layout manager and the adapter's
 * layoutType. The static addToFavourites and openDetails work from a tapped row's views: the first
 * posts encrypted ids to the server and updates the row and the favourites page, and the second
 * copies the row's texts into an Intent for the details screen. onCreateView must run before any
 * of these, since it creates the list, the progress bar and the channel array that they use.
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
import app.channel.adapter.ChannelListAdapter;
import app.channel.crypto.ChannelCipher;
import app.channel.ui.ChannelSpacingDecoration;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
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

public class ChannelListFragment extends Fragment {

    /**
     * Like icon of the row whose like control was tapped last; addToFavourites sets it, together
     * with likedText, on each tap.
     */
    public ImageView likeImage;
    /**
     * Encrypted and encoded user id, encrypted channel id, and the plain channel and group names
     * of the last favourite request. addToFavourites fills them before it builds the request,
     * which is handed this fragment.
     */
    public String userId;
    public String encodedChannelId;
    public String channelName;
    public String groupName;
    public String lastQuery;

    /**
     * Cached in onCreateView; addToFavourites uses them for its toasts and for the login redirect.
     */
    public Context context;
    public Activity activity;

    public RecyclerView channelList;

    /**
     * Backing list shared with the adapter; loadChannels clears and refills this same object
     * instead of replacing it.
     */
    public ArrayList<Channel> channels;

    public ChannelListAdapter adapter;

    public ProgressBar progressBar;
    public TextView infoText;
    public TextView likedText;

    /**
     * Full display size in pixels, read from the system resources rather than from this window. It
     * is used only as the travel distance for the list entry animations.
     */
    public int screenWidth, screenHeight;

    public ChannelListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.frag_channel_list, container, false);

        context = getContext();
        activity = getActivity();

        progressBar = rootView.findViewById(R.id.FCL_PBChannel);
        infoText = rootView.findViewById(R.id.FCL_TextInfo);

        // Read once per created view, so a later rotation takes effect only when the view is
        // created again.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        channels = new ArrayList<>();

        channelList = rootView.findViewById(R.id.FCL_RVChannel);
        // The tag records the current layout as "Linear" or "Grid": loadChannels picks the adapter
        // mode from it and toggleLayout flips it. It starts as "Linear" to match the linear layout
        // manager set below.
        channelList.setTag("Linear");
        // Tells the RecyclerView that its own size does not depend on its items, so item changes
        // do not force it to re-measure itself.
        channelList.setHasFixedSize(true);
        channelList.addItemDecoration(new ChannelSpacingDecoration(context));
        channelList.setLayoutManager(new LinearLayoutManager(context));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /***
     * Load channels
     */
    public void loadChannels(String userID, final String groupName){

        // Empties the list at once so the previous group's rows are not shown while the new group
        // loads.
        channels.clear();
        channelList.setAdapter(null);
        progressBar.setVisibility(View.VISIBLE);

        // The user id and group name are appended exactly as given, with no escaping here.
        String url = "https://tvservice.example/channel/get_channel_info.php?UID=" + userID +
                "&GPN=" + groupName;

        JsonArrayRequest request = new JsonArrayRequest(url, (JSONArray response) -> {
            if (getActivity() == null) return; // the screen was left before the answer came
            // Each answer replaces the list, also when an earlier load answers after it was cleared.
            channels.clear();
            for (int i = 0; i < response.length(); i++){
                Channel channel = new Channel();
                // A missing key throws part way through the reads below. The catch only logs it,
                // and the channel is still added, with the fields read before that key filled and
                // the later ones not set here.
                try {
                    JSONObject json = response.getJSONObject(i);
                    // Get json value
                    channel.id = json.getString("_ID");
                    channel.logoUrl = json.getString("_LOGO");
                    channel.groupName = json.getString("_GROUP");
                    channel.name = json.getString("_NAME");
                    channel.server1 = json.getString("_SERVER_1");
                    channel.server2 = json.getString("_SERVER_2");
                    channel.server3 = json.getString("_SERVER_3");
                    channel.server4 = json.getString("_SERVER_4");
                    channel.server5 = json.getString("_SERVER_5");
                    channel.server6 = json.getString("_SERVER_6");
                    channel.server7 = json.getString("_SERVER_7");
                    channel.server8 = json.getString("_SERVER_8");
                    channel.server9 = json.getString("_SERVER_9");
                    channel.server10 = json.getString("_SERVER_10");
                    channel.category = json.getString("_CATEGORY");
                    channel.language = json.getString("_LANGUAGE");
                    channel.description = json.getString("_DESCRIPTION");
                    channel.liked = json.getString("_LIKED");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                channels.add(channel);
            }
            // The adapter mode follows the tag, so a reload after toggleLayout still matches the
            // grid manager that the list keeps. A tag other than these two names sets no adapter,
            // but the list is still made visible below.
            if (channelList.getTag().toString().equals("Grid")) {
                // Show data in grid layout
                adapter = new ChannelListAdapter(
                        channels,
                        getContext(),
                        ChannelListAdapter.ChannelLayout.GRID_LIST_LAYOUT,
                        new ChannelListItemClickListener(this)
                );
                channelList.setAdapter(adapter);
                // Only the exact setting value "on" runs the entry animation. Grid items animate
                // over the screen height, and list rows over the screen width.
                if (LayoutUtils.getAnimationSetting(Objects.requireNonNull(getActivity())).equals("on")) {
                    LayoutUtils.animateGrid(channelList, screenHeight);
                }
            } else if (channelList.getTag().toString().equals("Linear")) {
                // Show data in list layout
                adapter = new ChannelListAdapter(
                        channels,
                        getContext(),

                        ChannelListAdapter.ChannelLayout.LINEAR_LIST_LAYOUT,
                        new ChannelListRowClickListener(this)
                );
                channelList.setAdapter(adapter);
                if (LayoutUtils.getAnimationSetting(Objects.requireNonNull(getActivity())).equals("on")) {
                    LayoutUtils.animateLinear(channelList, screenWidth);
                }
            }
            // Replaces the spinner and any earlier error text with the list.
            progressBar.setVisibility(View.GONE);
            infoText.setVisibility(View.GONE);
            channelList.setVisibility(View.VISIBLE);
        }, error -> {
            if (getActivity() == null) return; // the screen was left before the answer came
            // Hides the list and shows the error text instead, so toggleLayout does nothing until
            // a later load succeeds.
            progressBar.setVisibility(View.GONE);
            channelList.setVisibility(View.GONE);
            infoText.setVisibility(View.VISIBLE);
            // For display, the group name is run through ChannelCipher.decrypt. If that throws for
            // any reason, the message shows the name exactly as it was passed in.
            try {
                ChannelCipher cipher = new ChannelCipher();
                // Decrypt group name
                String decryptGroupName = new String(cipher.decrypt(groupName));
                String text = getString(R.string.error_load_channels_1) + " "
                        + decryptGroupName + ".\n"
                        + getString(R.string.error_load_channels_2);
                infoText.setText(text);
            } catch (Exception exception) {
                String text = getString(R.string.error_load_channels_1) + " "
                        + groupName + "\n"
                        + getString(R.string.error_load_channels_2);
                infoText.setText(text);
            }
        });

        // Throws if the fragment is no longer attached to a context when a load starts.
        VolleySingleton.getInstance(Objects.requireNonNull(getContext())).addToRequestQueue(request);
    }

    /***
     * Toggle between Grid & Linear row format
     */
    public void toggleLayout(){
        // Only a shown list is toggled; the error path hides it, so a toggle after a failed load
        // is ignored.
        if (channelList.getVisibility() == View.VISIBLE) {
            // Compares the tag by reference. This matches because every tag set in this class is a
            // string literal, and equal literals in Java are the same interned object.
            if (channelList.getTag() == "Grid") {
                channelList.setLayoutManager(new LinearLayoutManager(getContext()));
                // The same adapter and data are kept; only the mode changes, and
                // notifyDataSetChanged makes every row bind again in the new mode.
                adapter.layoutType = ChannelListAdapter.ChannelLayout.LINEAR_LIST_LAYOUT;
                adapter.notifyDataSetChanged();
                // Update tag
                channelList.setTag("Linear");
                if (LayoutUtils.getAnimationSetting(Objects.requireNonNull(getActivity())).equals("on")) {
                    LayoutUtils.animateLinear(channelList, screenWidth);
                }

            } else if (channelList.getTag() == "Linear") {
                // Six columns on tablets and three otherwise. For example, 20 channels on a phone
                // fill six rows of three and a seventh row of two.
                if (getResources().getBoolean(R.bool.isTablet)){
                    channelList.setLayoutManager(new GridLayoutManager(getContext(), 6));
                } else {
                    channelList.setLayoutManager(new GridLayoutManager(getContext(), 3));
                }
                // Update tag
                channelList.setTag("Grid");
                adapter.layoutType = ChannelListAdapter.ChannelLayout.GRID_LIST_LAYOUT;
                adapter.notifyDataSetChanged();
                if (LayoutUtils.getAnimationSetting(Objects.requireNonNull(getActivity())).equals("on")) {
                    LayoutUtils.animateGrid(channelList, screenHeight);
                }
            }
        }
    }

    /***
     * Add channel to user's favourite list (server side)
     */
    public static void addToFavourites(ChannelListFragment origin, View view) {
        // The tapped view must sit directly in the row's RelativeLayout, because the like icon,
        // the labels and the hidden channel id are all looked up from that parent.
        RelativeLayout rl = (RelativeLayout) view.getParent();
        // Kept on the fragment, and in locals for the response callback, so that a later tap on
        // another row before this reply arrives does not change which row the reply updates.
        ImageView likeImage = origin.likeImage = rl.findViewById(R.id.LIC_ImageLike);
        TextView likedText = origin.likedText = rl.findViewById(R.id.LIC_Liked);

        // With no last signed-in account, nothing is posted and the user is sent to the login
        // screen instead.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(
                Objects.requireNonNull(origin.getActivity())
        );
        String getChannelId = ((TextView)rl.findViewById(R.id.LIC_ChannelId)).getText().toString();

        if (account != null) {
            // Both ids are encrypted and then encoded with ChannelCipher. A failure in either
            // shows its message, and the null check below then stops the request with a second
            // toast.
            ChannelCipher cipher = new ChannelCipher();

            String getUserID = null, getEncodedChannelId = null;
            try {
                getUserID = ChannelCipher.encode(
                        cipher.encrypt(account.getId()));
                getEncodedChannelId = ChannelCipher.encode(
                        cipher.encrypt(getChannelId));
            } catch (Exception e) {
                Toast.makeText(origin.context, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            if (getUserID != null && getEncodedChannelId != null) {
                origin.userId = getUserID;
                origin.encodedChannelId = getEncodedChannelId;
                // The plain names are kept in locals because the "Already Have" reply quotes them
                // back to the user.
                String channelName = origin.channelName = ((TextView)rl.findViewById(R.id.LIC_ChannelName)).getText().toString();
                String groupName = origin.groupName = ((TextView)rl.findViewById(R.id.LIC_GroupName)).getText().toString();

                origin.progressBar.setVisibility(View.VISIBLE);
                String url = "https://tvservice.example/channel/add_favourite.php";
                ChannelListRequest request = new ChannelListRequest(origin,
                        Request.Method.POST,
                        url,
                        (String response) -> {
                            if (origin.getActivity() == null) return; // the screen was left before the answer came
                            origin.progressBar.setVisibility(View.GONE);
                            // The reply body is matched against four exact strings; any other
                            // reply only hides the spinner.
                            switch (response) {
                                case "Success":
                                    likeImage.setImageResource(R.drawable.likeon);
                                    likedText.setText("Yes");
                                    // The favourites page is found by the tag that a fragment
                                    // pager adapter gives its page at position 2 of FH_ViewPager,
                                    // and is told to reload its list. requireNonNull throws if
                                    // that page has not been created yet. The host context is then
                                    // cast to Act_Home, so this reply handling needs that
                                    // activity.
                                    FavouriteFragment fragment = (FavouriteFragment) Objects.requireNonNull(origin.getActivity())
                                            .getSupportFragmentManager()
                                            .findFragmentByTag("android:switcher:" + R.id.FH_ViewPager + ":2");
                                    Objects.requireNonNull(fragment).fetchFavourites();
                                    ((Act_Home)Objects.requireNonNull(origin.getContext())).onFavouriteAdded();
                                    break;
                                case "Error":
                                    Toast.makeText(origin.getActivity(), origin.getString(R.string.error_add_favourite), Toast.LENGTH_SHORT).show();
                                    break;
                                case "Already Have":
                                    Toast.makeText(origin.getActivity(), channelName + " (" + groupName + ") " + origin.getString(R.string.already_have), Toast.LENGTH_SHORT).show();
                                    break;
                                case "Maximum Reached":
                                    Toast.makeText(origin.getActivity(), origin.getString(R.string.maximum_limit), Toast.LENGTH_SHORT).show();
                            }
                        },
                        (VolleyError error) -> {
                            if (origin.getActivity() == null) return; // the screen was left before the answer came
                            origin.progressBar.setVisibility(View.GONE);
                            Toast.makeText(origin.getContext(), error.toString(), Toast.LENGTH_SHORT).show();
                        }
                );
                VolleySingleton.getInstance(Objects.requireNonNull(origin.getContext())).addToRequestQueue(request);
            } else {
                Toast.makeText(origin.context, "Null", Toast.LENGTH_SHORT).show();
            }

        } else {
            // CLEAR_TOP brings the login screen up, and finishAffinity then closes the current
            // activity and those below it in the task that share its affinity.
            Intent intent = new Intent(origin.activity, Act_Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            origin.startActivity(intent);
            origin.activity.finishAffinity();
        }
    }

    /***
     * Open details page of clicked item
     */
    public static void openDetails(ChannelListFragment origin, View view) {
        // INIT VIEWS
        ImageView imageLogo = view.findViewById(R.id.LIC_ImageLogo);
        // Every extra comes from a TextView in the clicked row, so the row layout must contain all
        // these ids, including the ones holding the server links and the liked state.
        TextView channelId = view.findViewById(R.id.LIC_ChannelId);
        TextView logoURL = view.findViewById(R.id.LIC_LogoURL);
        TextView group = view.findViewById(R.id.LIC_GroupName);
        TextView name = view.findViewById(R.id.LIC_ChannelName);
        TextView category = view.findViewById(R.id.LIC_Category);
        TextView language = view.findViewById(R.id.LIC_Language);
        TextView description = view.findViewById(R.id.LIC_Description);
        TextView server1 = view.findViewById(R.id.LIC_Server1);
        TextView server2 = view.findViewById(R.id.LIC_Server2);
        TextView server3 = view.findViewById(R.id.LIC_Server3);
        TextView server4 = view.findViewById(R.id.LIC_Server4);
        TextView server5 = view.findViewById(R.id.LIC_Server5);
        TextView server6 = view.findViewById(R.id.LIC_Server6);
        TextView server7 = view.findViewById(R.id.LIC_Server7);
        TextView server8 = view.findViewById(R.id.LIC_Server8);
        TextView server9 = view.findViewById(R.id.LIC_Server9);
        TextView server10 = view.findViewById(R.id.LIC_Server10);
        TextView liked = view.findViewById(R.id.LIC_Liked);

        String szChannelId = channelId.getText().toString();
        String szLogoUrl = logoURL.getText().toString();
        String szGroup = group.getText().toString();
        String szName = name.getText().toString();
        String szCategory = category.getText().toString();
        String szLanguage = language.getText().toString();
        String szDescription = description.getText().toString();
        String szServer1 = server1.getText().toString();
        String szServer2 = server2.getText().toString();
        String szServer3 = server3.getText().toString();
        String szServer4 = server4.getText().toString();
        String szServer5 = server5.getText().toString();
        String szServer6 = server6.getText().toString();
        String szServer7 = server7.getText().toString();
        String szServer8 = server8.getText().toString();
        String szServer9 = server9.getText().toString();
        String szServer10 = server10.getText().toString();
        String szLiked = liked.getText().toString();

        // The extra keys are plain string literals with no shared constant, so each must match the
        // key used where the extras are read.
        Intent intent = new Intent(origin.getContext(), Act_Details.class);
        intent.putExtra("GetChannelId", szChannelId);
        intent.putExtra("GetLogoLink", szLogoUrl);
        intent.putExtra("GetGroup", szGroup);
        intent.putExtra("GetName", szName);
        intent.putExtra("GetCategory", szCategory);
        intent.putExtra("GetLanguage", szLanguage);
        intent.putExtra("GetDescription", szDescription);
        intent.putExtra("GetServer1", szServer1);
        intent.putExtra("GetServer2", szServer2);
        intent.putExtra("GetServer3", szServer3);
        intent.putExtra("GetServer4", szServer4);
        intent.putExtra("GetServer5", szServer5);
        intent.putExtra("GetServer6", szServer6);
        intent.putExtra("GetServer7", szServer7);
        intent.putExtra("GetServer8", szServer8);
        intent.putExtra("GetServer9", szServer9);
        intent.putExtra("GetServer10", szServer10);
        intent.putExtra("GetLiked", szLiked);
        // The logo's transition name also travels as an extra; a shared-element transition pairs
        // views by this name.
        intent.putExtra("Transition_To_Details_Logo", ViewCompat.getTransitionName(imageLogo));

        // With animations on, the logo is shared with the new screen, and requireNonNull throws if
        // the logo view has no transition name. With animations off, the screen starts without a
        // transition.
        if (LayoutUtils.getAnimationSetting(Objects.requireNonNull(origin.getActivity())).equals("on")) {
            ActivityOptionsCompat transition = ActivityOptionsCompat.makeSceneTransitionAnimation(origin.requireActivity(),
                    imageLogo, Objects.requireNonNull(imageLogo.getTransitionName()));
            ContextCompat.startActivity(origin.requireActivity(), intent, transition.toBundle());
        } else {
            origin.startActivity(intent);
        }
    }
}
