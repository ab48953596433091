package com.calridor.shipcargo.view;

import java.util.Set;

/**
 * Keeps at most one row of a list swiped open: when a row opens, the rows in the shared set are closed
 * and the opening row takes their place; a row that closes leaves the set.
 */
public class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
    private final SwipeListLayout slipListLayout;
    private final Set<SwipeListLayout> sets;

    public MyOnSlipStatusListener(SwipeListLayout slipListLayout, Set<SwipeListLayout> sets) {
        this.slipListLayout = slipListLayout;
        this.sets = sets;
    }

    @Override
    public void onStatusChanged(SwipeListLayout.Status status) {
        if (status == SwipeListLayout.Status.Open) {
            if (sets.size() > 0) {
                for (SwipeListLayout s : sets) {
                    s.setStatus(SwipeListLayout.Status.Close, true);
                    sets.remove(s);
                }
            }
            sets.add(slipListLayout);
        } else {
            if (sets.contains(slipListLayout))
                sets.remove(slipListLayout);
        }
    }

    @Override
    public void onStartCloseAnimation() {
    }

    @Override
    public void onStartOpenAnimation() {
    }
}
