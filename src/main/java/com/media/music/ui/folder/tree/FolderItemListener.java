/*
 * Receives taps and long presses on folder-tree rows, with the entry and its adapter position.
 */
package com.media.music.ui.folder.tree;

import android.view.View;

import com.media.music.data.models.FileInfo;

public interface FolderItemListener {

    void onFolderItemClick(View itemView, FileInfo fileInfo, int position);

    void onItemLongClick(View view, FileInfo fileInfo, int position);
}
