// Stands in for the device's media store (the host's "media" content provider, which Robolectric
// does not have): answers the MediaStore.Audio.Media queries from the audio files on the device
// storage, with their tags and durations (read with jaudiotagger), and keeps the rows that apps
// insert, update or delete. Registered by the launcher and the tests under the "media" authority.
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

public class MediaStoreProvider extends ContentProvider {
    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".m4a", ".wav", ".ogg", ".flac"};
    private static final Logger TAG_READER_LOG = Logger.getLogger("org.jaudiotagger"); // kept in a field so that its level stays off
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        TAG_READER_LOG.setLevel(Level.OFF);
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " title TEXT, artist TEXT, album TEXT, album_id INTEGER, duration INTEGER, _size INTEGER,"
                + " mime_type TEXT, date_added INTEGER, date_modified INTEGER, is_music INTEGER DEFAULT 1,"
                + " is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0)");
        return true;
    }

    // uri: content://media/<volume>/audio/media[/<id>]; a row uri adds "_id = ?" to the selection
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) return selection;
        return selection == null || selection.isEmpty() ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        if (uri.getPathSegments().size() < 4) return selectionArgs;
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        if (n > 0) System.arraycopy(selectionArgs, 0, args, 0, n);
        args[n] = uri.getLastPathSegment();
        return args;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        // This stub rescans the storage on every query. On Android, a file shows up in the media
        // store only once the media scanner has handled it.
        scan();
        return db.query("audio", projection, where(uri, selection), args(uri, selectionArgs), null, null, sortOrder);
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("audio", null, values));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("audio", values, where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("audio", where(uri, selection), args(uri, selectionArgs));
    }

    @Override
    public String getType(Uri uri) {
        // Gives null for every URI in this stub. Android's media provider answers MIME types such
        // as vnd.android.cursor.dir/audio for audio media URIs.
        return null;
    }

    // brings the table in line with the audio files on the storage, as the device's scanner does
    private void scan() {
        try (Cursor c = db.rawQuery("SELECT _id, _data FROM audio", null)) {
            while (c.moveToNext()) {
                if (!new File(c.getString(1)).exists()) db.delete("audio", "_id = ?", new String[]{c.getString(0)});
            }
        }
        scan(Environment.getExternalStorageDirectory());
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (isAudio(file.getName())) {
                long modified = file.lastModified() / 1000;
                try (Cursor c = db.rawQuery("SELECT 1 FROM audio WHERE _data = ? AND date_modified = ?",
                        new String[]{file.getPath(), String.valueOf(modified)})) {
                    if (!c.moveToFirst()) read(file, modified);
                }
            }
        }
    }

    private static boolean isAudio(String name) {
        for (String ext : AUDIO_EXTENSIONS) {
            if (name.toLowerCase().endsWith(ext)) return true;
        }
        return false;
    }

    // reads the file's tags and length into its row; missing tags get the media store's defaults
    private void read(File file, long modified) {
        String name = file.getName();
        String title = null, artist = null, album = null;
        long duration = 0;
        try {
            AudioFile audio = AudioFileIO.read(file);
            Tag tag = audio.getTag();
            if (tag != null) {
                title = tag.getFirst(FieldKey.TITLE).trim();
                artist = tag.getFirst(FieldKey.ARTIST).trim();
                album = tag.getFirst(FieldKey.ALBUM).trim();
            }
            duration = Math.round(audio.getAudioHeader().getPreciseTrackLength() * 1000);
        } catch (Exception e) {
            // unreadable: listed with the defaults
        }
        if (title == null || title.isEmpty()) title = name.substring(0, name.lastIndexOf('.'));
        if (artist == null || artist.isEmpty()) artist = MediaStore.UNKNOWN_STRING;
        if (album == null || album.isEmpty()) album = file.getParentFile().getName();
        long albumId;
        try (Cursor c = db.rawQuery("SELECT IFNULL((SELECT album_id FROM audio WHERE album = ? LIMIT 1),"
                + " (SELECT IFNULL(MAX(album_id), 0) + 1 FROM audio))", new String[]{album})) {
            c.moveToFirst();
            albumId = c.getLong(0);
        }
        ContentValues values = new ContentValues();
        values.put(Media.DISPLAY_NAME, name);
        values.put(Media.TITLE, title);
        values.put(Media.ARTIST, artist);
        values.put(Media.ALBUM, album);
        values.put(Media.ALBUM_ID, albumId);
        values.put(Media.DURATION, duration);
        values.put(Media.SIZE, file.length());
        values.put(Media.DATE_MODIFIED, modified);
        if (db.update("audio", values, "_data = ?", new String[]{file.getPath()}) == 0) {
            values.put(Media.DATA, file.getPath());
            values.put(Media.DATE_ADDED, System.currentTimeMillis() / 1000);
            db.insert("audio", null, values);
        }
    }
}
