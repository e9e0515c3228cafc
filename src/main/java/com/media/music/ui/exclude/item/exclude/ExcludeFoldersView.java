/*
 * Hidden-folder screen: gets the list and the folders-shown notice.
 */
package com.media.music.ui.exclude.item.exclude;

import com.media.music.data.models.Folder;

import java.util.List;

public interface ExcludeFoldersView {
    void updateFolders(List<Folder> folders);

    void onFoldersShown();
}
