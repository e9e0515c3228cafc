/*
 * Connects ExcludeSongActivity's toolbar, bottom banner container and themed container view to the
 * activity's fields, after the base binding has handled its own views. The constructor fails
 * through Utils, naming the field, if a required view is missing or has the wrong type. unbind
 * clears the three fields before delegating to the base unbind, and may run only once.
 */
package com.media.music.ui.exclude;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

public class ExcludeSongActivity_ViewBinding extends BaseActivity_ViewBinding {
    private ExcludeSongActivity target;

    public ExcludeSongActivity_ViewBinding(ExcludeSongActivity target, View source) {
        super(target, source);

        this.target = target;

        target.toolbarExcludeSongs = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbarExcludeSongs'", Toolbar.class);
        target.llBannerBottom = Utils.findRequiredViewAsType(source, R.id.ll_banner_bottom, "field 'llBannerBottom'", LinearLayout.class);
        target.container = Utils.findRequiredView(source, com.utility.R.id.container, "field 'container'");
    }

    @Override
    public void unbind() {
        ExcludeSongActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.toolbarExcludeSongs = null;
        target.llBannerBottom = null;
        target.container = null;

        super.unbind();
    }
}
