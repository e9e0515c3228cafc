/*
 * Binds AudioFragment's annotated fields and handlers to the views of its layout and undoes that
 * binding. The constructor looks up each required view by id, assigns the fragment's fields, and
 * installs a touch listener that forwards to switchStatus and debounced click listeners that
 * forward to fakeClick. The views that get listeners are kept in fields so unbind can remove them.
 * unbind works once: it nulls the fragment's fields, clears the listeners, then calls the base
 * unbind, and a second call throws.
 */
package com.media.music.ui.folder.tree;

import android.annotation.SuppressLint;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

public class AudioFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Set to null in unbind, and a null value marks the bindings as already cleared.
   */
  private AudioFragment target;

  private View switchView;

  private View searchBoxView;

  private View rootContainerView;

  /**
   * The lint check is suppressed because the touch listener below consumes events without calling
   * performClick.
   */
  @SuppressLint("ClickableViewAccessibility")
  public AudioFragment_ViewBinding(final AudioFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each findRequired lookup throws if the id is missing from the layout, using the quoted
    // description in its message.
    target.rvFolder = Utils.findRequiredViewAsType(source, R.id.rv_audio, "field 'rvFolder'", RecyclerView.class);
    View view = Utils.findRequiredView(source, R.id.btn_show_root, "field 'swShowRoot' and method 'switchStatus'");
    target.swShowRoot = Utils.castView(view, R.id.btn_show_root, "field 'swShowRoot'", SwitchCompat.class);
    switchView = view;
    // Returns switchStatus's result, which is always true, so the switch's own touch handling
    // never runs.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.switchStatus(Utils.castParam(p0, "onTouch", 0, "switchStatus", 0, SwitchCompat.class), p1);
      }
    });
    target.swipeRefreshFolders = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folders, "field 'swipeRefreshFolders'", SwipeRefreshLayout.class);
    target.tvCurrentPath = Utils.findRequiredViewAsType(source, R.id.tv_current_path, "field 'tvCurrentPath'", TextView.class);
    target.ivSongNoSong = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivSongNoSong'", ImageView.class);
    target.tvSongNoSong = Utils.findRequiredViewAsType(source, R.id.tv_no_data, "field 'tvSongNoSong'", TextView.class);
    target.llAdsContainerEmptySong = Utils.findRequiredViewAsType(source, R.id.ll_ads_container_empty, "field 'llAdsContainerEmptySong'", LinearLayout.class);
    // box_search is bound as boxSearch and also routed to fakeClick. root_container below is
    // only routed to fakeClick and gets no field.
    view = Utils.findRequiredView(source, R.id.box_search, "field 'boxSearch' and method 'fakeClick'");
    target.boxSearch = view;
    searchBoxView = view;
    // DebouncingOnClickListener drops further clicks that arrive before its first click has been
    // handled and reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    rootContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.fakeClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioFragment target = this.target;
    // A second unbind call fails here instead of touching fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFolder = null;
    target.swShowRoot = null;
    target.swipeRefreshFolders = null;
    target.tvCurrentPath = null;
    target.ivSongNoSong = null;
    target.tvSongNoSong = null;
    target.llAdsContainerEmptySong = null;
    target.boxSearch = null;

    // The listeners are removed so these views stop holding references to the fragment.
    switchView.setOnTouchListener(null);
    switchView = null;
    searchBoxView.setOnClickListener(null);
    searchBoxView = null;
    rootContainerView.setOnClickListener(null);
    rootContainerView = null;

    super.unbind();
  }
}
