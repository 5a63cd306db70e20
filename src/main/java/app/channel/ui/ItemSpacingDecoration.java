/*
 * Adds an equal inset on every side of each RecyclerView item, using the R.dimen.five dimension.
 */
package app.channel.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.weldera.ontv_hd.R;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    public final int spacing;

    public ItemSpacingDecoration(Context context) {
        // getDimensionPixelSize gives whole pixels, and the value is fixed for the lifetime of
        // this decoration.
        this.spacing = context.getResources().getDimensionPixelSize(R.dimen.five);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
