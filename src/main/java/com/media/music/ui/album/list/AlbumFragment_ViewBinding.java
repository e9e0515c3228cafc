/*
 * Butter Knife binding for the album list fragment. The constructor finds each required view in
 * source, stores it in the fragment's fields, and attaches a text watcher and debounced click
 * listeners that call the fragment's handlers. It keeps its own reference to each view that got a
 * listener so that unbind can detach them. unbind must run once; afterwards the fragment's fields
 * are null, and the base binding, built first, is cleared last.
 */
package com.media.music.ui.album.list;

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

public class AlbumFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Null after unbind; a second unbind throws on this check.
   */
  private AlbumFragment target;

  private View albumSearchTrackView;

  private TextWatcher albumSearchTrackTextWatcher;

  private View albumSearchView;

  private View searchTitleView;

  private View sortListView;

  private View clearSearchView;

  public AlbumFragment_ViewBinding(final AlbumFragment target, View source) {
    // The base class binds its own fields before this class binds its own.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws, naming the field in its message, when the id is missing from the
    // layout.
    target.rlAlbumSearch = Utils.findRequiredViewAsType(source, R.id.rl_song_search, "field 'rlAlbumSearch'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.actv_song_search_track, "field 'actvAlbumSearch' and method 'onAlbumTextChanged'");
    target.actvAlbumSearch = Utils.castView(view, R.id.actv_song_search_track, "field 'actvAlbumSearch'", AutoCompleteTextView.class);
    albumSearchTrackView = view;
    // Only onTextChanged forwards, so every edit reaches onAlbumTextChanged with the same four
    // arguments; the other two callbacks do nothing.
    albumSearchTrackTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onAlbumTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(albumSearchTrackTextWatcher);
    target.boxAlbumSearch = Utils.findRequiredView(source, R.id.box_search, "field 'boxAlbumSearch'");
    view = Utils.findRequiredView(source, R.id.ib_song_search, "field 'ibAlbumSearch' and method 'onAlbumSearch'");
    target.ibAlbumSearch = Utils.castView(view, R.id.ib_song_search, "field 'ibAlbumSearch'", ImageView.class);
    albumSearchView = view;
    // DebouncingOnClickListener ignores further clicks until a re-enable posted to the main thread
    // has run, so a rapid double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    // The search title and the search icon both call onAlbumSearch, each through its own listener.
    view = Utils.findRequiredView(source, R.id.txt_search_title, "field 'tvAlbumSearchTitle' and method 'onAlbumSearch'");
    target.tvAlbumSearchTitle = Utils.castView(view, R.id.txt_search_title, "field 'tvAlbumSearchTitle'", TextView.class);
    searchTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlbumSearch();
      }
    });
    target.rvAlbums = Utils.findRequiredViewAsType(source, R.id.rv_albums, "field 'rvAlbums'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "field 'btnSortList' and method 'sortListAlbum'");
    // Stored as a plain View, so no cast is needed for this field.
    target.btnSortList = view;
    sortListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sortListAlbum();
      }
    });
    target.tvAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvAlbumNoAlbum'", TextView.class);
    target.ivAlbumNoAlbum = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivAlbumNoAlbum'", ImageView.class);
    target.llAdsContainerEmptyAlbum = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptyAlbum'", LinearLayout.class);
    target.swipeRefreshAlbums = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_albums, "field 'swipeRefreshAlbums'", SwipeRefreshLayout.class);
    // The clear button has no field in the fragment, only a listener, so its view is kept solely
    // here.
    view = Utils.findRequiredView(source, R.id.btn_clear_search_text, "method 'onClearAlbumSearch'");
    clearSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearAlbumSearch();
      }
    });
  }

  @Override
  public void unbind() {
    AlbumFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlAlbumSearch = null;
    target.actvAlbumSearch = null;
    target.boxAlbumSearch = null;
    target.ibAlbumSearch = null;
    target.tvAlbumSearchTitle = null;
    target.rvAlbums = null;
    target.btnSortList = null;
    target.tvAlbumNoAlbum = null;
    target.ivAlbumNoAlbum = null;
    target.llAdsContainerEmptyAlbum = null;
    target.swipeRefreshAlbums = null;

    ((TextView) albumSearchTrackView).removeTextChangedListener(albumSearchTrackTextWatcher);
    // The watcher has just been removed from the text view, so later edits no longer reach the
    // unbound fragment.
    albumSearchTrackTextWatcher = null;
    albumSearchTrackView = null;
    // Listeners are cleared on the views themselves so that views outliving the binding keep no
    // reference to the fragment.
    albumSearchView.setOnClickListener(null);
    albumSearchView = null;
    searchTitleView.setOnClickListener(null);
    searchTitleView = null;
    sortListView.setOnClickListener(null);
    sortListView = null;
    clearSearchView.setOnClickListener(null);
    clearSearchView = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
