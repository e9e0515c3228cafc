/*
 * Shared fixture and UI helpers for the playlist tests. setUp must run first: it resets the
 * DataManager singleton, creates the music service and writes three songs to the database,
 * returning the database helper. The other helpers find list rows, answer the latest dialog, click
 * items in the latest popup, and read toasts and strings. Most of them wait on Library.idle() so
 * their effects are visible to the next assertion.
 */
package com.media.music.ui.playlist;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.DataManager;
import com.media.music.data.Music;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.media.music.pservices.MusicService;
import com.media.music.ui.library.Library;
import com.media.music.ui.playlist.list.PlaylistFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * The library the playlist tests run on: Alpha (Bob, 3 s), Beta (Ann, 1 s), Gamma (Cy, 2 s), in
 * the database as a media-store scan leaves them.
 */
final class Pl {

    static GreenDAOHelper setUp() throws Exception {
        // Clearing the private static "instance" field makes the next getInstance build a fresh
        // DataManager instead of reusing one from an earlier test.
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Only create() is run; the service is neither started nor bound.
        Robolectric.buildService(MusicService.class).create();
        GreenDAOHelper db = DataManager.getInstance().getGreenDAOHelper();
        // The songs are passed out of name order; tests that need a fixed order read them back
        // sorted.
        db.syncSongs(Arrays.asList(song("Gamma", "Cy", 2), song("Alpha", "Bob", 3), song("Beta", "Ann", 1)));
        return db;
    }

    private static Song song(String title, String artist, int seconds) {
        Song song = new Song();
        // The path is built from the title, so each song gets its own path.
        song.data = "/sdcard/Music/" + title + ".mp3";
        song.title = title;
        song.artistName = artist;
        song.albumName = "Hits";
        // Durations are in milliseconds, so 3 seconds is stored as 3000.
        song.duration = seconds * 1000;
        return song;
    }

    static View start() {
        return Library.page(Library.start(3), PlaylistFragment.class).getView();
    }

    static List<String> rows(View root, int listId, int textId) {
        return Library.rows(root.findViewById(listId), textId);
    }

    static View row(View root, int listId, int position) {
        return Library.row(root.findViewById(listId), position);
    }

    /** Types a name into the dialog shown last and presses its positive button. */
    static MaterialDialog answer(String name) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A null name leaves the field as the dialog filled it, which lets callers confirm a
        // default name or a dialog that has no text field.
        if (name != null) {
            dialog.getInputEditText().setText(name);
        }
        // The dialog is returned so callers can check whether a refused name kept it open.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Library.idle();
        return dialog;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static long playlist(GreenDAOHelper db, String name, Song... songs) {
        // Returns the new playlist's id as a long, which tests compare with the PLAYLIST_ID extra.
        return Music.playlist(db, name, 0, songs);
    }

    /** Opens the row of the playlists tab and returns the details panel. */
    static View open(View tab, int position) {
        row(tab, R.id.rv_playlist, position).performClick();
        Library.idle();
        // The details panel is looked up inside the tab's own view tree.
        return tab.findViewById(R.id.fr_playlist_details);
    }

    /** Clicks an item of the popup window shown last. */
    static void pick(int id) {
        // The item is found in the content view of the latest popup window and not in a menu,
        // because these actions are shown as a popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        Library.idle();
    }
}
