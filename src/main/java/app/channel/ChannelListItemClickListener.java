/*
 * Routes taps on a channel list row to the ChannelListFragment it was built with. A tap on the row
 * wrapper opens details, and a tap on the like image adds the channel to favourites; the tapped
 * view is passed along.
 */
package app.channel;

import android.view.View;

import app.channel.ui.ItemClickListener;

import com.weldera.ontv_hd.R;

public class ChannelListItemClickListener implements ItemClickListener {
    public final ChannelListFragment channelListFragment;

    public ChannelListItemClickListener(ChannelListFragment channelListFragment) {
        this.channelListFragment = channelListFragment;
    }

    @Override
    public void onItemClick(int position, View v) {
        // The position argument is not used; the view id alone picks the action, and an id that
        // matches neither check does nothing.
        if (R.id.LIC_Wrapper == v.getId()) {
            ChannelListFragment.openDetails(channelListFragment, v);
        }

        if (R.id.LIC_ImageLike == v.getId()) {
            ChannelListFragment.addToFavourites(channelListFragment, v);
        }
    }
}
