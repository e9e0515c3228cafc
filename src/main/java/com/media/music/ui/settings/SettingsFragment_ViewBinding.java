/*
 * A view binder for SettingsFragment. The constructor looks up each required view in the
 * fragment's layout, stores it in the fragment's fields and attaches listeners that call the
 * fragment's handlers. It uses touch listeners for two switches, checked-change listeners for
 * three others and click listeners for the rows. Every view that gets a listener is also kept in a
 * field of this binder, so unbind can detach that exact listener later. unbind must run exactly
 * once, after the constructor, and it then hands over to the base binder.
 */
package com.media.music.ui.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.ui.base.BaseFragment_ViewBinding;

/**
 * Binds SettingsFragment's views and routes the rows' clicks, the switches' checked changes and
 * the touch-driven switches to its handlers. unbind() undoes all of it.
 */
public class SettingsFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * The bound fragment. unbind sets it to null first, and that null is how a second unbind call
     * is detected.
     */
    private SettingsFragment target;
    /**
     * Views kept only so that unbind can remove their listeners. Each one is set in the
     * constructor and cleared in unbind.
     */
    private View swHideSongView;
    private View llSettingsGiftView;
    private View llSettingsGetProVersionView;
    private View tgAlbumTypeView;
    private View tgShakeChangeSongView;
    private View llSettingsShakeChangeSongView;
    private View tgPlayLockscreenView;
    private View tgFadeVolumeView;
    private View llSettingsFadeVolumeView;
    private View swRememberPlayedPositionView;
    private View llSettingsAlbumTypeView;
    private View llSettingsPlayOnLockScreenView;
    private View llSettingsScanMusicView;
    private View llSettingsExcludeSongsView;
    /**
     * This view's handler is onShowRememberNote, not an album-type handler.
     */
    private View llSettingsAlbumTypeDetailView;
    private View llSettingsFeedbackView;
    private View llSettingsRateAppView;
    private View llSettingsThemesView;
    private View llSettingsLanguageView;
    private View llSettingsShareAppView;
    private View llSettingsHidenTabsView;
    private View llSettingsHideDurationsView;
    private View llSettingsTimerView;
    private View llSettingsSmartShareView;

    public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
        // The base binder handles the bindings it declares before this one adds the settings
        // views.
        super(target, source);

        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout. The description string,
        // naming the field and handler, only appears in that exception's message.
        view = Utils.findRequiredView(source, R.id.sw_hide_song, "field 'sw_hide_song' and method 'onSwitchHideSong'");
        // castView checks that the view really is a SwitchCompat and throws if it is not.
        target.sw_hide_song = Utils.castView(view, R.id.sw_hide_song, "field 'sw_hide_song'", SwitchCompat.class);
        swHideSongView = view;
        // This switch is driven by touch instead of checked changes. Android treats a true return
        // from onTouch as a consumed touch, so the handler's result decides whether the switch
        // also handles the touch itself.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                // castParam casts the touched view to SwitchCompat before passing it, so the
                // handler receives the switch with its own type.
                return target.onSwitchHideSong(Utils.castParam(p0, "onTouch", 0, "onSwitchHideSong", 0, SwitchCompat.class), p1);
            }
        });
        // These two text views are only looked up and typed. They get no listener, so unbind only
        // clears their fields.
        target.tv_hide_short_time = Utils.findRequiredViewAsType(source, R.id.tv_hide_short_time, "field 'tv_hide_short_time'", TextView.class);
        target.tvSettingsVersion = Utils.findRequiredViewAsType(source, R.id.tv_settings_version, "field 'tvSettingsVersion'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_settings_gift, "field 'rlGift' and method 'onOpenGift'");
        target.rlGift = Utils.castView(view, R.id.ll_settings_gift, "field 'rlGift'", RelativeLayout.class);
        llSettingsGiftView = view;
        // ButterKnife's debouncing listener drops a click that follows another too quickly. This
        // keeps a double tap from opening the same screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOpenGift();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_get_pro_version, "field 'llGetProVersion' and method 'onGetProVersion'");
        target.llGetProVersion = Utils.castView(view, R.id.ll_settings_get_pro_version, "field 'llGetProVersion'", LinearLayout.class);
        llSettingsGetProVersionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGetProVersion();
            }
        });
        view = Utils.findRequiredView(source, R.id.tg_album_type, "field 'swAlbumType' and method 'onCheckedChanged'");
        target.swAlbumType = Utils.castView(view, R.id.tg_album_type, "field 'swAlbumType'", SwitchCompat.class);
        tgAlbumTypeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                // The handler gets both the button and its new state. The same pattern is repeated
                // for the shake and fade-volume switches.
                target.onCheckedChanged(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.tg_shake_change_song, "field 'swShakeHand' and method 'onCheckedChangeShakeSong'");
        target.swShakeHand = Utils.castView(view, R.id.tg_shake_change_song, "field 'swShakeHand'", SwitchCompat.class);
        tgShakeChangeSongView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChangeShakeSong(p0, p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_shake_change_song, "field 'llSettingShakeChangeSong' and method 'onClickShakeHand'");
        // The row is stored as a plain View, so no castView check applies here. The same holds for
        // llSettingFadeVolume.
        target.llSettingShakeChangeSong = view;
        llSettingsShakeChangeSongView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickShakeHand();
            }
        });
        // This is the second touch-driven switch. Like sw_hide_song, it hands the handler a
        // SwitchCompat and returns the handler's consumed flag.
        view = Utils.findRequiredView(source, R.id.tg_play_lockscreen, "field 'swLockScreen' and method 'onSwitchLockScreen'");
        target.swLockScreen = Utils.castView(view, R.id.tg_play_lockscreen, "field 'swLockScreen'", SwitchCompat.class);
        tgPlayLockscreenView = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View p0, MotionEvent p1) {
                return target.onSwitchLockScreen(Utils.castParam(p0, "onTouch", 0, "onSwitchLockScreen", 0, SwitchCompat.class), p1);
            }
        });
        view = Utils.findRequiredView(source, R.id.tg_fade_volume, "field 'swFadeVolume' and method 'onCheckedChangedFadeVolume'");
        target.swFadeVolume = Utils.castView(view, R.id.tg_fade_volume, "field 'swFadeVolume'", SwitchCompat.class);
        tgFadeVolumeView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedChangedFadeVolume(p0, p1);
            }
        });
        // The language label has no listener. Clicks go to the ll_settings_language row bound
        // further down.
        target.tvSettingLanauge = Utils.findRequiredViewAsType(source, R.id.tv_settings_language, "field 'tvSettingLanauge'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_settings_fade_volume, "field 'llSettingFadeVolume' and method 'onClickFadeVolume'");
        target.llSettingFadeVolume = view;
        llSettingsFadeVolumeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFadeVolume();
            }
        });
        // This is the third checked-change switch. Unlike the first two, its row has no separate
        // click binding.
        view = Utils.findRequiredView(source, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition' and method 'onCheckedRememberLocation'");
        target.swRememberPlayedPosition = Utils.castView(view, R.id.sw_remember_played_position, "field 'swRememberPlayedPosition'", SwitchCompat.class);
        swRememberPlayedPositionView = view;
        ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton p0, boolean p1) {
                target.onCheckedRememberLocation(p0, p1);
            }
        });
        // From here on, each row gets only a listener and no field in the fragment. The binder
        // keeps the view solely for unbind.
        view = Utils.findRequiredView(source, R.id.ll_settings_album_type, "method 'OnClick'");
        llSettingsAlbumTypeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // This is the only click handler that receives the clicked view. The others take
                // no arguments.
                target.OnClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_play_on_lock_screen, "method 'onClickPlayOnScreen'");
        llSettingsPlayOnLockScreenView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickPlayOnScreen();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_scan_music, "method 'onScanMusic'");
        llSettingsScanMusicView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onScanMusic();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_exclude_songs, "method 'onExcludeSongs'");
        llSettingsExcludeSongsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onExcludeSongs();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_album_type_detail, "method 'onShowRememberNote'");
        llSettingsAlbumTypeDetailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShowRememberNote();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_feedback, "method 'onFeedback'");
        llSettingsFeedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFeedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_rate_app, "method 'onRateUs'");
        llSettingsRateAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRateUs();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_themes, "method 'onChangeThemes'");
        llSettingsThemesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeThemes();
            }
        });
        // The handler names are used exactly as the fragment spells them, for example
        // onChangeLanague. Renaming a method in the fragment means updating its call here.
        view = Utils.findRequiredView(source, R.id.ll_settings_language, "method 'onChangeLanague'");
        llSettingsLanguageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onChangeLanague();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_share_app, "method 'onShareApp'");
        llSettingsShareAppView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onShareApp();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_hiden_tabs, "method 'onHidenTabs'");
        llSettingsHidenTabsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHidenTabs();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_hide_durations, "method 'onDurationHideSong'");
        llSettingsHideDurationsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDurationHideSong();
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_settings_timer, "method 'onSleepTimer'");
        llSettingsTimerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSleepTimer();
            }
        });
        // This is the last binding, and its row presumably leads to the share-key dialog.
        view = Utils.findRequiredView(source, R.id.ll_settings_smart_share, "method 'onClickSmartShare'");
        llSettingsSmartShareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSmartShare();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsFragment target = this.target;
        // Clearing twice is a programming error and fails fast. The target is set to null before
        // any other step, so a repeat call always reaches this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fragment's view fields stops it from holding views after it is unbound.
        target.sw_hide_song = null;
        target.tv_hide_short_time = null;
        target.tvSettingsVersion = null;
        target.rlGift = null;
        target.llGetProVersion = null;
        target.swAlbumType = null;
        target.swShakeHand = null;
        target.llSettingShakeChangeSong = null;
        target.swLockScreen = null;
        target.swFadeVolume = null;
        target.tvSettingLanauge = null;
        target.llSettingFadeVolume = null;
        target.swRememberPlayedPosition = null;

        // Each listener is removed from the same view it was attached to, and the binder's
        // reference is then dropped. Touch, click and checked-change listeners are each removed
        // with their own setter.
        swHideSongView.setOnTouchListener(null);
        swHideSongView = null;
        llSettingsGiftView.setOnClickListener(null);
        llSettingsGiftView = null;
        llSettingsGetProVersionView.setOnClickListener(null);
        llSettingsGetProVersionView = null;
        ((CompoundButton) tgAlbumTypeView).setOnCheckedChangeListener(null);
        tgAlbumTypeView = null;
        ((CompoundButton) tgShakeChangeSongView).setOnCheckedChangeListener(null);
        tgShakeChangeSongView = null;
        llSettingsShakeChangeSongView.setOnClickListener(null);
        llSettingsShakeChangeSongView = null;
        tgPlayLockscreenView.setOnTouchListener(null);
        tgPlayLockscreenView = null;
        ((CompoundButton) tgFadeVolumeView).setOnCheckedChangeListener(null);
        tgFadeVolumeView = null;
        llSettingsFadeVolumeView.setOnClickListener(null);
        llSettingsFadeVolumeView = null;
        ((CompoundButton) swRememberPlayedPositionView).setOnCheckedChangeListener(null);
        swRememberPlayedPositionView = null;
        llSettingsAlbumTypeView.setOnClickListener(null);
        llSettingsAlbumTypeView = null;
        llSettingsPlayOnLockScreenView.setOnClickListener(null);
        llSettingsPlayOnLockScreenView = null;
        llSettingsScanMusicView.setOnClickListener(null);
        llSettingsScanMusicView = null;
        llSettingsExcludeSongsView.setOnClickListener(null);
        llSettingsExcludeSongsView = null;
        llSettingsAlbumTypeDetailView.setOnClickListener(null);
        llSettingsAlbumTypeDetailView = null;
        llSettingsFeedbackView.setOnClickListener(null);
        llSettingsFeedbackView = null;
        llSettingsRateAppView.setOnClickListener(null);
        llSettingsRateAppView = null;
        llSettingsThemesView.setOnClickListener(null);
        llSettingsThemesView = null;
        llSettingsLanguageView.setOnClickListener(null);
        llSettingsLanguageView = null;
        llSettingsShareAppView.setOnClickListener(null);
        llSettingsShareAppView = null;
        llSettingsHidenTabsView.setOnClickListener(null);
        llSettingsHidenTabsView = null;
        llSettingsHideDurationsView.setOnClickListener(null);
        llSettingsHideDurationsView = null;
        llSettingsTimerView.setOnClickListener(null);
        llSettingsTimerView = null;
        llSettingsSmartShareView.setOnClickListener(null);
        llSettingsSmartShareView = null;

        // The base binder is released last, after all of this class's bindings are gone.
        super.unbind();
    }
}
