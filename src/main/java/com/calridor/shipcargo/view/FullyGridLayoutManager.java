package com.calridor.shipcargo.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * A grid that shows all its rows inside a scrolling form. Support 28's GridLayoutManager already measures
 * every row when the RecyclerView's height is wrap_content, so nothing more is needed.
 */
public class FullyGridLayoutManager extends GridLayoutManager {
    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
