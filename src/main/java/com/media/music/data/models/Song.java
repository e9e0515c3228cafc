/*
 * Holds one library song: media-store fields plus a nullable database id. Equality and hash use
 * cursorId alone, so two objects for the same media-store row are equal whatever their id, text
 * fields or checked flag.
 */
package com.media.music.data.models;

/**
 * One song of the library: a media-store row (cursorId) kept in the app database (id).
 */
public class Song {
    public Long id;
    /**
     * -1 marks no media-store row; MusicService.onCreate treats a saved song with -1 as none.
     */
    public long cursorId = -1;
    public String data = "";
    public String title = "";
    public String albumName = "";
    public String artistName = "";
    public int duration;
    public long dateModified;
    public long albumId;
    private boolean checked;

    public Long getId() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getArtistName() {
        return artistName;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Song && ((Song) o).cursorId == cursorId;
    }

    @Override
    public int hashCode() {
        return (int) (cursorId ^ (cursorId >>> 32));
    }
}
