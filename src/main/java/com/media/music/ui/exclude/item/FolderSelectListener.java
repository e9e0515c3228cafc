package com.media.music.ui.exclude.item;

import com.media.music.data.models.Folder;

/**
 * Row buttons of FolderSelectAdapter: btn_show (hide or show the folder, as the list's mode says)
 * and btn_info (the folder's songs).
 */
public interface FolderSelectListener {
    void onShowClick(int position, Folder folder);

    void onInfoClick(int position, Folder folder);
}
