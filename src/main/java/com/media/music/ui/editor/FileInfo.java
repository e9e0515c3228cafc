package com.media.music.ui.editor;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Title and artist of an audio file from its media store row; without one, the title is the file
 * name without its extension.
 */
public class FileInfo {
    public String title;
    public String artist;

    public FileInfo(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.getContentUriForPath(path),
                new String[] {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                MediaStore.Audio.Media.DATA + "=?", new String[] {path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = cursor.getString(0);
                artist = cursor.getString(1);
            }
            cursor.close();
        }
        if (title == null) {
            String name = new File(path).getName();
            title = name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
        }
    }
}
