package com.media.music.ui.exclude;

import com.media.music.ui.base.BaseFragment;

/**
 * Base of the two folder lists of ExcludeSongActivity.
 */
public abstract class ExcludeBaseFragment extends BaseFragment {

    /**
     * Called by the host after the screen stacked above this one has closed, so this list is in
     * view again: its ad hook runs (an empty list places its ad).
     */
    public void handleBackPressed() {
        loadAds();
    }
}
