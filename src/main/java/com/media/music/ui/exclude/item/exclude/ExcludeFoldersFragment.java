/*
 * Shows the blacklisted folders and lets the user select some and put them back into the library.
 * ExcludeFoldersPresenter loads the folders and reports back through updateFolders. That refills
 * the list shared with a FolderSelectAdapter in blacklist mode, toggles the empty-state views and
 * ads, and hides the host activity's menu when nothing is left. Including folders, from a row's
 * show button or from includeSelectedFolders, goes through the presenter. Its onFoldersShown
 * callback toasts the result based on the adapter's current selection and then clears it. The
 * presenter is created in onCreate, and the views bound in onCreateView must exist before
 * setupContent runs.
 */
package com.media.music.ui.exclude.item.exclude;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.AppConfig;
import com.media.music.data.models.Folder;
import com.media.music.ui.custom.RecyclerScrollListener;
import com.media.music.ui.exclude.ExcludeBaseFragment;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.exclude.SongsIncludeExclueFragment;
import com.media.music.ui.exclude.item.FolderSelectAdapter;
import com.media.music.ui.exclude.item.FolderSelectListener;
import com.media.music.ui.exclude.item.include.IncludeFoldersFragment;
import com.media.music.ui.settings.LanguageUtils;
import com.media.music.utils.AdUtils;
import com.media.music.utils.AdViews;
import com.media.music.utils.FragmentUtils;
import com.media.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Blacklist Folder Fragment
 */

public class ExcludeFoldersFragment extends ExcludeBaseFragment implements ExcludeFoldersView {

    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;

    private FolderSelectAdapter adapter;
    private ExcludeFoldersPresenter presenter;
    /**
     * Backing list handed to the adapter by reference. updateFolders edits it in place rather than
     * replacing it, so the adapter keeps seeing the current content.
     */
    private List<Folder> folders = new ArrayList<>();
    private Context context;
    private Unbinder unbinder;

    public ExcludeFoldersFragment() {
    }

    public static ExcludeFoldersFragment newInstance() {
        Bundle args = new Bundle();
        ExcludeFoldersFragment fragment = new ExcludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();

        // The presenter is attached here, before any view exists, and detached in onDestroyView.
        presenter = new ExcludeFoldersPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupContent();
    }

    private void setupContent() {
        // true selects blacklist mode, which gives rows the show icon and the blacklist folder
        // image.
        adapter = new FolderSelectAdapter(context
                , folders
                , true
                , new FolderSelectListener() {
            @Override
            public void onShowClick(int position, Folder folder) {
                // A one-item list lets the single-folder action reuse the same presenter call as
                // the bulk include. The adapter has already set the selection to this folder, and
                // onFoldersShown reads it.
                List<Folder> folderList = new ArrayList<>();
                folderList.add(folder);
                presenter.includeFolders(folderList);
            }

            @Override
            public void onInfoClick(int position, Folder folder) {
                // Any earlier dialog under the same tag is removed first, so at most one folder
                // details dialog is shown at a time.
                Fragment prev = getChildFragmentManager().findFragmentByTag("dialog");
                if (prev != null) {
                    getChildFragmentManager().beginTransaction().remove(prev).commit();
                }
                SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
            }
        });

        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);
        rvExInSongs.addOnScrollListener(new RecyclerScrollListener() {
            @Override
            public void onScrollUp() {
                // Slides the button down by its own height while fading it out over 300 ms, then
                // makes it GONE once the animation ends.
                fab.animate()
                        .translationY(fab.getHeight())
                        .alpha(0.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                fab.setVisibility(View.GONE);
                            }
                        });
            }

            @Override
            public void onScrollDown() {
                // Reverses the hide: back to its resting position and full opacity, then VISIBLE
                // at the end.
                fab.animate()
                        .translationY(0)
                        .alpha(1.0f)
                        .setDuration(300)
                        .setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                fab.setVisibility(View.VISIBLE);
                            }
                        });
            }
        });
        // Loading starts after the adapter is attached, because updateFolders calls
        // notifyDataSetChanged on it.
        presenter.loadFolders();
        tvSongNoSong.setText(R.string.tab_exclude_nosong);
    }

    // Shows the ad in the empty state when there are no folders
    @Override
    public void loadAds() {
        super.loadAds();
        try {
            if (AppConfig.adsEnabled) {
                // The ad is placed only for an empty list on a fragment the user currently sees.
                // If the shared ad view is present and visible, the placeholder image is hidden so
                // it does not sit alongside the ad; otherwise the image stays.
                if (folders.isEmpty() && getUserVisibleHint()) {
                    AdUtils.addAdView(llAdsContainerEmptySong, AdViews.emptyScreenAdView);
                    // Check Ads
                    if (AdViews.emptyScreenAdView != null
                            && AdViews.emptyScreenAdView.getVisibility() == View.VISIBLE) {
                        ivSongNoSong.setVisibility(View.GONE);
                    } else {
                        ivSongNoSong.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateFolders(List<Folder> folders) {
        this.folders.clear();
        // A null result is treated as an empty list, which leads to the empty-state branch.
        if (folders != null) {
            this.folders.addAll(folders);
        }

        if (this.folders.size() == 0) {
            tvSongNoSong.setVisibility(View.VISIBLE);
            ivSongNoSong.setVisibility(View.VISIBLE);
            llAdsContainerEmptySong.setVisibility(View.VISIBLE);
            loadAds();
        } else {
            tvSongNoSong.setVisibility(View.GONE);
            ivSongNoSong.setVisibility(View.GONE);
            llAdsContainerEmptySong.setVisibility(View.GONE);
        }

        ((ExcludeSongActivity) getBaseActivity()).
                setMenuHidden(isFolderListEmpty());
        adapter.notifyDataSetChanged();
    }

    public void includeSelectedFolders() {
        // With nothing selected, the user gets a toast and the presenter is not called.
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            ToastUtils.showToast(context
                    , R.string.lbl_include_folders_selected_empty);
            return;
        }
        presenter.includeFolders(adapter.getSelectedFolders());
    }

    public boolean isFolderListEmpty() {
        return folders.isEmpty();
    }

    @OnClick(R.id.fab_add_exclude_folder)
    public void OnClick(View v) {
        FragmentUtils.addFragment(IncludeFoldersFragment.newInstance(), true
                , "FOLDER_INCLUDE"
                , getBaseActivity().getSupportFragmentManager()
                , R.id.fr_normal_folder);
    }

    @Override
    public void onFoldersShown() {
        try {
            // Two or more selected folders get a generic message. Exactly one gets its name quoted
            // before the localized text, so a folder named Podcasts gives 'Podcasts' followed by
            // that text. An empty selection makes get(0) throw; the catch absorbs it, so no toast
            // is shown.
            if (adapter.getSelectedFolders().size() > 1) {
                ToastUtils.showToast(context
                        , R.string.msg_show_folder_successfully);
            } else {
                Folder folder = adapter.getSelectedFolders().get(0);
                String message = "'" + folder.getName()
                        + "' "
                        + LanguageUtils.localize(context).getString(R.string.txt_show_folder);
                ToastUtils.showToast(context, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The selection is cleared in every case, including after a caught exception, so the next
        // include starts empty.
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so no code may use them after this point.
        unbinder.unbind();
        presenter.detachView();
    }
}
