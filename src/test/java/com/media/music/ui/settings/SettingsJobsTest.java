/*
 * Robolectric tests that drive the settings screens end to end. Each test starts from the
 * three-song library that Screens.setUp writes. It acts through clicks, dialog taps, and started
 * activities or services, then checks the result in AppPrefs, the GreenDAO database reached
 * through DataManager, toasts or the views that follow. titles, rows and folderRow read back the
 * database and the folder lists that several tests assert on.
 */
package com.media.music.ui.settings;

import static com.media.music.ui.settings.Screens.click;
import static com.media.music.ui.settings.Screens.dialog;
import static com.media.music.ui.settings.Screens.idle;
import static com.media.music.ui.settings.Screens.main;
import static com.media.music.ui.settings.Screens.settings;
import static com.media.music.ui.settings.Screens.tapItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.DataManager;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Song;
import com.media.music.ui.exclude.ExcludeSongActivity;
import com.media.music.ui.main.MainActivity;
import com.media.music.ui.theme.ChangeThemeActivity;
import com.media.music.ui.theme.ThemeColors;
import com.media.music.ui.theme.ThemeManager;
import com.media.music.utils.sendanywheresdk.ReceiverService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import sendanywhere.TransferServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
    }

    @After
    public void tearDown() {
        // Restores RxJava's own schedulers, so the synchronous io handler from setUp doesn't reach
        // other test classes.
        RxJavaPlugins.reset();
    }

    private static GreenDAOHelper db() {
        return DataManager.getInstance().getGreenDAOHelper();
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Keeps the order getSongList returns, so toString gives for example "[c]" once Rock is
        // hidden.
        for (Song song : db().getSongList()) titles.add(song.title);
        return titles;
    }

    private static List<View> rows(RecyclerView list) {
        // Only rows inside the 480x4000 layout become children, so this counts laid-out rows
        // rather than adapter items.
        Screens.laidOut(list);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static View folderRow(View screen, String name) {
        for (View row : rows(screen.findViewById(R.id.rv_ex_in_songs))) {
            // Matches the exact title text and returns the first match. A missing folder fails
            // with "<name> not listed".
            if (((TextView) row.findViewById(R.id.tv_item_folder_title)).getText().toString().equals(name)) return row;
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void switchRowsChangeTheirSettingsAndWhatFollowsThem() {
        MainActivity activity = main();
        View root = settings(activity);
        // Reads the starting value instead of assuming a default, so one click must flip it either
        // way.
        boolean grid = AppPrefs.isAlbumGridView(activity);
        click(root, R.id.ll_settings_album_type);
        assertEquals(!grid, AppPrefs.isAlbumGridView(activity));
        RecyclerView albums = activity.findViewById(R.id.rv_albums);
        // The album list follows the pref: a GridLayoutManager when grid view is on.
        assertEquals(!grid, albums.getLayoutManager() instanceof GridLayoutManager);

        // Both checks expect true after a single click, so they need these prefs to start off.
        click(root, R.id.ll_settings_fade_volume);
        assertTrue(AppPrefs.isFadeVolume(activity));
        click(root, R.id.ll_settings_shake_change_song);
        assertTrue(AppPrefs.isShakeChangeSong(activity));

        // From here on Settings.canDrawOverlays answers true, before the lock-screen row is
        // clicked.
        ShadowSettings.setCanDrawOverlays(true);
        click(root, R.id.ll_settings_play_on_lock_screen);
        assertTrue(AppPrefs.isPlayOnLockScreen(activity));
        // Turning the option on registers exactly one SCREEN_OFF receiver with the application.
        // Turning it off must bring the count back to 0, so neither a duplicate nor a leftover
        // receiver passes.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).size());
        click(root, R.id.ll_settings_play_on_lock_screen);
        assertFalse(AppPrefs.isPlayOnLockScreen(activity));
        assertEquals(0, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_OFF)).size());

        Song song = db().getSongList().get(0);
        // Order matters: the switch is turned on, a position of 5000 ms is saved, and the switch
        // is turned off. Turning it off must clear stored positions, so the read gives 0.
        click(root, R.id.sw_remember_played_position);
        db().savePlayedPosition(song, 5000);
        click(root, R.id.sw_remember_played_position);
        assertFalse(AppPrefs.isRememberPlayedPosition(activity));
        assertEquals(0, db().getPlayedPosition(song));
    }

    @Test
    public void hideAFolderAndShowItAgain() {
        // All three files are listed before any folder is hidden.
        assertEquals(3, titles().size());
        ExcludeSongActivity activity = Robolectric.buildActivity(ExcludeSongActivity.class).setup().get();
        idle();
        // The button opens the chooser of folders that are not yet hidden, fr_normal_folder.
        click(activity.findViewById(R.id.fr_exclude_folder), R.id.fab_add_exclude_folder);
        // On a chooser row, btn_show hides the folder. Rock holds a and b, which leaves only c.
        folderRow(activity.findViewById(R.id.fr_normal_folder), "Rock").findViewById(R.id.btn_show).performClick();
        idle();
        assertEquals("'Rock' is hidden", ShadowToast.getTextOfLatestToast());
        assertEquals("[c]", titles().toString());

        // Back returns from the chooser to the list of hidden folders.
        activity.onBackPressed();
        idle();
        View excluded = activity.findViewById(R.id.fr_exclude_folder);
        // Here btn_show on the hidden Rock row brings its two songs back.
        folderRow(excluded, "Rock").findViewById(R.id.btn_show).performClick();
        idle();
        assertEquals("'Rock' is shown again", ShadowToast.getTextOfLatestToast());
        assertEquals(3, titles().size());
        // With Rock shown again, the list of hidden folders has no rows.
        assertTrue(rows(excluded.findViewById(R.id.rv_ex_in_songs)).isEmpty());
    }

    @Test
    public void folderInfoListsTheFolderSongs() {
        ExcludeSongActivity activity = Robolectric.buildActivity(ExcludeSongActivity.class).setup().get();
        idle();
        click(activity.findViewById(R.id.fr_exclude_folder), R.id.fab_add_exclude_folder);
        folderRow(activity.findViewById(R.id.fr_normal_folder), "Rock").findViewById(R.id.btn_info).performClick();
        idle();
        android.app.Dialog songs = ShadowDialog.getLatestDialog();
        assertEquals("Songs in 'Rock'", ((TextView) songs.findViewById(R.id.tv_title_dialog_song_in_folder)).getText().toString());
        // Rock holds a and b, hence 2.
        assertEquals(2, ((RecyclerView) songs.findViewById(R.id.rv_songs)).getAdapter().getItemCount());
    }

    private static String tabs(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        StringBuilder sb = new StringBuilder();
        // Joins tab texts with commas between them, for example
        // "Songs,Folders,Playlists,Settings".
        for (int i = 0; i < tabs.getTabCount(); i++) sb.append(i > 0 ? "," : "").append(tabs.getTabAt(i).getText());
        return sb.toString();
    }

    private static String languageLabel(MainActivity activity) {
        return ((TextView) settings(activity).findViewById(R.id.tv_settings_language)).getText().toString();
    }

    private static MainActivity pickLanguage(MainActivity activity, String name) {
        click(settings(activity), R.id.ll_settings_language);
        MaterialDialog dialog = dialog();
        // Finds the entry by its shown name. A name that isn't listed gives -1 and fails in
        // tapItem.
        tapItem(dialog, dialog.getItems().indexOf(name));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Advances the main looper clock by 3 s, running delayed tasks that plain idle would leave
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Reads the activity from the controller that main stored instead of returning the
        // argument, since the pick restarts the screen.
        return Screens.controller.get();
    }

    @Test
    public void languagePickRestartsTheScreenInIt() {
        MainActivity activity = main();
        assertTrue(languageLabel(activity).startsWith("Language - English"));
        activity = pickLanguage(activity, "Français");
        // The pick is stored as the code "fr".
        assertEquals("fr", LanguageUtils.getLanguage(activity));
        assertEquals("Langue - français", languageLabel(activity));
        activity = pickLanguage(activity, "Auto");
        assertTrue(languageLabel(activity).startsWith("Language - English"));
    }

    @Test
    public void pickedThemeColoursTheScreens() {
        ChangeThemeActivity themes = Robolectric.buildActivity(ChangeThemeActivity.class).setup().get();
        ((ViewGroup) themes.findViewById(R.id.ll_themes)).getChildAt(2).performClick();
        ThemeColors purple = ThemeManager.getInstance().getThemes().get(2);
        assertEquals(purple, ThemeManager.getInstance().getCurrentTheme());
        ExcludeSongActivity screen = Robolectric.buildActivity(ExcludeSongActivity.class).setup().get();
        GradientDrawable background = (GradientDrawable) screen.findViewById(R.id.container).getBackground();
        // The colours are resource ids, so both are resolved through ContextCompat before
        // comparing with the gradient on another screen.
        assertArrayEquals(new int[]{ContextCompat.getColor(screen, purple.startColor), ContextCompat.getColor(screen, purple.endColor)},
                background.getColors());
    }

    @Test
    public void untickedTabLeavesTheMainScreen() {
        MainActivity activity = main();
        click(settings(activity), R.id.ll_settings_hiden_tabs);
        MaterialDialog dialog = dialog();
        // Unticks item 1. Four of the five tabs remain.
        tapItem(dialog, 1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
        assertEquals("Songs,Folders,Playlists,Settings", tabs(activity));
    }

    @Test
    public void smartShareReceivesTheKeysFilesIntoMusic() throws Exception {
        File shared = File.createTempFile("song", ".mp3");
        Files.write(shared.toPath(), "tune".getBytes());
        // Port 0 lets the server take any free port. The file is then offered under key 4711.
        TransferServer server = new TransferServer(0);
        server.share("4711", shared);
        // Points the app at the local server instead of a remote one.
        System.setProperty("smartshare.server", server.getUrl());
        try {
            MainActivity activity = main();
            click(settings(activity), R.id.ll_settings_smart_share);
            MaterialDialog dialog = dialog();
            dialog.getInputEditText().setText("4711");
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            idle();
            // The dialog only starts ReceiverService with the key in "key_extra". Robolectric
            // records the start without running it, so the test builds and starts the service
            // itself.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals("4711", intent.getStringExtra("key_extra"));
            Robolectric.buildService(ReceiverService.class, intent).create().startCommand(0, 1);
            // The file is expected in Music under the temp file's own name.
            File received = new File(Screens.music(), shared.getName());
            // The download runs off the main thread. The loop waits up to 100 × 50 ms = 5 s for a
            // second toast, idling the looper so posted toasts get shown.
            for (int i = 0; i < 100 && ShadowToast.shownToastCount() < 2; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals("tune", new String(Files.readAllBytes(received.toPath())));
            assertEquals("1 files received into Music", ShadowToast.getTextOfLatestToast());

            // With no active network, the row shows a toast instead of the key dialog.
            shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
            click(settings(activity), R.id.ll_settings_smart_share);
            assertEquals("Receiving shared songs needs a network connection", ShadowToast.getTextOfLatestToast());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop();
        }
    }

    @Test
    public void storeRowsOpenTheirIntents() {
        MainActivity activity = main();
        View root = settings(activity);
        // The first three rows are compared by data URI and the share row by action.
        String[] expected = {"market://details?id=com.media.mp3player.audioplayer.musicplayer.pro",
                "market://details?id=com.media.mp3player.audioplayer.musicplayer", "mailto:feedback@example.com", Intent.ACTION_SEND};
        int[] rows = {R.id.ll_settings_get_pro_version, R.id.ll_settings_rate_app, R.id.ll_settings_feedback, R.id.ll_settings_share_app};
        for (int i = 0; i < rows.length; i++) {
            click(root, rows[i]);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Share goes through a chooser, so the wrapped intent is checked.
            if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(expected[i], i < 3 ? intent.getDataString() : intent.getAction());
        }
    }
}
