/*
 * Lists folders in a RecyclerView, lets the user exclude one folder from its row or the whole
 * adapter selection at once, and shows an empty-state panel with an optional ad when nothing is
 * listed. The presenter is created and attached in onCreate. setupList builds the adapter over the
 * folders list and asks the presenter to load. showFolders, the view callback, refills that same
 * list in place and refreshes the adapter. Exclusion goes through presenter.excludeFolders, and
 * onFoldersExcluded reports the result with a toast and then clears the adapter selection. Whether
 * the list is empty also decides whether the host activity hides its menu.
 */
package com.media.music.ui.exclude.item.include;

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
import butterknife.Unbinder;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.AppConfig;
import com.media.music.data.models.Folder;
import com.media.music.ui.exclude.ExcludeBaseFragment;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.exclude.SongsIncludeExclueFragment;
import com.media.music.ui.exclude.item.FolderSelectAdapter;
import com.media.music.ui.exclude.item.FolderSelectListener;
import com.media.music.utils.AdUtils;
import com.media.music.utils.AdViews;
import com.media.music.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class IncludeFoldersFragment extends ExcludeBaseFragment
        implements IncludeFoldersView {

    @BindView(R.id.rv_ex_in_songs)
    RecyclerView rvExInSongs;
    @BindView(R.id.iv_no_data)
    ImageView ivSongNoSong;
    @BindView(R.id.tv_no_data)
    TextView tvSongNoSong;
    @BindView(R.id.ll_ads_container_empty)
    LinearLayout llAdsContainerEmptySong;
    /**
     * Bound like the other views but set to GONE in setupList, so this screen shows no add button.
     */
    @BindView(R.id.fab_add_exclude_folder)
    FloatingActionButton fab;
    private IncludeFoldersPresenter presenter;
    private Unbinder unbinder;
    private Context context;
    private FolderSelectAdapter adapter;
    /**
     * Passed to the adapter in setupList and refilled in place by showFolders, which then calls
     * notifyDataSetChanged.
     */
    private List<Folder> folders = new ArrayList<>();

    public IncludeFoldersFragment() {
        // Required empty public constructor
    }

    public static IncludeFoldersFragment newInstance() {
        // The bundle stays empty because this fragment reads no arguments.
        Bundle args = new Bundle();
        IncludeFoldersFragment fragment = new IncludeFoldersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        context = getContext();
        // The presenter is attached here, before any view exists, and detached in onDestroyView.
        presenter = new IncludeFoldersPresenter(context);
        presenter.attachView(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_ex_in_songs, container, false);
        // ButterKnife fills the @BindView fields from v, and the Unbinder is kept so onDestroyView
        // can clear them again.
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Runs after binding, so the views that setupList touches are already non-null.
        setupList();
    }

    private void setupList() {
        fab.setVisibility(View.GONE);

        // In the row callbacks, the show action excludes only that row's folder and the info
        // action opens the folder's song list.
        adapter = new FolderSelectAdapter(context, folders, false, new FolderSelectListener() {
            @Override
            public void onShowClick(int position, Folder folder) {
                // Wrapped in a one-element list because excludeFolders takes a list; the adapter's
                // selection is not changed by this path.
                List<Folder> folderList = new ArrayList<Folder>();
                folderList.add(folder);
                presenter.excludeFolders(folderList);
            }

            @Override
            public void onInfoClick(int position, Folder folder) {
                // A folder with no songs gets a toast instead of a dialog.
                if (folder.getSongList().size() > 0) {
                    Fragment fragmentPopup = getChildFragmentManager().findFragmentByTag("dialog");

                    // Any dialog already shown under the "dialog" tag is removed first, so two
                    // song dialogs never stack.
                    if (fragmentPopup != null) {
                        getChildFragmentManager().beginTransaction().remove(fragmentPopup).commit();
                    }

                    SongsIncludeExclueFragment.newInstance(folder).show(getChildFragmentManager(), "dialog");
                } else {
                    ToastUtils.showToast(getActivity(),
                            R.string.no_song_folder);
                }
            }
        });

        rvExInSongs.setLayoutManager(new LinearLayoutManager(context));
        rvExInSongs.setAdapter(adapter);

        // Loading starts only after the adapter is attached, so showFolders has an adapter to
        // notify.
        presenter.loadFolders();
        tvSongNoSong.setText(R.string.tab_include_nosong);
    }

    @Override
    public void loadAds() {
        super.loadAds();
        try {
            // The ad goes in only when ads are enabled, the list is empty and getUserVisibleHint()
            // holds. A visible ad hides the placeholder image; otherwise the image stays.
            if (AppConfig.adsEnabled && folders.isEmpty() && getUserVisibleHint()) {
                AdUtils.addAdView(llAdsContainerEmptySong, AdViews.emptyScreenAdView);

                if (AdViews.emptyScreenAdView != null
                        && AdViews.emptyScreenAdView.getVisibility() == View.VISIBLE) {
                    ivSongNoSong.setVisibility(View.GONE);
                } else {
                    ivSongNoSong.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            // A failure while adding the ad is printed and ignored, and the empty-state views stay
            // as they were.
            e.printStackTrace();
        }

    }

    @Override
    public void showFolders(List<Folder> folders) {
        // A null list is treated like an empty one: the old content is cleared and the empty state
        // is shown.
        this.folders.clear();
        if (folders != null) {
            this.folders.addAll(folders);
        }

        // For example, two folders hide the text, image and ad container, while zero folders show
        // all three and call loadAds, which may hide the image again if an ad is visible.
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

        ((ExcludeSongActivity) getBaseActivity()).setMenuHidden(isFolderListEmpty());

        adapter.notifyDataSetChanged();
    }

    public void excludeSelectedFolders() {
        // An empty selection only shows a toast; otherwise the whole current selection is sent to
        // the presenter.
        if (adapter != null && adapter.getSelectedFolders().isEmpty()) {
            ToastUtils.showToast(context, R.string.lbl_exclude_folders_selected_empty);
        } else {
            presenter.excludeFolders(adapter.getSelectedFolders());
        }

    }

    /**
     * showFolders reads this to decide whether the host menu is hidden.
     */
    public boolean isFolderListEmpty() {
        return folders.isEmpty();
    }

    @Override
    public boolean onBackPressed() {
        // Forwards to the host activity and returns true, so the caller treats the press as
        // handled.
        getBaseActivity().onBackPressed();
        return true;
    }

    @Override
    public void onFoldersExcluded() {
        try {
            // More than one selected folder gets a generic message. Otherwise the first selected
            // folder's name is quoted, e.g. 'Music' followed by the hidden-folder text. If the
            // selection is empty, get(0) throws, the catch skips the toast, and clearing still
            // runs.
            if (adapter.getSelectedFolders().size() > 1) {
                ToastUtils.showToast(context, R.string.msg_hiden_folder_successfully);
            } else {
                Folder folder = adapter.getSelectedFolders().get(0);
                ToastUtils.showToast(context, "'" + folder.getName() + "' " + getString(R.string.txt_hidden_folder));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Cleared only after the toast, because the toast reads the selection.
        adapter.clearSelection();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets the bound view fields to null, so any later use of them sees null.
        unbinder.unbind();
        presenter.detachView();
    }
}
