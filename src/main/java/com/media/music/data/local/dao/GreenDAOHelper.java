/*
 * Keeps a SQLite copy of the media-store songs, along with the folders, playlists, history, play
 * counts and saved positions built around them. The first call of querySongs or getFolderList in a
 * run goes through importIfNeeded, which loads the media store through SongLoader and passes the
 * result to syncSongs. syncSongs matches rows by file path, so song ids and everything keyed on
 * them survive a resync. Song lists go through querySongs, which adds the hidden-folder and
 * short-song filters from AppPrefs before ordering. Playlist writes post PLAYLIST_LIST_CHANGED or
 * PLAYLIST_CHANGED on the default EventBus so listeners can reload.
 */
package com.media.music.data.local.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Album;
import com.media.music.data.models.Folder;
import com.media.music.data.models.JoinSongWithPlayList;
import com.media.music.data.models.Playlist;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.PlaylistSort;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.events.EventType;
import com.media.music.events.MessageEvent;
import com.media.music.loaders.SongLoader;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's own database: songs (read from the media store), their folders (with the hidden
 * flag), playlists and their songs, play history, play counts and saved played positions.
 * Song lists leave out songs of hidden folders and, while "hide short songs" is on, songs shorter
 * than its duration.
 */
public class GreenDAOHelper extends SQLiteOpenHelper {
    /**
     * The column order fixes the indices toSong reads, from 0 (_id) to 8 (date_modified); every
     * song query selects from songs under the alias s.
     */
    private static final String SONG_COLUMNS =
            "s._id, s.cursor_id, s.data, s.title, s.album, s.artist, s.album_id, s.duration, s.date_modified";

    /**
     * Used to load songs through SongLoader and to read the AppPrefs filters on each list query.
     */
    private final Context context;
    /**
     * True once the media store has been synced in this process; it is not stored, so each new
     * process imports again on its first list read.
     */
    private boolean imported;

    public GreenDAOHelper(Context context) {
        // The database file is music.db at schema version 1; onUpgrade does nothing, so raising
        // the version would change no tables.
        super(context, "music.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The path is UNIQUE, so syncSongs can insert each song's directory with CONFLICT_IGNORE
        // and get one row per directory; hidden holds 0 or 1.
        db.execSQL("CREATE TABLE folders (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT UNIQUE NOT NULL,"
                + " name TEXT, hidden INTEGER NOT NULL DEFAULT 0)");
        // data (the file path) is UNIQUE and is the key syncSongs matches on; _id is this table's
        // own id, which playlists, history and counts refer to, while cursor_id is stored apart
        // from it.
        db.execSQL("CREATE TABLE songs (_id INTEGER PRIMARY KEY AUTOINCREMENT, cursor_id INTEGER,"
                + " data TEXT UNIQUE NOT NULL, title TEXT, album TEXT, artist TEXT, album_id INTEGER,"
                + " duration INTEGER, date_modified INTEGER, date_added INTEGER, folder_id INTEGER)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                + " created INTEGER, modified INTEGER)");
        // The UNIQUE pair is what lets saveJoins skip a song already in the playlist.
        db.execSQL("CREATE TABLE playlist_songs (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " playlist_id INTEGER, song_id INTEGER, UNIQUE (playlist_id, song_id))");
        // Each of these three tables has one row per song, and the INSERT OR REPLACE / OR IGNORE
        // statements below rely on that primary key.
        db.execSQL("CREATE TABLE history (song_id INTEGER PRIMARY KEY, played_at INTEGER)");
        db.execSQL("CREATE TABLE play_counts (song_id INTEGER PRIMARY KEY, play_count INTEGER)");
        db.execSQL("CREATE TABLE played_positions (song_id INTEGER PRIMARY KEY, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- songs ----

    // The first song read of the run brings the media store into the database.
    private synchronized void importIfNeeded() {
        // Set before syncing, so an import that throws is not tried again in this run.
        if (!imported) {
            imported = true;
            syncSongs(new SongLoader(context).getSongsFromMediaStore());
        }
    }

    /**
     * Maps a SongSort to an ORDER BY term, with text columns compared without case; any other
     * value, such as NAME, falls back to the title. For example, ARTIST with asc false gives
     * "s.artist COLLATE NOCASE DESC".
     */
    private static String orderOf(SongSort sort, boolean asc) {
        String column;
        switch (sort) {
            case ALBUM: column = "s.album COLLATE NOCASE"; break;
            case ARTIST: column = "s.artist COLLATE NOCASE"; break;
            case DURATION: column = "s.duration"; break;
            case DATE_MODIFIED: column = "s.date_modified"; break;
            default: column = "s.title COLLATE NOCASE";
        }
        return column + (asc ? " ASC" : " DESC");
    }

    // where: conditions on "s" (songs) and the joined tables, with its args
    private List<Song> querySongs(String join, String where, List<String> args, boolean visibleOnly, String order) {
        // Every list query passes here, so the first one in a run pulls in the media store before
        // reading.
        importIfNeeded();
        StringBuilder sql = new StringBuilder("SELECT ").append(SONG_COLUMNS).append(" FROM songs s")
                .append(join).append(" WHERE ").append(where);
        // Copied because callers pass Arrays.asList, which cannot grow, and the short-song
        // argument is added below.
        args = new ArrayList<>(args);
        if (visibleOnly) {
            // Drops songs whose folder is marked hidden; getSongListInFolder turns this off.
            sql.append(" AND s.folder_id NOT IN (SELECT _id FROM folders WHERE hidden = 1)");
        }
        // Example: with hide short songs on and a duration of 30000, only songs of 30000 ms or
        // more are kept. The argument goes after the caller's arguments, matching the order of the
        // placeholders.
        if (AppPrefs.isHideShortSong(context)) {
            sql.append(" AND s.duration >= ?");
            args.add(String.valueOf(AppPrefs.getHideShortSongDuration(context)));
        }
        // order is pasted in as it is, which lets callers append LIMIT, as getMostPlayedSongs
        // does.
        sql.append(" ORDER BY ").append(order);
        List<Song> songs = new ArrayList<>();
        // try-with-resources closes the cursor even if toSong throws.
        try (Cursor c = getReadableDatabase().rawQuery(sql.toString(), args.toArray(new String[0]))) {
            while (c.moveToNext()) songs.add(toSong(c));
        }
        return songs;
    }

    /**
     * Reads one row in SONG_COLUMNS order; no other Song fields are set here.
     */
    private static Song toSong(Cursor c) {
        Song song = new Song();
        song.id = c.getLong(0);
        song.cursorId = c.getLong(1);
        song.data = c.getString(2);
        song.title = c.getString(3);
        song.albumName = c.getString(4);
        song.artistName = c.getString(5);
        song.albumId = c.getLong(6);
        song.duration = c.getInt(7);
        song.dateModified = c.getLong(8);
        return song;
    }

    /**
     * Single-song lookup with no import step and no visibility filters, so it also finds songs in
     * hidden folders and short songs; it returns null when no row matches.
     */
    private Song querySong(String where, String arg) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT " + SONG_COLUMNS + " FROM songs s WHERE " + where, new String[]{arg})) {
            return c.moveToFirst() ? toSong(c) : null;
        }
    }

    public List<Song> getSongList() {
        // Uses the sort and direction saved in AppPrefs.
        return getSongList(AppPrefs.getSongSort(context), AppPrefs.isSongSortAscending(context));
    }

    public List<Song> getSongList(SongSort sort, boolean asc) {
        // "1" is an always-true WHERE, so querySongs can append its filters with AND.
        return querySongs("", "1", new ArrayList<>(), true, orderOf(sort, asc));
    }

    public Song getSong(long id) {
        return querySong("s._id = ?", String.valueOf(id));
    }

    public Song getSongByPath(String path) {
        return querySong("s.data = ?", path);
    }

    public List<Song> getSongListInAlbum(String album, SongSort sort, boolean asc) {
        return querySongs("", "s.album = ?", Arrays.asList(album), true, orderOf(sort, asc));
    }

    public List<Song> getSongListOfArtist(String artist, SongSort sort, boolean asc) {
        return querySongs("", "s.artist = ?", Arrays.asList(artist), true, orderOf(sort, asc));
    }

    // also the songs of a hidden folder (the exclude screen shows them)
    public List<Song> getSongListInFolder(Long folderId, SongSort sort, boolean asc) {
        return querySongs("", "s.folder_id = ?", Arrays.asList(String.valueOf(folderId)), false, orderOf(sort, asc));
    }

    public List<Song> getSongListInHistory(SongSort sort, boolean asc) {
        // The inner join keeps only songs that have a history row; the list follows the chosen
        // song sort, not play time.
        return querySongs(" JOIN history h ON h.song_id = s._id", "1", new ArrayList<>(), true, orderOf(sort, asc));
    }

    public List<Song> getSongListOfPlaylist(long playlistId, SongSort sort, boolean asc) {
        // Keeps only songs joined to this playlist, ordered by the song sort rather than by when
        // they were added.
        return querySongs(" JOIN playlist_songs j ON j.song_id = s._id", "j.playlist_id = ?",
                Arrays.asList(String.valueOf(playlistId)), true, orderOf(sort, asc));
    }

    public List<Song> getMostPlayedSongs() {
        // Keeps only songs with a count above zero, highest count first, at most 100; songs with
        // equal counts come in no set order.
        return querySongs(" JOIN play_counts p ON p.song_id = s._id", "p.play_count > 0", new ArrayList<>(), true,
                "p.play_count DESC LIMIT 100");
    }

    public List<Song> getRecentlyAddedSongs() {
        // Newest date_added first, with _id breaking ties, at most 100; syncSongs sets date_added
        // only when it inserts a path it had not seen.
        return querySongs("", "1", new ArrayList<>(), true, "s.date_added DESC, s._id DESC LIMIT 100");
    }

    /**
     * Walks the visible songs, sorted by album, once: a song with the same album name as the last
     * album adds a track, and any other song starts a new album with its album id and artist. For
     * example, album names A, A, B give A with 2 tracks and B with 1.
     */
    public List<Album> getAlbumList() {
        List<Album> albums = new ArrayList<>();
        for (Song song : getSongList(SongSort.ALBUM, true)) {
            Album last = albums.isEmpty() ? null : albums.get(albums.size() - 1);
            if (last != null && last.albumName.equals(song.albumName)) {
                last.noOfTracks++;
            } else {
                albums.add(new Album(song.albumId, song.albumName, song.artistName, 1));
            }
        }
        return albums;
    }

    /**
     * Makes the songs table hold exactly the given media-store songs: rows of the same path keep
     * their id (so playlists, history and counts stay), new paths are added and gone ones removed
     * with their joins. Folders follow the songs' directories and keep their hidden flag.
     */
    public synchronized void syncSongs(List<Song> songs) {
        // Marks the import as done, so importIfNeeded does not start a second sync over this one.
        imported = true;
        SQLiteDatabase db = getWritableDatabase();
        // One transaction, so the whole resync is saved or none of it is.
        db.beginTransaction();
        try {
            // found collects every path seen in this sync; a TEMP table belongs to its connection,
            // so it is created if missing and emptied at the start of each run.
            db.execSQL("CREATE TEMP TABLE IF NOT EXISTS found (data TEXT PRIMARY KEY)");
            db.execSQL("DELETE FROM found");
            for (Song song : songs) {
                // Each song's parent directory becomes a folder row; CONFLICT_IGNORE keeps an
                // existing row, and with it its id and hidden flag.
                File dir = new File(song.data).getParentFile();
                ContentValues folder = new ContentValues();
                folder.put("path", dir.getPath());
                folder.put("name", dir.getName());
                db.insertWithOnConflict("folders", null, folder, SQLiteDatabase.CONFLICT_IGNORE);
                ContentValues values = new ContentValues();
                values.put("cursor_id", song.cursorId);
                values.put("title", song.title);
                values.put("album", song.albumName);
                values.put("artist", song.artistName);
                values.put("album_id", song.albumId);
                values.put("duration", song.duration);
                values.put("date_modified", song.dateModified);
                // The folder id is looked up by path after the insert, because an ignored insert
                // does not return the id of the existing row.
                try (Cursor c = db.rawQuery("SELECT _id FROM folders WHERE path = ?", new String[]{dir.getPath()})) {
                    c.moveToFirst();
                    values.put("folder_id", c.getLong(0));
                }
                // Updates by path first, so an existing row keeps its _id; only when no row has
                // that path is a new one inserted, with data and date_added, which an update never
                // changes.
                if (db.update("songs", values, "data = ?", new String[]{song.data}) == 0) {
                    values.put("data", song.data);
                    values.put("date_added", System.currentTimeMillis());
                    db.insert("songs", null, values);
                }
                ContentValues found = new ContentValues();
                found.put("data", song.data);
                // CONFLICT_IGNORE lets the same path appear twice in the input list.
                db.insertWithOnConflict("found", null, found, SQLiteDatabase.CONFLICT_IGNORE);
            }
            // After the loop, this removes songs whose paths were not seen, then folders left with
            // no songs, then rows in the four song tables that point at removed songs. The order
            // matters, because each step reads what the step before it left.
            db.execSQL("DELETE FROM songs WHERE data NOT IN (SELECT data FROM found)");
            db.execSQL("DELETE FROM folders WHERE _id NOT IN (SELECT folder_id FROM songs)");
            for (String table : new String[]{"playlist_songs", "history", "play_counts", "played_positions"}) {
                db.execSQL("DELETE FROM " + table + " WHERE song_id NOT IN (SELECT _id FROM songs)");
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- folders ----

    private List<Folder> queryFolders(String where, String arg) {
        // Runs a folder query with one argument, sorted by name without case; hidden is read back
        // as true only when the stored value is 1.
        List<Folder> folders = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT _id, path, name, hidden FROM folders WHERE " + where + " ORDER BY name COLLATE NOCASE",
                new String[]{arg})) {
            while (c.moveToNext()) {
                folders.add(new Folder(c.getLong(0), c.getString(1), c.getString(2), c.getInt(3) == 1));
            }
        }
        return folders;
    }

    public Folder getFolder(long id) {
        // Lookups by id or path do not import first, and they return null when nothing matches.
        List<Folder> folders = queryFolders("_id = ?", String.valueOf(id));
        return folders.isEmpty() ? null : folders.get(0);
    }

    public Folder getFolderByPath(String path) {
        List<Folder> folders = queryFolders("path = ?", path);
        return folders.isEmpty() ? null : folders.get(0);
    }

    public List<Folder> getFolderList(boolean hidden) {
        importIfNeeded();
        // Imports first, so the folders exist before the first list is shown.
        return queryFolders("hidden = ?", hidden ? "1" : "0");
    }

    public void setFoldersHidden(List<Folder> folders, boolean hidden) {
        // Each folder is updated by id in its own statement, with no transaction; the Folder
        // objects passed in keep their old hidden value.
        ContentValues values = new ContentValues();
        values.put("hidden", hidden ? 1 : 0);
        for (Folder folder : folders) {
            getWritableDatabase().update("folders", values, "_id = ?", new String[]{String.valueOf(folder.getId())});
        }
    }

    // ---- playlists ----

    private List<Playlist> queryPlaylists(String where, String[] args, String order) {
        List<Playlist> playlists = new ArrayList<>();
        // args may be null when where has no placeholders, as getPlaylistList passes.
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT _id, name, created, modified FROM playlists WHERE " + where + " ORDER BY " + order, args)) {
            while (c.moveToNext()) {
                playlists.add(new Playlist(c.getLong(0), c.getString(1), c.getLong(2), c.getLong(3)));
            }
        }
        return playlists;
    }

    public Playlist getPlaylist(long id) {
        // Returns the first match by id order; for a name shared by several playlists, that is the
        // one with the lowest id.
        List<Playlist> playlists = queryPlaylists("_id = ?", new String[]{String.valueOf(id)}, "_id");
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    public Playlist getPlaylistByName(String name) {
        List<Playlist> playlists = queryPlaylists("name = ?", new String[]{name}, "_id");
        return playlists.isEmpty() ? null : playlists.get(0);
    }

    // withSmartPlaylists: the built-in recently played (-1), most played (-2), recently added (-3) first
    public List<Playlist> getPlaylistList(PlaylistSort sort, boolean asc, boolean withSmartPlaylists) {
        List<Playlist> playlists = new ArrayList<>();
        if (withSmartPlaylists) {
            // The three built-in entries have no name or dates and always come first, whatever the
            // sort; Playlist supplies their shown names from the id.
            for (long id = -1; id >= -3; id--) playlists.add(new Playlist(id, null, 0, 0));
        }
        // DATE_CREATED and DATE_MODIFIED sort by their columns; any other value sorts by name
        // without case.
        String column = sort == PlaylistSort.DATE_CREATED ? "created"
                : sort == PlaylistSort.DATE_MODIFIED ? "modified" : "name COLLATE NOCASE";
        playlists.addAll(queryPlaylists("1", null, column + (asc ? " ASC" : " DESC")));
        return playlists;
    }

    // inserts a new playlist or updates a stored one; returns its id
    public long savePlayList(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.getPlaylistName());
        values.put("created", playlist.getCreated());
        values.put("modified", playlist.getModified());
        // A null or negative id counts as new, so the built-in ids -1 to -3 go to insert; the
        // inserted row id is written back into the playlist and returned.
        if (playlist.getId() != null && playlist.getId() >= 0) {
            getWritableDatabase().update("playlists", values, "_id = ?", new String[]{String.valueOf(playlist.getId())});
        } else {
            playlist.setId(getWritableDatabase().insert("playlists", null, values));
        }
        // Posted after every save, whether it inserted or updated.
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_LIST_CHANGED));
        return playlist.getId();
    }

    public void deletePlaylist(long playlistId) {
        String[] args = {String.valueOf(playlistId)};
        // The joins are removed before the playlist row, so no join is left pointing at a deleted
        // playlist.
        getWritableDatabase().delete("playlist_songs", "playlist_id = ?", args);
        getWritableDatabase().delete("playlists", "_id = ?", args);
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_LIST_CHANGED));
    }

    public boolean isExistSongInPlayList(long songId, long playlistId) {
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT 1 FROM playlist_songs WHERE song_id = ? AND playlist_id = ?",
                new String[]{String.valueOf(songId), String.valueOf(playlistId)})) {
            // True when at least one matching row exists.
            return c.moveToFirst();
        }
    }

    // a song already in the playlist is not added twice
    public void saveJoins(List<JoinSongWithPlayList> joins) {
        SQLiteDatabase db = getWritableDatabase();
        // All joins go in one transaction; CONFLICT_IGNORE on the UNIQUE pair skips duplicates
        // without failing the batch.
        db.beginTransaction();
        try {
            for (JoinSongWithPlayList join : joins) {
                ContentValues values = new ContentValues();
                values.put("playlist_id", join.getPlaylistId());
                values.put("song_id", join.getSongId());
                db.insertWithOnConflict("playlist_songs", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Posted once after the batch, also for an empty list; it is not reached if an insert
        // throws.
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_CHANGED));
    }

    public void deleteSongFromPlaylist(long songId, long playlistId) {
        getWritableDatabase().delete("playlist_songs", "song_id = ? AND playlist_id = ?",
                new String[]{String.valueOf(songId), String.valueOf(playlistId)});
        EventBus.getDefault().post(new MessageEvent(EventType.PLAYLIST_CHANGED));
    }

    // ---- history, play counts, played positions ----

    // a song started playing: it goes to the history and its play count grows
    public void saveSongToHistory(Song song) {
        SQLiteDatabase db = getWritableDatabase();
        // OR REPLACE keeps one history row per song, holding the latest play time.
        db.execSQL("INSERT OR REPLACE INTO history (song_id, played_at) VALUES (?, ?)",
                new Object[]{song.id, System.currentTimeMillis()});
        // A zero row is created first when missing, so the UPDATE always has a row to add one to;
        // a song's first play ends with a count of 1.
        db.execSQL("INSERT OR IGNORE INTO play_counts (song_id, play_count) VALUES (?, 0)", new Object[]{song.id});
        db.execSQL("UPDATE play_counts SET play_count = play_count + 1 WHERE song_id = ?", new Object[]{song.id});
    }

    public void savePlayedPosition(Song song, long position) {
        // Keeps one position per song; a new save replaces the old one.
        getWritableDatabase().execSQL("INSERT OR REPLACE INTO played_positions (song_id, position) VALUES (?, ?)",
                new Object[]{song.id, position});
    }

    public long getPlayedPosition(Song song) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT position FROM played_positions WHERE song_id = ?",
                new String[]{String.valueOf(song.id)})) {
            // Returns 0 when nothing is stored for the song.
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    public void clearSongInPlayedPosition() {
        // Deletes the saved position of every song.
        getWritableDatabase().delete("played_positions", null, null);
    }
}
