/*
 * Shows the channel groups from a JSON array service in a pull-to-refresh list that can switch
 * between linear and grid layouts. loadGroups empties the list and queues the request.
 * onGroupsLoaded parses each entry into a Channel, builds a GroupListAdapter for the current
 * layout and reveals the list, while errorListener shows a message instead. The recyclerView tag
 * ("Linear" or "Grid") is the only record of the current layout, and onGroupsLoaded and
 * toggleLayout both read it. Tapping a group opens showGroupOptions, which loads that group into
 * the ChannelListFragment on the next tab and switches to it.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.net.http.queue.VolleySingleton;
import util.layout.LayoutUtils;
import app.channel.ui.ChannelSpacingDecoration;
import app.channel.ui.ItemClickListener;
import app.channel.crypto.ChannelCipher;

import app.channel.adapter.Channel;
import app.channel.adapter.GroupListAdapter;
import app.channel.adapter.GroupListAdapter.LayoutType;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.material.tabs.TabLayout;
import com.weldera.ontv_hd.Act_Home;
import com.weldera.ontv_hd.Act_Login;
import com.weldera.ontv_hd.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListFragment extends Fragment {

    public TextView infoText;
    public GroupListAdapter adapter;
    public ProgressBar progressBar;
    public ArrayList<Channel> groupItems;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * The row click sets selectedGroupName before the dialog opens; the two encoded fields are
     * filled only when the dialog's positive button is pressed.
     */
    public String selectedGroupName, encodedUserId, encodedGroupName;

    public Activity activity;
    public Context context;
    /**
     * These hold the pixel size of the whole display and serve as the animation distances passed
     * to LayoutUtils.
     */
    public int screenWidth, screenHeight;

    /**
     * Only a tap on a row's wrapper acts. The group name is read from that row's name text, so the
     * dialog title and the later request use the text as displayed.
     */
    private final ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(int position, View v) {
            if (R.id.LIG_Wrapper == v.getId()) {
                TextView tvGroupName = v.findViewById(R.id.LIG_GroupName);
                selectedGroupName = tvGroupName.getText().toString();
                showGroupOptions(GroupListFragment.this);
            }
        }
    };

    public final void onGroupsLoaded(JSONArray response) {
        if (getActivity() == null) return; // the screen was left before the answer came
        // Each answer replaces the list, also when an earlier load answers after it was cleared.
        groupItems.clear();
        // An empty array leaves the list empty, but the adapter is still built and the list shown.
        for (int i = 0; i < response.length(); i++) {
            Channel listItem = new Channel();
            // If a key is missing, the fields set before it stay and the later ones keep their
            // defaults. The item is still added, so a bad entry becomes a partly filled row and
            // does not skip that row.
            try {
                JSONObject json = response.getJSONObject(i);
                listItem.flag = json.getString("_FLAG");
                listItem.name = json.getString("_NAME");
                listItem.total = json.getString("_TOTAL");
                listItem.lastUpdate = json.getString("_LAST_UPDATE");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            groupItems.add(listItem);
        }

        // The adapter is rebuilt for each answer, using the layout type that matches the current
        // tag; the tag is "Linear" from onCreateView until toggleLayout changes it.
        if (recyclerView.getTag().toString().equals("Grid")) {
            adapter = new GroupListAdapter(groupItems, getActivity(), LayoutType.GRID_LIST_LAYOUT, itemClickListener);
        } else if (recyclerView.getTag().toString().equals("Linear")) {
            adapter = new GroupListAdapter(groupItems, getActivity(), LayoutType.LINEAR_LIST_LAYOUT, itemClickListener);
        }
        recyclerView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Once the list becomes visible, toggleLayout starts acting on it; by then the adapter
        // field has been set by this method.
        infoText.setVisibility(View.GONE);

        // Grid layout passes screenHeight and linear layout passes screenWidth. The call happens
        // only when getAnimationSetting(context) returns "on".
        if (recyclerView.getTag().toString().equals("Grid")) {
            if (LayoutUtils.getAnimationSetting(context).equals("on")) {
                LayoutUtils.animateGrid(recyclerView, screenHeight);
            }
        } else if (recyclerView.getTag().toString().equals("Linear")) {
            if (LayoutUtils.getAnimationSetting(context).equals("on")) {
                LayoutUtils.animateLinear(recyclerView, screenWidth);
            }
        }
    }

    private final Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Any failure hides both the spinner and the list, so infoText is the only thing left
            // on the page.
            progressBar.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            // The choice depends on the error's text: an org.json message about a body that is not
            // an array, or one about an empty body. Anything else, such as a network failure,
            // falls to the last branch.
            if (error.toString().contains("cannot be converted to JSONArray")) {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText("Oops..\nThere are no groups available\n\nPlease Contact developer for more info.");
            } else if (error.toString().contains("End of input at character 0 of")) {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText("Oops..\nAn error occurred while loading the groups\n\nPlease contact developer for more info.\n\n");
            } else {
                infoText.setVisibility(View.VISIBLE);
                infoText.setText("Oops..\nUnknown error detected.\n\nMake sure you have good and stable internet connection or\nPlease contact developer.\n\n");
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // context is stored here, set again in onCreateView, and cleared in onDetach; loadGroups
        // and the LayoutUtils calls read it.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_group_list, container, false);
        // The list is created here, before any load is queued, because loadGroups and
        // onGroupsLoaded both clear it.
        context = getContext();
        activity = getActivity();
        groupItems = new ArrayList<>();

        swipeRefresh = v.findViewById(R.id.FGL_SwipeRefresh);
        progressBar  = v.findViewById(R.id.FGL_PBGroup);
        infoText     = v.findViewById(R.id.FGL_TextInfo);

        // Resources.getSystem gives the metrics of the full display, not of this fragment's view.
        screenWidth  = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        recyclerView = v.findViewById(R.id.FGL_RVGroup);
        // The initial tag must match the LinearLayoutManager set below, because the adapter type
        // and the animation choice are taken from the tag.
        recyclerView.setTag("Linear");
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new ChannelSpacingDecoration(context));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The swipe spinner is turned off at once; progressBar, which loadGroups shows, marks the
        // load until the answer arrives.
        swipeRefresh.setOnRefreshListener(() -> {
            loadGroups();
            swipeRefresh.setRefreshing(false);
        });

        // The first load is queued only once the view exists, since loadGroups uses progressBar
        // and recyclerView, which are found in onCreateView.
        loadGroups();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    public final void loadGroups() {
        /* Run the operation to add groups to the list */
        progressBar.setVisibility(View.VISIBLE);
        // Clearing the list and detaching the adapter stops old rows from showing alongside a new
        // response. onGroupsLoaded empties it again for each answer.
        groupItems.clear(); recyclerView.setAdapter(null);
        // With no method given, this constructor issues a GET; Volley delivers the parsed array to
        // onGroupsLoaded and failures to errorListener.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
          "https://tv-portal.example/channel/get_group_info.php", this::onGroupsLoaded, errorListener);

        // The shared queue is obtained through context, so this must run while the fragment is
        // attached.
        VolleySingleton.getInstance(context).addToRequestQueue(jsonArrayRequest);
    }

    public void toggleLayout() {
        // The list is shown only after onGroupsLoaded has set the adapter, so this check also
        // keeps adapter from being used before it exists.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            // The tag is compared by identity with the literals used in setTag; equal string
            // literals are interned in Java, so a tag set by this class matches.
            if (recyclerView.getTag() == "Grid") {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
                // Changing layoutType and then calling notifyDataSetChanged makes every row rebind
                // with the item layout for the new mode.
                recyclerView.setTag("Linear"); adapter.layoutType = LayoutType.LINEAR_LIST_LAYOUT;
                adapter.notifyDataSetChanged();

                if (LayoutUtils.getAnimationSetting(context).equals("on")) {
                    LayoutUtils.animateLinear(recyclerView, screenWidth);
                }
            } else if (recyclerView.getTag() == "Linear") {
                // The column count comes from the isTablet boolean resource: 6 columns on tablets
                // and 3 on other screens.
                if (getResources().getBoolean(R.bool.isTablet)) {
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 6));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
                }

                recyclerView.setTag("Grid"); adapter.layoutType = LayoutType.GRID_LIST_LAYOUT;
                adapter.notifyDataSetChanged();

                if (LayoutUtils.getAnimationSetting(context).equals("on")) {
                    LayoutUtils.animateGrid(recyclerView, screenHeight);
                }
            }
        }
    }

    public static void showGroupOptions(GroupListFragment fragment) {
        AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(fragment.getActivity()));
        // With cancelling turned off, the dialog closes only through its two buttons.
        builder.setCancelable(false);
        builder.setTitle(fragment.selectedGroupName);
        builder.setNegativeButton(fragment.getString(R.string.cancel), (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(fragment.getString(R.string.show_channel), (dialog, which) -> {
            FragmentManager fragmentManager = Objects.requireNonNull(fragment.getActivity()).getSupportFragmentManager();
            // FragmentPagerAdapter tags its pages as android:switcher:<pager id>:<position>;
            // position 1 is where PagerCountAdapter puts ChannelListFragment.
            ChannelListFragment   channelFrag  = (ChannelListFragment) fragmentManager.findFragmentByTag("android:switcher:" + R.id.FH_ViewPager + ":1");
            RecyclerView channelRecyclerView = Objects.requireNonNull(channelFrag.getView()).findViewById(R.id.FCL_RVChannel);
            // The channel list is hidden here; loadChannels is what fills it for the new group.
            channelRecyclerView.setVisibility(View.GONE);

            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(
              Objects.requireNonNull(fragment.getActivity()));

            if (account != null) {
                ChannelCipher channelCipher = new ChannelCipher();
                try {
                    // The user id and group name are each encrypted and then encoded. If either
                    // step throws, the fields keep their earlier values, and loadChannels below is
                    // still called with them.
                    fragment.encodedUserId    = ChannelCipher.encode(channelCipher.encrypt(account.getId()));
                    fragment.encodedGroupName = ChannelCipher.encode(channelCipher.encrypt(fragment.selectedGroupName));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                channelFrag.loadChannels(fragment.encodedUserId, fragment.encodedGroupName);
                // lastQuery gets the plain group name, while the request uses the encoded form.
                channelFrag.lastQuery = fragment.selectedGroupName;

            } else {
                // With no signed-in Google account, the app goes to the login screen and
                // finishAffinity closes this task's activities.
                Intent intent = new Intent(fragment.activity, Act_Login.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fragment.startActivity(intent);
                fragment.activity.finishAffinity();
            }

            Act_Home homeActivity = (Act_Home) fragment.getActivity();
            // Passing true submits the empty query as well as clearing the search box.
            homeActivity.searchView.setQuery("", true);
            if (!homeActivity.searchView.isIconified()) {
                homeActivity.searchMenuItem.collapseActionView();
            }

            /* Hide keyboard if it visible */
            Activity activity = fragment.getActivity();
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View view = activity.getCurrentFocus();
            if (view == null) {
                // When nothing has focus, a new View is created so that getWindowToken can still
                // be called on an object.
                view = new View(activity);
            }
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // Selecting tab 1 moves to the channel list page that was just given the new group.
            Objects.requireNonNull(((TabLayout) fragment.activity.findViewById(R.id.tabLayout))
              .getTabAt(1)).select();

            dialog.dismiss();
        });

        builder.show();
    }
}
