/*
 * Handles taps in the channel search list for the search activity. The row wrapper leads to the
 * channel's details, and the like image adds the channel to favourites.
 */
package app.channel;

import android.view.View;

import app.channel.ui.ItemClickListener;

import com.weldera.ontv_hd.Act_Channel_Search;
import com.weldera.ontv_hd.R;

public class ChannelSearchRowClickListener implements ItemClickListener {
    public final Act_Channel_Search searchActivity;

    public ChannelSearchRowClickListener(Act_Channel_Search searchActivity) {
        this.searchActivity = searchActivity;
    }

    @Override
    public void onItemClick(int position, View v) {
        // The decision rests on the view id alone; the position is unused, and an unmatched id has
        // no effect.
        if (R.id.LIC_Wrapper == v.getId()) {
            Act_Channel_Search.openDetails(searchActivity, v);
        }
        if (R.id.LIC_ImageLike == v.getId()) {
            Act_Channel_Search.addToFavourite(searchActivity, v);
        }
    }
}
