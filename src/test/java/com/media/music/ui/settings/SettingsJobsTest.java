package com.media.music.ui.settings;

import static com.media.music.ui.settings.Screens.click;
import static com.media.music.ui.settings.Screens.idle;
import static com.media.music.ui.settings.Screens.main;
import static com.media.music.ui.settings.Screens.settings;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.local.prefs.AppPrefs;
import com.media.music.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void switchRowsChangeTheirSettings() {
        MainActivity activity = main();
        View root = settings(activity);
        click(root, R.id.ll_settings_fade_volume);
        assertTrue(AppPrefs.isFadeVolume(activity));
    }
}
