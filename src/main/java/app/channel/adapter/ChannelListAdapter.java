/*
 * Binds a list of Channel objects to a RecyclerView, using one of two row layouts, grid or linear,
 * chosen for the whole list by layoutType. getItemViewType turns layoutType into an enum ordinal,
 * onCreateViewHolder inflates the matching layout into a ChannelViewHolder, and onBindViewHolder
 * copies one channel's fields into that holder's views. The logo is loaded with Glide only when
 * the "Channel Images" preference is "on", and the like icon follows the channel's liked value.
 * Taps on the row or on the like icon are throttled per holder and passed to the shared
 * ItemClickListener with the adapter position and the tapped view.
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

public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list passed to the constructor is kept as is, so its size and order are what
     * getItemCount and onBindViewHolder read.
     */
    public ArrayList<Channel> channels;
    public final Context context;
    /**
     * Applies to all rows together; it is not final, and getItemViewType reads it on every call.
     */
    public ChannelLayout layoutType;
    public final ItemClickListener clickListener;
    /**
     * The most recently inflated row view, overwritten by each onCreateViewHolder call and not
     * tied to any one position.
     */
    public View currentView;

    /**
     * The ordinals double as view types: GRID_LIST_LAYOUT is 0 and LINEAR_LIST_LAYOUT is 1.
     */
    public enum ChannelLayout {
        GRID_LIST_LAYOUT,
        LINEAR_LIST_LAYOUT
    }

    public ChannelListAdapter(ArrayList<Channel> list, Context context, ChannelLayout layout, ItemClickListener listener) {
        this.channels = list;
        this.context = context;
        this.layoutType = layout;
        this.clickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, so all rows share one layout at a time. Example: with
        // LINEAR_LIST_LAYOUT each call returns 1, and onCreateViewHolder then inflates the linear
        // layout.
        switch (layoutType) {

            case GRID_LIST_LAYOUT:
                return ChannelLayout.GRID_LIST_LAYOUT.ordinal();
            case LINEAR_LIST_LAYOUT:
                return ChannelLayout.LINEAR_LIST_LAYOUT.ordinal();
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    /**
     * Looks up the row's views once, in the constructor, so binding does not search the view tree
     * again, and forwards taps on the wrapper and the like icon to the listener.
     */
    public static class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * A weak reference, so a holder on its own does not keep the listener reachable.
         */
        public final WeakReference<ItemClickListener> listenerRef;
        public final TextView channelId, logoUrl, groupName, channelName, server1, server2, server3, server4, server5;
        public final TextView server6, server7, server8, server9, server10, category, description, liked, language, position;
        public final ImageView logo, likeImage;
        public final RelativeLayout wrapper;

        public ChannelViewHolder(View v, ItemClickListener listener) {
            super(v);

            listenerRef = new WeakReference<>(listener);

            channelId = v.findViewById(R.id.LIC_ChannelId);
            logoUrl = v.findViewById(R.id.LIC_LogoURL);
            groupName = v.findViewById(R.id.LIC_GroupName);
            channelName = v.findViewById(R.id.LIC_ChannelName);
            server1 = v.findViewById(R.id.LIC_Server1);
            server2 = v.findViewById(R.id.LIC_Server2);
            server3 = v.findViewById(R.id.LIC_Server3);
            server4 = v.findViewById(R.id.LIC_Server4);
            server5 = v.findViewById(R.id.LIC_Server5);
            server6 = v.findViewById(R.id.LIC_Server6);
            server7 = v.findViewById(R.id.LIC_Server7);
            server8 = v.findViewById(R.id.LIC_Server8);
            server9 = v.findViewById(R.id.LIC_Server9);
            server10 = v.findViewById(R.id.LIC_Server10);
            category = v.findViewById(R.id.LIC_Category);
            language = v.findViewById(R.id.LIC_Language);
            description = v.findViewById(R.id.LIC_Description);
            position = v.findViewById(R.id.LIC_Position);

            logo = v.findViewById(R.id.LIC_ImageLogo);

            likeImage = v.findViewById(R.id.LIC_ImageLike);
            liked = v.findViewById(R.id.LIC_Liked);

            wrapper = v.findViewById(R.id.LIC_Wrapper);
            // The wrapper and the like icon both use this holder as their listener, so they share
            // one throttle and the listener tells them apart by the view it receives.
            wrapper.setOnClickListener(this);

            likeImage.setOnClickListener(this);
        }

        // Time of the last tap that got through, so a second tap within a second is ignored.
        long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            // Example: a tap at 5000 ms passes and stores 5000; a tap at 5800 ms is dropped (800 <
            // 1000); one at 6000 ms passes, since 1000 is not below 1000. elapsedRealtime is
            // monotonic, so wall-clock changes do not affect this.
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            // getAdapterPosition gives the row's current place in the adapter, which can differ
            // from the position it was bound at if items have moved.
            listenerRef.get().onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves a long press unconsumed; the constructor registers only click
            // listeners.
            return false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ChannelLayout.GRID_LIST_LAYOUT.ordinal()) {
            // With attachToRoot false the parent's layout params are applied, and RecyclerView
            // attaches the row itself.
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msc_channel_custom_rv_grid, parent, false);
        }

        if (viewType == ChannelLayout.LINEAR_LIST_LAYOUT.ordinal()) {
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msc_channel_custom_rv_linear, parent, false);
        }
        return new ChannelViewHolder(currentView, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ChannelViewHolder viewHolder = (ChannelViewHolder) holder;  // ViewHolder instance
        Channel channel = channels.get(position);  // channel instance

        boolean checkChannelImages = false;  // enable or disable channel images

        // Read on every bind. Only the exact string "on" turns images on; the default "off", any
        // other value, or an exception while reading all leave them off.
        try {
            SharedPreferences preferences = context.getSharedPreferences("Channel Images", Context.MODE_PRIVATE);
            String checkPref = preferences.getString("enableChannelImages", "off");
            if (checkPref.equals("on")) {
                checkChannelImages = true;
            }
        } catch (Exception e) {
            checkChannelImages = false;
        }

        if (checkChannelImages) {
            Uri imageUri;
            // A null logo URL becomes an empty Uri, so Uri.parse is never passed null.
            if (channel.logoUrl == null) {
                imageUri = Uri.parse("");
            } else {
                imageUri = Uri.parse(channel.logoUrl);
            }
            // getCacheMode must not return null. "on" selects DiskCacheStrategy.ALL; any other value
            // selects DiskCacheStrategy.NONE.
            String checkDiskCache = LayoutUtils.getCacheMode(context);
            if (checkDiskCache.equals("on")) {
                // Both branches make the same request apart from the disk cache.
                // sizeMultiplier(0.25f) decodes at a quarter of the view's size, the transparent
                // drawable covers loading, error and a null model, and clearOnDetach stops the
                // load when the view is detached.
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
            // With images off, the transparent drawable is still loaded, so a recycled holder does
            // not keep the previous channel's logo; override(200, 200) fixes the decode size.
            Glide.with(context)
                    .asBitmap()
                    .load(R.drawable.transparent)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .override(200, 200)
                    .placeholder(R.drawable.transparent)
                    .error(R.drawable.transparent)
                    .fallback(R.drawable.transparent)
                    .into(viewHolder.logo)
                    .clearOnDetach();
        }

        // Fields are copied as they are; setText with null shows empty text.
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
        // Moves the like icon to the end of its parent's child order, so it is drawn above its
        // siblings and gets touches first.
        viewHolder.likeImage.bringToFront();
        // Only the exact, case-sensitive "Yes" shows likeon and "No" shows likeoff; a null value
        // is drawn as likeoff.
        if (channel.liked != null) {
            if (channel.liked.equals("Yes")) {
                Glide.with(context)
                        .load(R.drawable.likeon)
                        .into(viewHolder.likeImage)
                        .clearOnDetach();
            } else if (channel.liked.equals("No")) {
                Glide.with(context)
                        .load(R.drawable.likeoff)
                        .into(viewHolder.likeImage)
                        .clearOnDetach();
            }
        } else {
            Glide.with(context)
                    .load(R.drawable.likeoff)
                    .into(viewHolder.likeImage)
                    .clearOnDetach();
        }
        viewHolder.liked.setText(channel.liked);
        // Shows the channel's toString() result rather than the numeric position.
        viewHolder.position.setText(channels.get(position).toString());
    }
}
