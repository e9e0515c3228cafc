/*
 * Folder songs screen: gets the found folder (null if none) and song callbacks.
 */
package com.media.music.ui.folder.details;

import com.media.music.data.models.Folder;
import com.media.music.ui.songs.SongItemListener;

public interface FolderDetailsView extends SongItemListener {

    void showFolderDetails(Folder folder);
}
