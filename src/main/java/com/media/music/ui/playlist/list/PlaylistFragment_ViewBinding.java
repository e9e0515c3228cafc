/*
 * Connects PlaylistFragment's fields to views in the inflated layout by id and forwards clicks and
 * text changes to the fragment's handler methods. A required lookup fails with a message naming
 * the field or method when the view is missing or has the wrong type. Every view that gets a
 * listener is also kept in a field here, so unbind can remove that listener. unbind sets all bound
 * fields to null, detaches the listeners and can succeed only once.
 */
package com.media.music.ui.playlist.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

public class PlaylistFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Becomes null in unbind; a second unbind sees the null and throws.
     */
    private PlaylistFragment target;

    /**
     * Kept only so unbind can remove its click listener.
     */
    private View viewSongSearch;

    private View viewSearchInput;

    /**
     * Kept because removeTextChangedListener needs the same watcher instance that was added.
     */
    private TextWatcher searchInputTextWatcher;

    private View viewSearchTitle;

    private View viewSortList;

    private View viewClearSearchText;

    public PlaylistFragment_ViewBinding(final PlaylistFragment target, View source) {
        // The superclass binds its own fields first.
        super(target, source);

        this.target = target;

        View view;
        target.rvPlaylist = Utils.findRequiredViewAsType(source, R.id.rv_playlist, "field 'rvPlaylist'", RecyclerView.class);
        target.swipeRefreshPlaylist = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_playlist, "field 'swipeRefreshPlaylist'", SwipeRefreshLayout.class);
        target.ivPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivPlaylistNoPlaylist'", ImageView.class);
        target.tvPlaylistNoPlaylist = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvPlaylistNoPlaylist'", TextView.class);
        target.llAdsContainerEmptyPlaylist = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyPlaylist'", LinearLayout.class);
        // The search icon is both assigned to a field and given a click handler. castView checks
        // the view's type after the lookup.
        view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibPlayListSearch' and method 'onPlayListSearch'");
        target.ibPlayListSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibPlayListSearch'", ImageView.class);
        viewSongSearch = view;
        // The debouncing listener drops a click that comes too soon after another, so a quick
        // double tap does not toggle the search bar twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayListSearch();
            }
        });
        // The title uses the same handler as the icon, so tapping either one opens the search bar.
        view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvPlayListSearchTitle' and method 'onPlayListSearch'");
        target.tvPlayListSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvPlayListSearchTitle'", TextView.class);
        viewSearchTitle = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPlayListSearch();
            }
        });
        view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvPlayListSearch' and method 'onPlayListTextChanged'");
        target.actvPlayListSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvPlayListSearch'", AutoCompleteTextView.class);
        viewSearchInput = view;
        // Only onTextChanged forwards to the fragment; the before and after callbacks do nothing.
        searchInputTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                target.onPlayListTextChanged(s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        ((TextView) view).addTextChangedListener(searchInputTextWatcher);
        target.rlPlayListSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlPlayListSearch'", RelativeLayout.class);
        // Bound as a plain View, so no type cast is needed.
        target.boxPlayListSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxPlayListSearch'");
        view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListPlayList'");
        target.btnSortList = view;
        viewSortList = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sortListPlayList();
            }
        });
        // The clear button has no field in the fragment, only a handler, so only the view stored
        // here refers to it.
        view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onCleaPlayListSearch'");
        viewClearSearchText = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCleaPlayListSearch();
            }
        });
    }

    @Override
    public void unbind() {
        PlaylistFragment target = this.target;
        // Clearing target first makes any later unbind call fail at this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvPlaylist = null;
        target.swipeRefreshPlaylist = null;
        target.ivPlaylistNoPlaylist = null;
        target.tvPlaylistNoPlaylist = null;
        target.llAdsContainerEmptyPlaylist = null;
        target.ibPlayListSearch = null;
        target.tvPlayListSearchTitle = null;
        target.actvPlayListSearch = null;
        target.rlPlayListSearch = null;
        target.boxPlayListSearch = null;
        target.btnSortList = null;

        // Listeners are removed because each anonymous listener holds the fragment through target.
        viewSongSearch.setOnClickListener(null);
        viewSongSearch = null;
        viewSearchTitle.setOnClickListener(null);
        viewSearchTitle = null;
        ((TextView) viewSearchInput).removeTextChangedListener(searchInputTextWatcher);
        searchInputTextWatcher = null;
        viewSearchInput = null;
        viewSortList.setOnClickListener(null);
        viewSortList = null;
        viewClearSearchText.setOnClickListener(null);
        viewClearSearchText = null;

        // The superclass clears its own bindings last.
        super.unbind();
    }
}
