package com.media.music.ui.custom;

import android.support.v7.widget.RecyclerView;

/**
 * Reports the direction of a scroll once it passes a few pixels.
 */
public abstract class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    private static final int THRESHOLD = 10;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > THRESHOLD) {
            onScrollUp();
        } else if (dy < -THRESHOLD) {
            onScrollDown();
        }
    }

    public abstract void onScrollUp();

    public abstract void onScrollDown();
}
