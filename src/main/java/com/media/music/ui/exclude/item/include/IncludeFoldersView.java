/*
 * Shown-folder screen: gets the list and the folders-hidden notice.
 */
package com.media.music.ui.exclude.item.include;

import com.media.music.data.models.Folder;

import java.util.List;

public interface IncludeFoldersView {
    void showFolders(List<Folder> folders);

    void onFoldersExcluded();
}
