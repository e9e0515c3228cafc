/*
 * Holds one library album with its track count, such as the albums GreenDAOHelper.getAlbumList
 * builds, and can be passed in a Parcel. Its art is addressed by a media-store URI made from the
 * album id.
 */
package com.media.music.data.models;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An album of the library, made from the songs that carry its name.
 */
public class Album implements Parcelable {
    public long albumId;
    public String albumName;
    public String artistName;
    public int noOfTracks;

    public Album(long albumId, String albumName, String artistName, int noOfTracks) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.artistName = artistName;
        this.noOfTracks = noOfTracks;
    }

    protected Album(Parcel in) {
        // Reads the fields in the order writeToParcel writes them: id, name, artist, track count;
        // the two methods must stay in step.
        this(in.readLong(), in.readString(), in.readString(), in.readInt());
    }

    public Uri getAlbumArtUri() {
        // Appends the album id to the media store's album-art path.
        return Uri.parse("content://media/external/audio/albumart/" + albumId);
    }

    public String getAlbumName() {
        return albumName;
    }

    public String getAlbumInfo() {
        // The info line shown for an album is only the artist name.
        return artistName;
    }

    public int getNoOfTracks() {
        return noOfTracks;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(albumId);
        dest.writeString(albumName);
        dest.writeString(artistName);
        dest.writeInt(noOfTracks);
    }

    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            return new Album(in);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
