/*
 * ButterKnife binding for PlayingPlayerFragment: the constructor looks up the cover image and the
 * empty-screen ad container by id and assigns them to the fragment's fields, failing if either is
 * missing or of the wrong type, and unbind clears them.
 */
package com.media.music.ui.player.fragments.player;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;
import com.media.music.ui.custom.CircleImageView;

public class PlayingPlayerFragment_ViewBinding extends BaseFragment_ViewBinding {
  private PlayingPlayerFragment playingFragment;

  public PlayingPlayerFragment_ViewBinding(PlayingPlayerFragment playingFragment, View view) {
    super(playingFragment, view);
    this.playingFragment = playingFragment;

    playingFragment.ivSongAvatar = Utils.findRequiredViewAsType(view, R.id.iv_song_avatar, "field 'ivSongAvatar'", CircleImageView.class);
    playingFragment.llAdsContainerEmpty = Utils.findRequiredViewAsType(view, R.id.ll_ads_container_empty, "field 'llAdsContainerEmpty'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PlayingPlayerFragment playingFragment = this.playingFragment;
    // A second unbind throws, because the first one clears the fragment reference.
    if (playingFragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.playingFragment = null;

    playingFragment.ivSongAvatar = null;
    playingFragment.llAdsContainerEmpty = null;

    super.unbind();
  }
}
