package com.media.music.utils.sendanywheresdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives the files shared under a key (extra "key_extra") from the transfer server into the
 * music folder, then has the media store scan them. The server is the host's setting
 * "smartshare.server" (a system property), by default one on this machine. It answers GET /KEY
 * with the file names, one a line, and GET /KEY/NAME with a file.
 */
public class ReceiverService extends Service {

    public static void start(Context context, Intent intent) {
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String key = intent.getStringExtra("key_extra");
        new Thread(() -> {
            String message;
            try {
                message = getString(R.string.smartshare_received, receive(key).size());
            } catch (IOException e) {
                message = getString(R.string.smartshare_failed);
            }
            String text = message;
            new Handler(Looper.getMainLooper()).post(() -> {
                ToastUtils.showToast(this, text);
                stopSelf(startId);
            });
        }).start();
        return START_NOT_STICKY;
    }

    List<String> receive(String key) throws IOException {
        String server = System.getProperty("smartshare.server", "http://127.0.0.1:8765") + "/" + Uri.encode(key);
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        BufferedReader names = new BufferedReader(new InputStreamReader(new URL(server).openStream(), "UTF-8"));
        for (String name; (name = names.readLine()) != null; ) {
            if (name.isEmpty()) continue;
            File file = new File(dir, new File(name).getName());
            InputStream in = new URL(server + "/" + Uri.encode(name)).openStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            paths.add(file.getPath());
        }
        names.close();
        MediaScannerConnection.scanFile(this, paths.toArray(new String[0]), null, null);
        return paths;
    }
}
