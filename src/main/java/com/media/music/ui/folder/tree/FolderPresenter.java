/*
 * Builds the entry list for one storage path off the main thread and hands it to the attached
 * view. The path "/" yields the storage volumes. Any other path yields its non-hidden
 * subdirectories that hold a library song at any depth, then its files that are library songs,
 * each group sorted by name ignoring case. Results go into one list that the view's adapter reads,
 * refilled on the main thread after each successful load.
 */
package com.media.music.ui.folder.tree;

import android.content.Context;

import com.media.music.data.DataManager;
import com.media.music.data.models.FileInfo;
import com.media.music.data.models.Song;
import com.media.music.ui.base.BasePresenter;
import com.media.music.utils.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Lists one directory of the storage tree: its sub-folders that hold library songs, by name, then
 * its library songs' files, by name. "/" lists the storage volumes.
 */
public class FolderPresenter extends BasePresenter<FolderContract> {
    private Context context;
    /**
     * Shared with the adapter; refilled in place on the main thread.
     */
    private final List<FileInfo> files = new ArrayList<>();
    private Disposable disposable;

    public FolderPresenter(Context context) {
        this.context = context;
    }

    public List<FileInfo> getFiles() {
        return files;
    }

    @Override
    public void detachView() {
        super.detachView();
        if (disposable != null) {
            disposable.dispose();
        }
    }

    public void loadFolder(String path) {
        // Drops the previous load so a slower, older listing cannot overwrite the newer path's
        // entries.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = Observable.fromCallable(() -> listFolder(path))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    // Cleared and refilled on the main thread because the adapter reads this same
                    // list while drawing. On error the previous entries stay.
                    files.clear();
                    files.addAll(list);
                    if (getView() != null) {
                        getView().onFoldersLoaded(path, files);
                    }
                }, Throwable::printStackTrace);
    }

    private List<FileInfo> listFolder(String path) {
        List<FileInfo> result = new ArrayList<>();
        if ("/".equals(path)) {
            // Volume entries use the full path as their display name too. The SD card is listed
            // only when a path for it is found.
            result.add(new FileInfo(StorageUtils.getRootPath(), StorageUtils.getRootPath()));
            String sdCard = StorageUtils.getSdCardPath(context);
            if (sdCard != null) {
                result.add(new FileInfo(sdCard, sdCard));
            }
            return result;
        }
        Map<String, Song> songs = new HashMap<>();
        for (Song song : DataManager.getInstance().getGreenDAOHelper().getSongList()) {
            // Keyed by file path; if two songs share a path, the later one in the list wins.
            songs.put(song.getData(), song);
        }
        File[] children = new File(path).listFiles();
        // listFiles returns null when the path is not a readable directory, which gives an empty
        // listing.
        if (children == null) {
            return result;
        }
        List<File> dirs = new ArrayList<>();
        List<File> audios = new ArrayList<>();
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.isHidden() && holdsSong(child.getPath(), songs)) {
                    dirs.add(child);
                }
            } else if (songs.containsKey(child.getPath())) {
                audios.add(child);
            }
        }
        Collections.sort(dirs, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        Collections.sort(audios, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        for (File dir : dirs) {
            result.add(new FileInfo(dir.getPath(), dir.getName()));
        }
        for (File audio : audios) {
            FileInfo info = new FileInfo(audio.getPath(), audio.getName());
            info.song = songs.get(audio.getPath());
            result.add(info);
        }
        return result;
    }

    private static boolean holdsSong(String dir, Map<String, Song> songs) {
        for (String data : songs.keySet()) {
            // The trailing slash makes "/music/a" match "/music/a/x.mp3" and "/music/a/b/y.mp3"
            // but not "/music/ab/z.mp3". Each call scans every library path.
            if (data.startsWith(dir + "/")) {
                return true;
            }
        }
        return false;
    }
}
