/*
 * Binds a list of Channel groups to RecyclerView rows showing each group's flag, name, channel
 * count and last-update date with a relative day label. Every position reports layoutType's
 * ordinal as its view type, so one row layout, grid or linear, serves the whole list. Row taps
 * reach GroupViewHolder, which drops repeats within a second and passes the adapter position to a
 * weakly held ItemClickListener.
 */
package app.channel.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.channel.ui.ItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import util.layout.LayoutUtils;

import com.weldera.ontv_hd.R;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class GroupListAdapter extends RecyclerView.Adapter {

    /**
     * Each constant's ordinal doubles as the view type, matched by both getItemViewType and
     * onCreateViewHolder.
     */
    public enum LayoutType {
        GRID_LIST_LAYOUT,
        LINEAR_LIST_LAYOUT
    }

    /**
     * Held by reference; getItemCount and onBindViewHolder read it directly at bind time.
     */
    public ArrayList<Channel> groups;

    public View currentView;

    public final ItemClickListener listener;

    public final Context context;

    public LayoutType layoutType;

    public GroupListAdapter(ArrayList<Channel> allChannel , Context context, LayoutType layoutType, ItemClickListener listener){
        this.groups = allChannel;
        this.context = context;
        this.layoutType = layoutType;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == LayoutType.GRID_LIST_LAYOUT.ordinal())
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msc_group_custom_rv_grid, parent, false);
        else if (viewType == LayoutType.LINEAR_LIST_LAYOUT.ordinal())
            currentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.msc_group_custom_rv_linear, parent, false);

        return new GroupViewHolder(currentView, this.listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        GroupViewHolder viewHolder = (GroupViewHolder) holder;
        Channel group = groups.get(position);

        boolean isFlagsEnabled;
        try {
            // A stored value other than "on" hides flags; a missing key counts as "on", and any
            // exception while reading falls back to showing them.
            isFlagsEnabled = context.getSharedPreferences("Country Images", Context.MODE_PRIVATE)
                    .getString("enableCountryImages", "on").equals("on");

        } catch (Exception e) {
            isFlagsEnabled = true;
        }

        if (isFlagsEnabled) {
            Uri flagUri = Uri.parse(group.flag);
            // "on" keeps both source and decoded images on disk (ALL), otherwise nothing is
            // disk-cached. The image decodes at a quarter of the view size, and the world drawable
            // shows while loading, on failure and for a null model.
            if (LayoutUtils.getCacheMode(context).equals("on")) {
                Glide.with(context)
                        .asDrawable()
                        .load(flagUri)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .sizeMultiplier(0.25f)
                        .placeholder(R.drawable.world)
                        .error(R.drawable.world)
                        .fallback(R.drawable.world)
                        .into(viewHolder.flagImage);
            } else {
                Glide.with(context)
                        .asDrawable()
                        .load(flagUri)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .sizeMultiplier(0.25f)
                        .placeholder(R.drawable.world)
                        .error(R.drawable.world)
                        .fallback(R.drawable.world)
                        .into(viewHolder.flagImage);
            }

        } else {
            // Loading the world drawable through Glide, rather than leaving the view alone,
            // replaces any flag a recycled holder still shows and cancels its pending load.
            Glide.with(context)
                    .asDrawable()
                    .load(R.drawable.world)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .sizeMultiplier(0.25f)
                    .placeholder(R.drawable.world)
                    .error(R.drawable.world)
                    .fallback(R.drawable.world)
                    .into(viewHolder.flagImage);
        }
        viewHolder.groupName.setText(group.name);
        // The total field is shown as the channel count.
        viewHolder.channelCount.setText(group.total + " Active Channels");


        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        String lastUpdateTxt = "";
        try {
            // An empty lastUpdate, or one that fails to parse, leaves the label empty; the
            // ParseException is only printed.
            if (!group.lastUpdate.isEmpty()) {
                Date myDate = formatter.parse(group.lastUpdate);
                if (myDate != null) {

                    Calendar currentCalendar = Calendar.getInstance();

                    long difference = currentCalendar.getTime().getTime() - myDate.getTime();

                    // The parsed date is local midnight and DAYS.convert truncates, so 30 hours
                    // ago gives 1 (yesterday) and 50 hours gives 2 ("2 days ago"). A date less
                    // than a day ahead truncates to 0 and reads as today, while one further ahead
                    // gives a negative count that matches no branch, so the label stays empty.
                    int days = (int) TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS);

                    // Formatting the parsed date again zero-pads day and month, so the label keeps
                    // the dd-MM-yyyy shape even when the stored text did not.
                    String myDateTxt = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(myDate);

                    if (days == 0) {
                        lastUpdateTxt = myDateTxt + " (" + context.getString(R.string.today) + ")";
                    } else if (days == 1) {
                        lastUpdateTxt = myDateTxt + " (" + context.getString(R.string.yesterday) + ")";
                    }else if (days > 1) {
                        lastUpdateTxt = myDateTxt + " (" + days +" "+ context.getString(R.string.days_ago) +")";
                    }
                }
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Set on every bind, even when empty, so a recycled row never keeps another group's date.
        viewHolder.lastUpdate.setText(lastUpdateTxt);
    }

    @Override
    public int getItemViewType(int position) {
        return this.layoutType.ordinal();
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public final RelativeLayout wrapper;
        public final ImageView flagImage;
        public final TextView groupName;
        public final TextView channelCount;
        public final TextView lastUpdate;

        /**
         * A weak reference, so holders do not keep the listener alive; onClick reads it only at
         * click time.
         */
        public final WeakReference<ItemClickListener> listenerRef;

        public GroupViewHolder(@NonNull View itemView, ItemClickListener listener) {
            super(itemView);

            listenerRef = new WeakReference<>(listener);

            wrapper = itemView.findViewById(R.id.LIG_Wrapper);
            flagImage = itemView.findViewById(R.id.LIG_ImageFlag);
            groupName = itemView.findViewById(R.id.LIG_GroupName);
            channelCount = itemView.findViewById(R.id.LIG_ChannelCount);
            lastUpdate = itemView.findViewById(R.id.LIG_LastUpdate);

            wrapper.setOnClickListener(this);

        }

        /**
         * Kept per holder, so the one-second window applies to each row separately.
         */
        private long mLastClickTime = 0;

        @Override
        public void onClick(View view) {
            // ignore repeated clicks within one second
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return;
            }
            // Stamped only for accepted clicks, so with taps at 0, 600 and 1100 ms the first and
            // third pass, since 1100 minus 0 is at least 1000.
            mLastClickTime = SystemClock.elapsedRealtime();

            listenerRef.get().onItemClick(this.getAdapterPosition(), view);

        }

        @Override
        public boolean onLongClick(View view) {
            // TODO: not yet implemented
            return false;
        }
    }
}
