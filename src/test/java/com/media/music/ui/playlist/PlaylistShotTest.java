package com.media.music.ui.playlist;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.local.dao.GreenDAOHelper;
import com.media.music.data.models.Song;
import com.media.music.data.models.sorts.SongSort;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        Pl.playlist(db, "Road", songs.get(0), songs.get(2));
        View tab = Pl.start();
        View root = tab.getRootView();
        shot(root, "list");
        Pl.click(Pl.row(tab, R.id.rv_playlist, 3), R.id.ib_item_playlist_more);
        View details = Pl.open(tab, 3);
        shot(root, "details");
        Pl.click(details, R.id.ib_pl_detail_more);
        shot(root, "details-more");
    }
}
