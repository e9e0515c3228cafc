/*
 * Represents one library directory, a row of the folders table, with its hidden flag. Its songs
 * are loaded from GreenDAOHelper on the first getSongList call and then cached, including songs
 * the hidden-folder filter would drop. Equality and hashing use only the path, and the object can
 * be passed in a Parcel.
 */
package com.media.music.data.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.media.music.data.DataManager;
import com.media.music.data.models.sorts.SongSort;

import java.util.List;

/**
 * A folder of the library (the directory of one or more songs); hidden folders are left out of
 * the song lists.
 */
public class Folder implements Parcelable {
    private Long id;
    private String path;
    private String name;
    private boolean hidden;
    private List<Song> songList;

    public Folder(Long id, String path, String name, boolean hidden) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.hidden = hidden;
    }

    protected Folder(Parcel in) {
        // Reads in writeToParcel's order; hidden travels as 1 or 0.
        this(in.readLong(), in.readString(), in.readString(), in.readInt() == 1);
    }

    public Long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public List<Song> getSongList() {
        if (songList == null) {
            // Cached after the first call, so later database changes do not reach this object; the
            // sort is fixed to name, ascending.
            songList = DataManager.getInstance().getGreenDAOHelper().getSongListInFolder(id, SongSort.NAME, true);
        }
        return songList;
    }

    @Override
    public boolean equals(Object o) {
        // Two folders are equal when their paths match, whatever their id, name or hidden flag.
        return o instanceof Folder && path.equals(((Folder) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(hidden ? 1 : 0);
    }

    public static final Creator<Folder> CREATOR = new Creator<Folder>() {
        @Override
        public Folder createFromParcel(Parcel in) {
            return new Folder(in);
        }

        @Override
        public Folder[] newArray(int size) {
            return new Folder[size];
        }
    };
}
