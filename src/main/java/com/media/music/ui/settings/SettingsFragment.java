/*
 * Runs the settings screen: each row or switch writes its choice to AppPrefs and, where other
 * screens must react, posts a MessageEvent on the default EventBus. ButterKnife binds the views in
 * onCreateView and unbinds them in onDestroyView, and onViewCreated fills them from AppPrefs, so
 * the view fields are usable only between those calls. A rescan snapshots the stored song list,
 * runs MediaScanner with this fragment as listener, and then reports how many scanned songs were
 * not in that snapshot. The language row finds a country code with RxJava off the main thread,
 * shows a single-choice dialog, and recreates the activity after a change.
 */
package com.media.music.ui.settings;

import io.reactivex.Observable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTouch;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.InterstitialAd;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.AppConfig;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.loaders.MediaScanner;
import com.media.music.loaders.SongLoader;
import com.media.music.data.DataManager;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Song;
import com.media.music.pservices.PlayerController;
import com.media.music.ui.base.BaseActivity;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.lockscreen.LockScreenManager;
import com.media.music.ui.player.StopTimerDialogFragment;
import com.media.music.ui.theme.ChangeThemeActivity;
import com.media.music.utils.StoreLinks;
import com.media.music.utils.ToastUtils;
import com.media.music.utils.sendanywheresdk.ReceiverService;
import com.utility.RuntimePermissions;
import com.utility.UtilsLib;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SettingsFragment extends BaseFragment implements MediaScanner.ScanListener {

    @BindView(R.id.sw_hide_song)
    SwitchCompat sw_hide_song;

    @BindView(R.id.tv_hide_short_time)
    TextView tv_hide_short_time;

    @BindView(R.id.tv_settings_version)
    TextView tvSettingsVersion;

    @BindView(R.id.ll_settings_gift)
    RelativeLayout rlGift;
    @BindView(R.id.ll_settings_get_pro_version)
    LinearLayout llGetProVersion;
    @BindView(R.id.tg_album_type)
    SwitchCompat swAlbumType;
    @BindView(R.id.tg_shake_change_song)
    SwitchCompat swShakeHand;
    @BindView(R.id.ll_settings_shake_change_song)
    View llSettingShakeChangeSong;
    @BindView(R.id.tg_play_lockscreen)
    SwitchCompat swLockScreen;


    @BindView(R.id.tg_fade_volume)
    SwitchCompat swFadeVolume;
    @BindView(R.id.tv_settings_language)
    TextView tvSettingLanauge;
    @BindView(R.id.ll_settings_fade_volume)
    View llSettingFadeVolume;

    @BindView(R.id.sw_remember_played_position)
    SwitchCompat swRememberPlayedPosition;
    private InterstitialAd giftAd;
    /**
     * Set to the host activity in onCreate and used by nearly every handler, so it is null before
     * onCreate runs.
     */
    private Context context;
    private int pendingCount = 0;
    private SongLoader songLoader;
    private CountryDetector countryDetector;
    private Unbinder unbinder;

    public SettingsFragment() {
    }

    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is stored rather than looked up each time, and showRestartDialog later
        // casts it to BaseActivity.
        context = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // The Unbinder is kept so that onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(this, view);
        songLoader = new SongLoader(getContext());
        // A new detector is made for each created view and is used only by fetchRemoteCountry.
        countryDetector = new CountryDetector();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindSwitchStates();
        hideProOptions();
        // Shows the default locale's name in that locale's own language, for example "English
        // (United States)" for en_US.
        tvSettingLanauge.setText(context.getString(R.string.lb_st_language) + " - " + Locale.getDefault().getDisplayName(Locale.getDefault()));
    }

    /**
     * Copies every stored preference into its widget, so the screen shows saved values each time
     * the view is rebuilt.
     */
    private void bindSwitchStates() {
        tvSettingsVersion.setText(context.getString(R.string.lbl_app_version) + " 1.0");
        swAlbumType.setChecked(AppPrefs.isAlbumGridView(context));
        swFadeVolume.setChecked(AppPrefs.isFadeVolume(context));
        swShakeHand.setChecked(AppPrefs.isShakeChangeSong(context));
        swLockScreen.setChecked(AppPrefs.isPlayOnLockScreen(context));
        // Re-applies the stored lock-screen state: when it is on, this checks the overlay
        // permission again and either requests it or re-enables LockScreenManager.
        setLockScreenEnabled(swLockScreen.isChecked());
        sw_hide_song.setChecked(AppPrefs.isHideShortSong(context));
        // Called after the switch is set because the label's visibility is read from the stored
        // flag, not from the switch.
        updateHideShortTimeLabel(AppPrefs.getHideShortSongDuration(context));
        swRememberPlayedPosition.setChecked(AppPrefs.isRememberPlayedPosition(context));
    }

    @OnCheckedChanged(R.id.tg_album_type)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setAlbumGridView(context, isChecked);
        EventBus.getDefault().post(new MessageEvent(EventType.GRID_VIEWS));
    }


    @OnClick(R.id.ll_settings_album_type)
    public void OnClick(View view) {
        swAlbumType.setChecked(!swAlbumType.isChecked());
        onCheckedChanged(swAlbumType, swAlbumType.isChecked());
    }

    @OnCheckedChanged(R.id.tg_fade_volume)
    public void onCheckedChangedFadeVolume(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setFadeVolume(context, isChecked);
    }

    @OnCheckedChanged(R.id.sw_remember_played_position)
    public void onCheckedRememberLocation(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setRememberPlayedPosition(context, isChecked);
        // Reads the flag back after saving it, and clears the saved per-song positions only when
        // remembering is now off.
        if (!AppPrefs.isRememberPlayedPosition(context)) {
            DataManager.getInstance().getGreenDAOHelper().clearSongInPlayedPosition();
        }
    }

    @OnClick(R.id.ll_settings_fade_volume)
    public void onClickFadeVolume() {
        swFadeVolume.setChecked(!swFadeVolume.isChecked());
        onCheckedChangedFadeVolume(swFadeVolume, swFadeVolume.isChecked());
    }

    @OnCheckedChanged(R.id.tg_shake_change_song)
    public void onCheckedChangeShakeSong(CompoundButton buttonView, boolean isChecked) {
        AppPrefs.setShakeChangeSong(context, isChecked);
        // Also updates the player's shake setting straight away, not only the stored preference.
        PlayerController.setShakeEnabled(isChecked);
    }

    @OnClick(R.id.ll_settings_shake_change_song)
    public void onClickShakeHand() {
        swShakeHand.setChecked(!swShakeHand.isChecked());
        onCheckedChangeShakeSong(swShakeHand, swShakeHand.isChecked());
    }

    @OnClick(R.id.ll_settings_play_on_lock_screen)
    public void onClickPlayOnScreen() {
        setLockScreenEnabled(!swLockScreen.isChecked());
    }

    @OnTouch(R.id.tg_play_lockscreen)
    public boolean onSwitchLockScreen(SwitchCompat switchCompat, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            setLockScreenEnabled(!swLockScreen.isChecked());
        }
        return true;
    }

    /**
     * Turning on needs overlay permission: without it, the permission is requested and the switch
     * and preference are left unchanged. With it, or when turning off, the switch, the stored flag
     * and LockScreenManager are all updated together.
     */
    public void setLockScreenEnabled(boolean enable) {
        if (enable) {
            if (!RuntimePermissions.checkOverlayPermission(context)) {
                RuntimePermissions.requestOverlayPermission(context);
            } else {
                swLockScreen.setChecked(true);
                AppPrefs.setPlayOnLockScreen(context, true);
                // Uses the application context so LockScreenManager does not hold on to this
                // activity.
                LockScreenManager.enable(getActivity().getApplicationContext());
            }
        } else {
            swLockScreen.setChecked(false);
            AppPrefs.setPlayOnLockScreen(context, false);
            LockScreenManager.disable(getActivity().getApplicationContext());
        }
    }

    public void setLockScreenSwitchOff() {
        // Guards against calls while no view is bound, since ButterKnife's unbind sets the bound
        // fields to null.
        if (swLockScreen != null) {
            swLockScreen.setChecked(false);
        }
    }

    public void setLockScreenSwitchOn() {
        if (swLockScreen != null) {
            swLockScreen.setChecked(true);
        }
    }

    public void hideProOptions() {
        // Only the PRO build hides the pro-version and gift rows; other builds leave them as the
        // layout inflates them.
        if (AppConfig.PRO) {
            llGetProVersion.setVisibility(View.GONE);
            rlGift.setVisibility(View.GONE);
        }
    }

    public Observable<String> fetchRemoteCountry() {
        // Runs countryDetector synchronously inside the emitter and lowercases the code it
        // returns, so it must be subscribed on a background scheduler, as onChangeLanague does.
        return Observable.create(emitter -> {
            try {
                String result = countryDetector.getCountryCode("http://gsp1.apple.com/pep/gcc");
                emitter.onNext(result.toLowerCase());
                emitter.onComplete();
            } catch (Exception e) {
            }
            emitter.onNext("");
            emitter.onComplete();
        });
    }

    private Observable<String> detectSimCountry() {
        // Prefers the SIM country and falls back to the network country only on non-CDMA phones.
        // Either value is used only if it has exactly two letters, and it is lowercased with
        // Locale.US.
        return Observable.create(emitter -> {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String simCountryCode = tm.getSimCountryIso();
                if (simCountryCode != null && simCountryCode.length() == 2) {
                    emitter.onNext(simCountryCode.toLowerCase(Locale.US));
                } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                    String networkCountryIso = tm.getNetworkCountryIso();
                    if (networkCountryIso != null && networkCountryIso.length() == 2) {
                        emitter.onNext(networkCountryIso.toLowerCase(Locale.US));
                    }
                }

            } catch (Exception e) {
                // A failure, such as a missing telephony service, emits the empty string, which
                // the filter in onChangeLanague then discards.
                emitter.onNext("");
            }
            emitter.onComplete();
        });
    }

    //--ScanListener--
    private long scanStartTime = 0;
    /**
     * Snapshot of the stored songs taken just before a rescan; countNewSongs measures new songs
     * against it.
     */
    private List<Song> songs = new ArrayList<>();
    private int spareCounter = 0;

    @Override
    public void onScanStart() {
        // Does nothing more once getDisposable() reports the fragment's disposable as disposed.
        if (getDisposable().isDisposed()) return;
        showScanMessage(context.getString(R.string.lbl_scanning));
        // The start time lets onScanFinished hold the scanning message up for about five seconds.
        scanStartTime = System.currentTimeMillis();

    }

    @Override
    public void onScanProgress(String status) {
        // The status text is appended directly after the scanning label.
        showScanMessage(context.getString(R.string.lbl_scanning) + status);
    }

    @Override
    public void onScanFinished(final List<Song> songLists) {
        // Keeps the scanning message up for at least 5000 ms in total. Example: a scan that ends
        // 1200 ms after onScanStart is reported after a further 5000 - 1200 = 3800 ms.
        if (System.currentTimeMillis() - scanStartTime < 5000) {
            new Handler().postDelayed(() -> showScanResult(songLists), 5000 - System.currentTimeMillis() + scanStartTime);
        } else {
            showScanResult(songLists);
        }
    }

    /**
     * Hides the scanning message and shows two toasts: the done notice, then a summary of the
     * total found and the new songs.
     */
    private void showScanResult(List<Song> songLists) {
        hideScanning();

        ToastUtils.showToast(context, R.string.lbl_rescan_audio_done);
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.lbl_found)).append(" ").append(songLists.size())
                .append(" ").append(context.getString(R.string.s_song_total_including)).append(" ");
        int newSongs = countNewSongs(songLists, songs);
        builder.append(newSongs).append(" ");

        // Zero and one both take the singular label, so 0 is shown as "0 new song".
        if (newSongs <= 1) {
            builder.append(context.getString(R.string.lbl_new_song));
        } else {
            builder.append(context.getString(R.string.lbl_new_songs));
        }
        ToastUtils.showToast(context, builder.toString());
    }

    /**
     * Counts the scanned songs whose data field matches no song in currentSongList by equals,
     * checking every pair. Example: current [a, b] and scanned [a, b, c] give 1. A null data field
     * in currentSongList would throw.
     */
    private int countNewSongs(List<Song> newSongLists, List<Song> currentSongList) {
        int count = 0;
        for (Song songNew : newSongLists) {
            boolean isExisted = false;
            for (Song song : currentSongList) {
                if (song.data.equals(songNew.data)) {
                    isExisted = true;
                    break;
                }
            }
            if (!isExisted) {
                count++;
            }
        }

        return count;
    }

    @OnClick(R.id.ll_settings_scan_music)
    void onScanMusic() {
        // The snapshot must be taken before scanning starts so that newly found songs can be told
        // apart in showScanResult.
        songs = DataManager.getInstance().getGreenDAOHelper().getSongList();
        new MediaScanner(context, this).scan();
    }

    @OnClick(R.id.ll_settings_exclude_songs)
    void onExcludeSongs() {
        startActivity(new Intent(context, ExcludeSongActivity.class));
    }

    /**
     * Shows the remember-position note in a plain dialog with only an OK button.
     */
    @OnClick(R.id.ll_settings_album_type_detail)
    void onShowRememberNote() {
        new MaterialDialog.Builder(context)
                .content(R.string.s_remember_position_detail)
                .positiveText(R.string.ok)
                .show();
    }

    @OnClick(R.id.ll_settings_get_pro_version)
    void onGetProVersion() {
        StoreLinks.openProVersion(context);
    }

    @OnClick(R.id.ll_settings_feedback)
    void onFeedback() {
        StoreLinks.sendFeedback(context);
    }

    @OnClick(R.id.ll_settings_rate_app)
    void onRateUs() {
        StoreLinks.rateApp(context);
    }

    @OnClick(R.id.ll_settings_themes)
    void onChangeThemes() {
        startActivity(new Intent(context, ChangeThemeActivity.class));
    }

    @OnClick(R.id.ll_settings_language)
    void onChangeLanague() {
        Observable.concat(detectSimCountry(), fetchRemoteCountry()).filter(s -> !TextUtils.isEmpty(s)).first("US")
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(s -> showLanguageDialog(s),
                        e -> showLanguageDialog("US"));
    }

    /**
     * Lists Auto first, then English, then the language mapped from the country (only if it is in
     * language_codes and is not English), then all other non-English entries sorted by display
     * name. Codes such as "pt-BR" are split into language and region.
     */
    private void showLanguageDialog(String countryCode) {
        String[] languageRes = context.getResources().getStringArray(R.array.language_codes);
        List<String> mListLanguage = new ArrayList<>();
        String currentLanguage = context.getString(R.string.auto);
        String location = ToastUtils.getLanguageByCountry(context, countryCode);
        boolean languageExisted = false;
        for (String lang : languageRes) {
            String[] split = lang.split("-");
            Locale loc;
            if (split.length > 1) {
                loc = new Locale(split[0], split[1]);
            } else {
                loc = new Locale(lang);
            }
            // Records the display name of the stored language setting; if that setting matches no
            // code, such as "auto", currentLanguage stays as the Auto label.
            if (lang.equalsIgnoreCase(LanguageUtils.getLanguage(context))) {
                currentLanguage = loc.getDisplayName(loc);
            }
            // English is skipped here because it is always inserted near the top after sorting.
            if (!lang.equalsIgnoreCase("en")) {
                if (lang.equalsIgnoreCase(location)) {
                    languageExisted = true;
                }
                mListLanguage.add(ToastUtils.capitalize(loc.getDisplayName(loc)));
            }
        }
        Collections.sort(mListLanguage);

        // Because English and Auto are inserted at index 0 after this, the country's language ends
        // up third. Example: the list becomes Auto, English, the local language, then the rest.
        if (!location.equalsIgnoreCase("en") && languageExisted) {
            mListLanguage.add(0, ToastUtils.capitalize(new Locale(location).getDisplayName(new Locale(location))));
        }
        mListLanguage.add(0, ToastUtils.capitalize(new Locale("en").getDisplayName(new Locale("en"))));
        mListLanguage.add(0, ToastUtils.capitalize(context.getString(R.string.auto)));

        int mPositionAuto = 0;
        // Entries are capitalized but currentLanguage is not, so the match ignores case. With no
        // match, position 0, Auto, is preselected.
        for (int i = 0; i < mListLanguage.size(); i++) {
            if (mListLanguage.get(i).equalsIgnoreCase(currentLanguage)) {
                mPositionAuto = i;
                break;
            }
        }
        LanguageUtils.getLanguage(context);
        final int selectedPosition = mPositionAuto;
        new MaterialDialog.Builder(context).title(R.string.tt_select_language)
                .items(mListLanguage).itemsCallbackSingleChoice(mPositionAuto, (dialog, itemView, position, text) -> true).positiveText(R.string.ok)
                .onPositive((dialog, dialogAction) -> {
                    // Pressing OK on the preselected row changes nothing and does not restart.
                    if (dialog.getSelectedIndex() != selectedPosition) {
                        if (dialog.getSelectedIndex() == 0) {
                            LanguageUtils.setLanguage(context, "auto");
                            showRestartDialog();
                        } else {
                            // Maps the chosen display name back to a code by rebuilding each
                            // locale's name; the first matching code is saved and the loop stops.
                            String lang = mListLanguage.get(dialog.getSelectedIndex());
                            for (String code : languageRes) {
                                String[] split = code.split("-");
                                Locale loc;
                                if (split.length > 1) {
                                    loc = new Locale(split[0], split[1]);
                                } else {
                                    loc = new Locale(code);
                                }
                                if (lang.equalsIgnoreCase(loc.getDisplayName(loc))) {
                                    LanguageUtils.setLanguage(context, code);
                                    showRestartDialog();
                                    return;
                                }
                            }
                        }
                    }
                }).show();
    }

    private void showRestartDialog() {
        // The message cannot be dismissed by the user. After 3000 ms it closes and the activity is
        // recreated so the new language applies, which requires the host to be a BaseActivity.
        MaterialDialog dialog = new MaterialDialog.Builder(context).content(R.string.s_restart_to_change_config).cancelable(false).canceledOnTouchOutside(false).show();
        new Handler().postDelayed(() -> {
            dialog.dismiss();
            ((BaseActivity) context).recreate();
        }, 3000);
    }

    @OnClick(R.id.ll_settings_share_app)
    void onShareApp() {
        StoreLinks.shareApp(context);
    }

    @OnClick(R.id.ll_settings_gift)
    void onOpenGift() {
        // Does nothing unless giftAd exists and has finished loading.
        if (giftAd != null && giftAd.isLoaded())
            giftAd.show();
    }

    @OnClick(R.id.ll_settings_hiden_tabs)
    void onHidenTabs() {
        new MaterialDialog.Builder(context)
                .title(R.string.title_hiden_tab)
                .items(R.array.main_tab_names)
                .itemsCallbackMultiChoice(AppPrefs.getVisibleTabs(context), (dialog, which, text) -> {
                    // When the selection returned by getSelectedIndices() has exactly one element,
                    // the change is refused with a toast.
                    if (dialog.getSelectedIndices().length == 1) {
                        ToastUtils.showToast(context, R.string.s_number_tab_need_greater_1);
                        return false;
                    }
                    return true;
                })
                .itemsDisabledIndices(new Integer[]{4}).alwaysCallMultiChoiceCallback()
                .positiveText(R.string.ok)
                .onPositive((dialog, dialogAction) -> {
                    // The selections are compared through Arrays.toString, so order counts. Only a
                    // changed selection is saved and announced.
                    // A refused untick puts its index back at the end, so the indices are sorted first.
                    Integer[] selected = dialog.getSelectedIndices();
                    Arrays.sort(selected);
                    if (!Arrays.toString(selected).equals(Arrays.toString(AppPrefs.getVisibleTabs(context)))) {
                        AppPrefs.setVisibleTabs(context, selected);
                        EventBus.getDefault().post(new MessageEvent(EventType.MAIN_TAB_CHANGE));
                    }
                }).show();
    }

    private void updateHideShortTimeLabel(long hideShortTime) {
        // Visibility follows the stored flag, while the text always uses the given duration.
        if (AppPrefs.isHideShortSong(context)) {
            tv_hide_short_time.setVisibility(View.VISIBLE);
        } else {
            tv_hide_short_time.setVisibility(View.GONE);
        }
        // The duration is in milliseconds and is cut down to whole seconds. Example: 30500 becomes
        // "30".
        String text = getResources().getString(R.string.lbl_hide_song_small) + " " + (hideShortTime / 1000) + " " + getResources().getString(R.string.lbl_seconds);
        tv_hide_short_time.setText(text);
    }

    @OnClick(R.id.ll_settings_hide_durations)
    public void onDurationHideSong() {
        ChooseTimeToHideSongDialog dialog = new ChooseTimeToHideSongDialog();
        // The dialog reports which button was pressed through the view it passes in.
        dialog.setOnFinishListener(new ChooseTimeToHideSongDialog.OnFinishListener() {
            @Override
            public void onFinish(View view) {
                switch (view.getId()) {
                    case R.id.btn_ok:
                        // The switch update runs 50 ms later, while the preference and label
                        // change at once.
                        new Handler().postDelayed(() -> {
                            if (!sw_hide_song.isChecked()) {
                                sw_hide_song.setChecked(true);
                            }
                        }, 50);
                        AppPrefs.setHideShortSong(getContext(), true);
                        // For OK, the view's tag holds the chosen duration as a Long in
                        // milliseconds, so it must be set before onFinish is called.
                        updateHideShortTimeLabel((Long) view.getTag());
                        break;
                    case R.id.btn_cancel:
                        new Handler().postDelayed(() -> {
                            sw_hide_song.setChecked(false);
                            tv_hide_short_time.setVisibility(View.GONE);
                        }, 50);
                        AppPrefs.setHideShortSong(getContext(), false);
                        tv_hide_short_time.setVisibility(View.GONE);
                        break;
                }
                // Posted after any button, including ids not listed here, so song lists reload
                // with the new filter.
                EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
            }
        });
        dialog.show(getFragmentManager(), "choose_duration");
    }

    @OnTouch(R.id.sw_hide_song)
    public boolean onSwitchHideSong(SwitchCompat switchCompat, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (sw_hide_song.isChecked()) {
                sw_hide_song.setChecked(false);
                AppPrefs.setHideShortSong(getContext(), false);
                EventBus.getDefault().post(new MessageEvent(EventType.SONG_LIST_CHANGED));
                tv_hide_short_time.setVisibility(View.GONE);
            } else {
                onDurationHideSong();
                // The label is shown before a duration is chosen; pressing Cancel in the dialog
                // hides it again.
                tv_hide_short_time.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @OnClick(R.id.ll_settings_timer)
    public void onSleepTimer() {
        StopTimerDialogFragment dialog = new StopTimerDialogFragment();
        // The sleep-timer dialog reads and writes its end time only through AppPrefs.
        dialog.setListener(new StopTimerDialogFragment.StopTimerListener() {
            @Override
            public long getEndTime() {
                return AppPrefs.getSleepTimer(getContext());
            }

            @Override
            public void setEndTime(long value) {
                AppPrefs.setSleepTimer(getContext(), value);
            }
        });
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the ButterKnife bindings; after this the view fields are null, which the
        // setLockScreenSwitch methods check for.
        unbinder.unbind();
    }

    @OnClick(R.id.ll_settings_smart_share)
    public void onClickSmartShare() {
        // Smart share needs a network connection; without one, only a toast is shown.
        boolean isConnected = UtilsLib.isNetworkConnect(getContext());
        if (isConnected) {
            SmartShareDialog dialog = SmartShareDialog.newInstance();
            dialog.show(getFragmentManager(), "SmartShare");
            // The listener is attached after show(). Each received string is passed to
            // ReceiverService under "key_extra", followed by a processing toast.
            dialog.setOnReceiveListener(s -> {
                Intent intent = new Intent(context, ReceiverService.class);
                intent.putExtra("key_extra", s);
                ReceiverService.start(context, intent);
                ToastUtils.showToast(context, getResources().getString(R.string.message_processing));
            });
        } else {
            ToastUtils.showToast(context, context.getResources().getString(R.string.smartshare_no_network));
        }
    }
}
