/*
 * Receives one directory's path with its listed folder and song entries.
 */
package com.media.music.ui.folder.tree;

import com.media.music.data.models.FileInfo;

import java.util.List;

public interface FolderContract {

    void onFoldersLoaded(String path, List<FileInfo> files);
}
