/*
 * Binds FolderDetailsFragment's views and click handlers to a root view, and undoes both. The
 * constructor sets four view fields and attaches debouncing click listeners for shuffle, sort,
 * back and the root container. It keeps each clicked view in its own field so unbind can remove
 * that listener. unbind sets the target fields to null, detaches the four listeners and then runs
 * the base class unbind.
 */
package com.media.music.ui.folder.details;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

public class FolderDetailsFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FolderDetailsFragment target;

  /**
   * These four view fields are held only so that unbind can remove their click listeners.
   */
  private View viewSortList;

  private View viewShuffleAll;

  private View viewBack;

  private View viewRootContainer;

  public FolderDetailsFragment_ViewBinding(final FolderDetailsFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.tvFolderDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_folder_detail_title, "field 'tvFolderDetailTitle'", TextView.class);
    target.rvFolderDetail = Utils.findRequiredViewAsType(source, R.id.rv_folder_detail, "field 'rvFolderDetail'", RecyclerView.class);
    // The shuffle button is both a bound field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.btn_shuft_list, "field 'btnShuffleAll' and method 'shuffAllSong'");
    target.btnShuffleAll = view;
    viewShuffleAll = view;
    // DebouncingOnClickListener ignores a quick repeat click before the first one is handled, so a
    // double tap shuffles once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shuffAllSong();
      }
    });
    target.swipeRefreshFolderDetail = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_folder_detail, "field 'swipeRefreshFolderDetail'", SwipeRefreshLayout.class);
    // The sort button has no field on the fragment; sortListSong receives the clicked view and
    // passes it to the sort menu.
    view = Utils.findRequiredView(source, R.id.btn_sort_list, "method 'sortListSong'");
    viewSortList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sortListSong(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ib_folder_detail_back, "method 'onBack'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBack();
      }
    });
    // Gives the root container a listener whose handler does nothing.
    view = Utils.findRequiredView(source, R.id.root_container, "method 'fakeClick'");
    viewRootContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.fakeClick();
      }
    });
  }

  @Override
  public void unbind() {
    FolderDetailsFragment target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFolderDetailTitle = null;
    target.rvFolderDetail = null;
    target.btnShuffleAll = null;
    target.swipeRefreshFolderDetail = null;

    // The listeners are removed so these views no longer reach the fragment through the anonymous
    // classes, which capture target.
    viewShuffleAll.setOnClickListener(null);
    viewShuffleAll = null;
    viewSortList.setOnClickListener(null);
    viewSortList = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRootContainer.setOnClickListener(null);
    viewRootContainer = null;

    super.unbind();
  }
}
