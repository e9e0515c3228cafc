/*
 * Folders tab. The list comes from getFolderList(false), read on an IO thread and shown on the
 * main thread. It reloads on swipe-to-refresh and on SONG_LIST_CHANGED. The tree switch swaps the
 * list for one AudioFragment, which is added under the tag "FOLDER_TREE" and reused afterwards.
 * Tapping a folder stacks a FolderDetailsFragment in the child manager. Back first pops that
 * stack, then hands control to the tree while it is shown.
 */
package com.media.music.ui.folder.list;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.DataManager;
import com.media.music.data.models.Folder;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.ui.base.BaseFragment;
import com.media.music.ui.folder.details.FolderDetailsFragment;
import com.media.music.ui.folder.tree.AudioFragment;
import com.media.music.utils.FragmentUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The folders tab: the list of library folders, or with the tree switch on, the storage tree
 * (AudioFragment). A folder of the list opens its songs (FolderDetailsFragment) on top.
 */
public class FolderFragment extends BaseFragment {
    /**
     * Read in onCreateView to set the switch; showTreePanel sets it to false and showListPanel
     * sets it back to true.
     */
    public boolean isFolderListShown = true;

    private View llFolderList;
    private View frFolderTree;
    private SwitchCompat swFolderTree;
    private SwipeRefreshLayout swipeRefresh;
    private TextView tvTitle;
    private ImageView ivNoData;
    private TextView tvNoData;
    /**
     * The adapter reads this same list, so it is refilled in place rather than replaced.
     */
    private List<Folder> folders = new ArrayList<>();
    private RecyclerView.Adapter adapter;
    private AudioFragment audioFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_folders, container, false);
        llFolderList = view.findViewById(R.id.ll_folder_list);
        frFolderTree = view.findViewById(R.id.fr_folder_tree);
        swFolderTree = view.findViewById(R.id.sw_folder_tree);
        swipeRefresh = view.findViewById(R.id.swipe_refresh_folder_list);
        tvTitle = view.findViewById(R.id.tv_folder_title);
        ivNoData = view.findViewById(R.id.iv_no_data);
        tvNoData = view.findViewById(R.id.tv_no_data);
        ivNoData.setImageResource(R.drawable.ic_no_folder);
        tvNoData.setText(R.string.tab_folder_no_folder);
        tvTitle.setText(R.string.title_folders);

        RecyclerView rvFolders = view.findViewById(R.id.rv_folders);
        rvFolders.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FolderListAdapter();
        rvFolders.setAdapter(adapter);
        // The spinner stops in showFolders when the result arrives.
        swipeRefresh.setOnRefreshListener(this::loadFolders);
        // Only the checked state is handled here; showListPanel restores the list itself before it
        // unchecks the switch.
        swFolderTree.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                showTreePanel();
            }
        });
        // A tree fragment that the child manager restored is found by its tag and reused, so a
        // second one is not added.
        audioFragment = (AudioFragment) getChildFragmentManager().findFragmentByTag("FOLDER_TREE");
        // Set after the listener is attached, so a false isFolderListShown fires the listener and
        // shows the tree.
        swFolderTree.setChecked(!isFolderListShown);
        // Unregistered in onDestroyView, which pairs with this call for each created view.
        EventBus.getDefault().register(this);
        loadFolders();
        return view;
    }

    private void loadFolders() {
        // The disposable container holds the subscription. On error the trace is printed and the
        // current list stays as it is.
        getDisposable().add(Observable.fromCallable(() -> DataManager.getInstance().getGreenDAOHelper().getFolderList(false))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFolders, Throwable::printStackTrace));
    }

    private void showFolders(List<Folder> list) {
        // swipeRefresh is null after onDestroyView, so a result that arrives once the view is gone
        // is dropped.
        if (swipeRefresh == null) {
            return;
        }
        swipeRefresh.setRefreshing(false);
        folders.clear();
        folders.addAll(list);
        adapter.notifyDataSetChanged();
        // Shows the title string followed by the count, for example "(12)".
        tvTitle.setText(getString(R.string.title_folders) + " (" + folders.size() + ")");
        ivNoData.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
        tvNoData.setVisibility(folders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        if (event.getType() == EventType.SONG_LIST_CHANGED) {
            loadFolders();
        }
    }

    /**
     * Shows the storage tree in place of the folder list.
     */
    private void showTreePanel() {
        isFolderListShown = false;
        llFolderList.setVisibility(View.GONE);
        frFolderTree.setVisibility(View.VISIBLE);
        // The first switch to the tree creates it; after that, a tree that has a view is told it
        // is visible again.
        if (audioFragment == null) {
            audioFragment = AudioFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(R.id.fr_folder_tree, audioFragment, "FOLDER_TREE")
                    .commitAllowingStateLoss();
        } else if (audioFragment.getView() != null) {
            audioFragment.onVisibilityChanged(true);
        }
    }

    /**
     * Shows the folder list again in place of the storage tree.
     */
    public void showListPanel() {
        isFolderListShown = true;
        frFolderTree.setVisibility(View.GONE);
        llFolderList.setVisibility(View.VISIBLE);
        // Setting false fires the switch listener, which acts only on true, so it does nothing.
        swFolderTree.setChecked(false);
    }

    private void openFolder(Folder folder) {
        FragmentUtils.addFragment(FolderDetailsFragment.newInstance(folder.getPath()), true, "FOLDER_DETAILS",
                getChildFragmentManager(), R.id.fr_folder_details);
    }

    /**
     * Closes the open folder's songs, else walks up the tree while it is shown.
     */
    @Override
    public boolean onBackPressed() {
        // An open folder's songs screen in the child back stack closes first.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            return super.onBackPressed();
        }
        if (!isFolderListShown && audioFragment != null) {
            // The tree decides itself whether it consumed the press, for example by moving up a
            // level.
            return audioFragment.onBackPressed();
        }
        // False leaves the press to the host.
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        // Marks the view as gone for showFolders.
        swipeRefresh = null;
    }

    /**
     * Looks up the row's views on every bind; the holder keeps no references.
     */
    private class FolderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_folder, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Folder folder = folders.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_item_folder_name)).setText(folder.getName());
            ((TextView) holder.itemView.findViewById(R.id.tv_item_folder_info)).setText(folder.getPath());
            // The listener captures the folder bound at this position.
            holder.itemView.setOnClickListener(v -> openFolder(folder));
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }
    }
}
