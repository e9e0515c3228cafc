package com.media.music.ui.playlist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;
import com.media.music.ui.playlist.addsong.playlist.PlaylistAddSongActivity;
import com.media.music.ui.playlist.addsong.song.SongToPlaylistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaylistShotTest {
    private void shot(View root, String name) throws Exception {
        for (int i = 0; i < 10; i++) { Pl.idle(); Thread.sleep(20); }
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        try (FileOutputStream out = new FileOutputStream("/tmp/pl-" + name + ".png")) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void shots() throws Exception {
        GreenDAOHelper db = Pl.setUp();
        List<Song> songs = db.getSongList(SongSort.NAME, true);
        long road = Pl.playlist(db, "Road", songs.get(0), songs.get(2));
        Pl.playlist(db, "Trip");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SongToPlaylistActivity.class).putExtra("ALBUM_NAME", "Hits");
        shot(Robolectric.buildActivity(SongToPlaylistActivity.class, i).setup().get().getWindow().getDecorView(), "stp");
        i = new Intent(RuntimeEnvironment.getApplication(), PlaylistAddSongActivity.class).putExtra("PLAYLIST_ID", road);
        shot(Robolectric.buildActivity(PlaylistAddSongActivity.class, i).setup().get().getWindow().getDecorView(), "add");
    }
}
