package com.media.music.ui.folder.tree;

import com.media.music.ui.base.BaseFragment;

/**
 * Base of the folder tree panel: the adapter of the folder and file rows.
 */
public abstract class BaseFolderFragment extends BaseFragment {
    protected FileMemoryAdapter adapter;
}
