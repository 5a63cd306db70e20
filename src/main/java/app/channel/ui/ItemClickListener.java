/*
 * A callback for a click on a list item, given the item's position and its view.
 */
package app.channel.ui;

import android.view.View;

public interface ItemClickListener {

    void onItemClick(int pos, View v);
}
