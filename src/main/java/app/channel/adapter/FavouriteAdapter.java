/*
 * Binds the favourite Channel list to a RecyclerView in a grid or linear row layout, chosen for
 * the whole list by layoutType, whose ordinal serves as the view type. onCreateViewHolder inflates
 * the matching favourite layout into a FavouriteViewHolder, and onBindViewHolder copies a
 * channel's fields into its views. The logo is loaded with Glide only when the "Favourite Images"
 * preference is "on"; otherwise a transparent image is loaded. Taps on the row and on the trash
 * icon share one per-holder throttle and reach the ItemClickListener with the adapter position and
 * the tapped view.
 */
package app.channel.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.channel.ui.ItemClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import util.layout.LayoutUtils;

import com.weldera.ontv_hd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FavouriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Read by index on each bind; the constructor keeps the passed list itself.
     */
    public ArrayList<Channel> channels;
    public final Context context;
    public FavouriteLayout layoutType;
    public final ItemClickListener clickListener;
    /**
     * The last inflated row, replaced on each onCreateViewHolder call.
     */
    public View currentView;

    /**
     * The ordinals are the view types: GRID_LIST_LAYOUT is 0 and LINEAR_LIST_LAYOUT is 1.
     */
    public enum FavouriteLayout {
        GRID_LIST_LAYOUT,
        LINEAR_LIST_LAYOUT
    }

    public FavouriteAdapter(ArrayList<Channel> list, Context context, FavouriteLayout layout, ItemClickListener listener) {
        this.channels = list;
        this.context = context;
        this.layoutType = layout;
        this.clickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on layoutType, so every row uses the same layout; with
        // GRID_LIST_LAYOUT each position returns 0.
        switch (layoutType) {
            case GRID_LIST_LAYOUT:
                return FavouriteLayout.GRID_LIST_LAYOUT.ordinal();
            case LINEAR_LIST_LAYOUT:
                return FavouriteLayout.LINEAR_LIST_LAYOUT.ordinal();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Views are looked up once, in the constructor. Unlike ChannelViewHolder there is no like or
     * position view, and the trash icon is the second tap target.
     */
    public static class FavouriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final WeakReference<ItemClickListener> listenerRef;
        public final TextView channelId, logoUrl, groupName, channelName, server1, server2, server3, server4, server5;
        public final TextView server6, server7, server8, server9, server10, category, description, language;
        public final ImageView logo, trashIcon;
        public final RelativeLayout wrapper;

        public FavouriteViewHolder(View v, ItemClickListener listener) {
            super(v);

            listenerRef = new WeakReference<>(listener);

            channelId = v.findViewById(R.id.LIF_ChannelId);
            logoUrl = v.findViewById(R.id.LIF_LogoURL);
            groupName = v.findViewById(R.id.LIF_GroupName);
            channelName = v.findViewById(R.id.LIF_ChannelName);
            server1 = v.findViewById(R.id.LIF_Server1);
            server2 = v.findViewById(R.id.LIF_Server2);
            server3 = v.findViewById(R.id.LIF_Server3);
            server4 = v.findViewById(R.id.LIF_Server4);
            server5 = v.findViewById(R.id.LIF_Server5);
            server6 = v.findViewById(R.id.LIF_Server6);
            server7 = v.findViewById(R.id.LIF_Server7);
            server8 = v.findViewById(R.id.LIF_Server8);
            server9 = v.findViewById(R.id.LIF_Server9);
            server10 = v.findViewById(R.id.LIF_Server10);
            category = v.findViewById(R.id.LIF_Category);
            language = v.findViewById(R.id.LIF_Language);
            description = v.findViewById(R.id.LIF_Description);

            logo = v.findViewById(R.id.LIF_ImageLogo);

            trashIcon = v.findViewById(R.id.LIF_ImageTrash);

            wrapper = v.findViewById(R.id.LIF_Wrapper);
            wrapper.setOnClickListener(this);

            // The trash icon and the wrapper share this holder's throttle, so a trash tap within
            // 1000 ms of a row tap is dropped.
            trashIcon.setOnClickListener(this);
        }

        // Time of the last tap that got through, so a second tap within a second is ignored.
        long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            // Example: a tap accepted at 2000 ms blocks further taps up to 2999 ms; a tap at 3000
            // ms passes.
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // The tapped view is passed along, so the listener receives either the wrapper or the
            // trash icon, together with the current adapter position.
            listenerRef.get().onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves a long press unconsumed; no long-click listener is set.
            return false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == FavouriteLayout.GRID_LIST_LAYOUT.ordinal()) {
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msc_favourite_custom_rv_grid, parent, false);
        }

        if (viewType == FavouriteLayout.LINEAR_LIST_LAYOUT.ordinal()) {
            // attachToRoot is false because RecyclerView attaches the row itself.
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msc_favourite_custom_rv_linear, parent, false);
        }
        return new FavouriteViewHolder(currentView, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        FavouriteViewHolder viewHolder = (FavouriteViewHolder) holder;  // ViewHolder instance
        Channel channel = channels.get(position);  // Channel instance

        boolean checkFavouriteImages = false;  // enable or disable favourite images

        // Read on each bind. Only the exact value "on" enables logos; a missing key (read as
        // "off"), any other value, or an exception while reading leaves them off.
        try {
            SharedPreferences preferences = context.getSharedPreferences("Favourite Images", Context.MODE_PRIVATE);
            String checkPref = preferences.getString("enableFavouriteImages", "off");
            if (checkPref.equals("on")) {
                checkFavouriteImages = true;
            }
        } catch (Exception e) {
            checkFavouriteImages = false;
        }

        if (checkFavouriteImages) {
            Uri imageUri = Uri.parse(channel.logoUrl);
            // getCacheMode must not return null. "on" selects DiskCacheStrategy.ALL; any other value
            // selects DiskCacheStrategy.NONE.
            String checkDiskCache = LayoutUtils.getCacheMode(context);
            // The two branches differ only in disk caching. sizeMultiplier(0.25f) decodes at a
            // quarter of the view size, and the transparent drawable covers loading, error and a
            // null model.
            if (checkDiskCache.equals("on")) {
                Glide.with(context)
                        .asBitmap()
                        .load(imageUri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .sizeMultiplier(0.25f)
                        .placeholder(R.drawable.transparent)
                        .error(R.drawable.transparent)
                        .fallback(R.drawable.transparent)
                        .into(viewHolder.logo)
                        .clearOnDetach();
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(imageUri)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .sizeMultiplier(0.25f)
                        .placeholder(R.drawable.transparent)
                        .error(R.drawable.transparent)
                        .fallback(R.drawable.transparent)
                        .into(viewHolder.logo)
                        .clearOnDetach();
            }
        } else {
            // Loading the transparent drawable when images are off replaces any logo left in a
            // recycled holder; clearOnDetach stops the load if the view is detached.
            Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.transparent)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .sizeMultiplier(0.25f)
                    .placeholder(R.drawable.transparent)
                    .error(R.drawable.transparent)
                    .fallback(R.drawable.transparent)
                    .into(viewHolder.logo)
                    .clearOnDetach();
        }

        // Fields are copied as they are; a null value shows as empty text.
        viewHolder.channelId.setText(channel.id);
        viewHolder.logoUrl.setText(channel.logoUrl);
        viewHolder.groupName.setText(channel.groupName);
        viewHolder.channelName.setText(channel.name);
        viewHolder.server1.setText(channel.server1);
        viewHolder.server2.setText(channel.server2);
        viewHolder.server3.setText(channel.server3);
        viewHolder.server4.setText(channel.server4);
        viewHolder.server5.setText(channel.server5);
        viewHolder.server6.setText(channel.server6);
        viewHolder.server7.setText(channel.server7);
        viewHolder.server8.setText(channel.server8);
        viewHolder.server9.setText(channel.server9);
        viewHolder.server10.setText(channel.server10);
        viewHolder.category.setText(channel.category);
        viewHolder.language.setText(channel.language);
        viewHolder.description.setText(channel.description);
    }
}
