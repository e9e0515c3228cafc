/*
 * Robolectric tests of the rules behind the settings. They cover folder hiding in the database,
 * language codes mapped to locales, a language suggested from the SIM or a looked-up country, the
 * minimum of visible tabs, the custom short-song threshold, and a receive with a key nothing is
 * shared under. Each test starts from Screens.setUp. Tests that need a server start a local one
 * and stop it in finally, and tearDown resets RxJavaPlugins.
 */
package com.media.music.ui.settings;

import static com.media.music.ui.settings.Screens.click;
import static com.media.music.ui.settings.Screens.dialog;
import static com.media.music.ui.settings.Screens.main;
import static com.media.music.ui.settings.Screens.settings;
import static com.media.music.ui.settings.Screens.tapItem;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.TabLayout;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.DataManager;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.data.models.Folder;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.main.MainActivity;
import com.media.music.utils.sendanywheresdk.ReceiverService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.Locale;

import io.reactivex.plugins.RxJavaPlugins;
import sendanywhere.TransferServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsRulesTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void hiddenFolderLeavesTheSongListsButKeepsItsOwnSongs() {
        GreenDAOHelper db = DataManager.getInstance().getGreenDAOHelper();
        // With both folders listed, index 1 is Rock. After hiding, Jazz becomes index 0.
        Folder rock = db.getFolderList(false).get(1);
        assertEquals("Rock", rock.getName());
        // Hiding drops Rock's two songs from the song list (3 to 1) and the folder from the folder
        // list. Its songs stay reachable by folder id, hence 2.
        db.setFoldersHidden(Collections.singletonList(rock), true);
        assertEquals(1, db.getSongList().size());
        assertEquals("Jazz", db.getFolderList(false).get(0).getName());
        assertEquals(1, db.getFolderList(false).size());
        assertEquals(2, db.getSongListInFolder(rock.getId(), SongSort.NAME, true).size());
    }

    @Test
    public void languageCodesGiveTheirLocales() {
        Context context = RuntimeEnvironment.getApplication();
        // "pt-BR" gives a language and a country. "vi" gives a language alone.
        LanguageUtils.setLanguage(context, "pt-BR");
        assertEquals(new Locale("pt", "BR"), LanguageUtils.localize(context).getResources().getConfiguration().locale);
        LanguageUtils.setLanguage(context, "vi");
        assertEquals(new Locale("vi"), LanguageUtils.localize(context).getResources().getConfiguration().locale);
        // Setting a language also changes the JVM's default locale.
        assertEquals(new Locale("vi"), Locale.getDefault());
        LanguageUtils.setLanguage(context, "auto");
        // "auto" follows the system configuration's locale.
        assertEquals(Resources.getSystem().getConfiguration().locale, LanguageUtils.localize(context).getResources().getConfiguration().locale);
    }

    private static CharSequence pinnedLanguage(MainActivity activity) {
        click(settings(activity), R.id.ll_settings_language);
        MaterialDialog dialog = dialog();
        dialog.dismiss();
        // Index 2 is where the test expects the language suggested by the country.
        return dialog.getItems().get(2);
    }

    @Test
    public void simCountryThenAnsweredCountryPinsItsLanguage() throws IOException {
        // Port 0 takes any free port. Every path answers 200 with the 2-byte body "VN", matching
        // the declared length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 2);
            OutputStream out = exchange.getResponseBody();
            out.write("VN".getBytes());
            out.close();
        });
        server.start();
        // Replaces the closed-port URL set by Screens.setUp, so the lookup gets an answer.
        System.setProperty("country.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            MainActivity activity = main();
            // The SIM country "de" gives Deutsch. With an empty SIM country, the lookup's "VN"
            // gives the Vietnamese entry.
            shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("de");
            assertEquals("Deutsch", pinnedLanguage(activity));
            shadowOf(activity.getSystemService(TelephonyManager.class)).setSimCountryIso("");
            assertEquals("Tiếng Việt", pinnedLanguage(activity));
        } finally {
            // Delay 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    @Test
    public void lastTwoTabsCannotBeUnticked() {
        // Only tabs 0 and 4 are visible when the screen is built.
        AppPrefs.setVisibleTabs(RuntimeEnvironment.getApplication(), new Integer[]{0, 4});
        MainActivity activity = main();
        click(settings(activity), R.id.ll_settings_hiden_tabs);
        MaterialDialog dialog = dialog();
        // Unticking either of the last two tabs is refused with the toast. The tap on 4 is refused
        // too, so after saving the prefs still hold {0, 4}.
        tapItem(dialog, 0);
        assertEquals("At least two tabs must stay visible", ShadowToast.getTextOfLatestToast());
        tapItem(dialog, 4);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Screens.idle();
        assertArrayEquals(new Integer[]{0, 4}, AppPrefs.getVisibleTabs(activity));
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Songs", tabs.getTabAt(0).getText());
    }

    @Test
    public void customHideTimeMustBeAboveZeroSeconds() {
        MainActivity activity = main();
        // The test opens the dialog with a touch-down event sent to the switch, not a click.
        settings(activity).findViewById(R.id.sw_hide_song).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Screens.idle();
        View view = dialog().getCustomView();
        click(view, R.id.rd_other);
        ((EditText) view.findViewById(R.id.et_orther)).setText("0");
        click(view, R.id.btn_ok);
        assertEquals("Enter a number of seconds above 0", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.isHideShortSong(activity));
        ((EditText) view.findViewById(R.id.et_orther)).setText("20");
        click(view, R.id.btn_ok);
        // 20 seconds are stored as 20000 ms.
        assertEquals(20000, AppPrefs.getHideShortSongDuration(activity));
    }

    @Test
    public void unknownKeyReceivesNothing() throws Exception {
        // Nothing is shared on this server, so key 999 finds no files.
        TransferServer server = new TransferServer(0);
        System.setProperty("smartshare.server", server.getUrl());
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiverService.class);
            intent.putExtra("key_extra", "999");
            Robolectric.buildService(ReceiverService.class, intent).create().startCommand(0, 1);
            // Waits up to 100 × 50 ms = 5 s for the first toast.
            for (int i = 0; i < 100 && ShadowToast.shownToastCount() == 0; i++) {
                Thread.sleep(50);
                Screens.idle();
            }
            assertEquals("No files could be received for this key", ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }
}
