package com.media.music.data.models;

/**
 * A node of the folder tree: a directory or a file; song is set for audio files of the library.
 */
public class FileInfo {
    private final String path;
    private final String name;
    public Song song;
    public int currentPosition;
    public int offsetPosition;

    public FileInfo(String path, String name) {
        this.path = path;
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }
}
