package com.media.music.ui.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Clears what the previous row left in a recycled holder.
     */
    protected void reset() {
    }

    /**
     * Subclasses fill the row after calling super, which clears it first.
     */
    public void bind(int position) {
        reset();
    }
}
