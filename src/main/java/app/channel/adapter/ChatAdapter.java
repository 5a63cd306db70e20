/*
 * Binds ChatMessage objects to a RecyclerView and picks each row's layout by comparing the
 * message's userName with currentUser. getItemViewType returns 1 for the current user's messages
 * and 2 for everyone else's, onCreateViewHolder inflates the self or others layout to match, and
 * onBindViewHolder fills in the sender photo, name, text and formatted time. Photos are loaded
 * through Glide with rounded corners, fall back to the logo drawable when the URL is empty, and
 * are disk-cached according to LayoutUtils.getCacheMode. Taps on a message's container are
 * throttled per holder and forwarded to the ItemClickListener with the adapter position.
 */
package app.channel.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.DateFormat;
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import util.layout.LayoutUtils;

import com.weldera.ontv_hd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<ChatMessage> messages;
    public final Context context;
    public final String currentUser;
    public final ItemClickListener clickListener;
    public View currentView;
    /**
     * The position passed to the most recent onBindViewHolder call; RecyclerView binds rows in its
     * own order, so this is not the selected or visible row.
     */
    public int position;

    public ChatAdapter(ArrayList<ChatMessage> list, Context context, String currentUser, ItemClickListener listener) {
        this.messages = list;
        this.context = context;
        this.currentUser = currentUser;
        this.clickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A case-sensitive comparison that calls equals on userName, so userName must not be null.
        // Example: with currentUser "user1", a message from "user1" is type 1 and one from "User1"
        // is type 2.
        if (messages.get(position).userName.equals(currentUser)) {
            return 1;  // self message
        } else {
            return 2;  // other message
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * Holds a row's photo, name, message and time views; only the container is registered for
     * clicks.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        /**
         * A weak reference, so a holder on its own does not keep the listener reachable.
         */
        public final WeakReference<ItemClickListener> listenerRef;
        public final RelativeLayout container;
        public final TextView userName, message, timeStamp;
        public final ImageView photo;

        public ChatViewHolder(View v, ItemClickListener listener) {
            super(v);

            listenerRef = new WeakReference<>(listener);

            container = v.findViewById(R.id.LCI_Container);

            photo = v.findViewById(R.id.LCI_Photo);
            userName = v.findViewById(R.id.LCI_TextUserName);
            message = v.findViewById(R.id.LCI_TextMessage);
            timeStamp = v.findViewById(R.id.LCI_TextTimeStamp);

            container.setOnClickListener(this);
        }

        // Time of the last tap that got through, so a second tap within a second is ignored.
        long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            // Within one holder, a tap less than 1000 ms after the last accepted one is dropped.
            // Example: accepted at 3000 ms, dropped at 3999 ms, accepted again at 4000 ms.
            if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
                return;
            }
            lastClickTime = SystemClock.elapsedRealtime();
            listenerRef.get().onItemClick(getAdapterPosition(), v);
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves a long press unconsumed; no long-click listener is registered
            // in the constructor.
            return false;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 1) {
            // Inflates with the adapter's context rather than the parent's; attachToRoot is false
            // because RecyclerView adds the view itself.
            currentView = LayoutInflater.from(context).inflate(R.layout.msc_chat_custom_item_self, parent, false);
        } else if (viewType == 2) {
            currentView = LayoutInflater.from(context).inflate(R.layout.msc_chat_custom_item_others, parent, false);
        }

        return new ChatViewHolder(currentView, clickListener);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        ChatViewHolder viewHolder = (ChatViewHolder) holder;  // ViewHolder instance
        ChatMessage message = messages.get(position);  // chat message instance

        String imageUrl = message.photoUrl;  // message photo url
        // The parsed Uri is used only in the branch for a non-empty URL.
        Uri imageUri = Uri.parse(imageUrl);  // parse uri string

        // An empty URL loads the logo drawable instead. All four branches share the RoundedCorners(15) option
        // and the logo placeholders; they differ only in source and cache option.
        if (imageUrl.equals("")) {
            // getCacheMode must not return null. "on" selects DiskCacheStrategy.ALL; any other value
            // selects DiskCacheStrategy.NONE.
            String checkDiskCache = LayoutUtils.getCacheMode(context);
            if (checkDiskCache.equals("on")) {
                // Uses the logo drawable both as the image and as placeholder, error and fallback.
                // sizeMultiplier(0.25f) decodes at a quarter of the view size, and clearOnDetach
                // stops the load when the view is detached.
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.logo)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .sizeMultiplier(0.25f)
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .fallback(R.drawable.logo)
                        .into(viewHolder.photo)
                        .clearOnDetach();
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.logo)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .sizeMultiplier(0.25f)
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .fallback(R.drawable.logo)
                        .into(viewHolder.photo)
                        .clearOnDetach();
            }
        } else {
            // Same cache check as the empty-URL branch. Here the remote photo is loaded, and the
            // logo shows while it loads or if it fails.
            String checkDiskCache = LayoutUtils.getCacheMode(context);
            if (checkDiskCache.equals("on")) {
                Glide.with(context)
                        .asBitmap()
                        .load(imageUri)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .sizeMultiplier(0.25f)
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .fallback(R.drawable.logo)
                        .into(viewHolder.photo)
                        .clearOnDetach();
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(imageUri)
                        .apply(RequestOptions.bitmapTransform(new RoundedCorners(15)))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .sizeMultiplier(0.25f)
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo)
                        .fallback(R.drawable.logo)
                        .into(viewHolder.photo)
                        .clearOnDetach();
            }
        }

        viewHolder.userName.setText(message.userName);
        // The timestamp below is read as milliseconds since the epoch and shown in the device's
        // time zone, day first, with a 24-hour clock.
        viewHolder.message.setText(message.message);
        // format timestamp
        String timeStamp = DateFormat.format("dd/MM/yyyy - HH:mm:ss", new java.util.Date(message.timestamp)).toString();
        // set timestamp
        viewHolder.timeStamp.setText(timeStamp);
        // getWidth is 0 until the view has been laid out, so this only affects a container that
        // has already been measured. One wider than 250 px gets a minimum width of 250 px.
        if (viewHolder.container.getWidth() > 250) {
            viewHolder.container.setMinimumWidth(250);
        }
        this.position = position;
    }
}
