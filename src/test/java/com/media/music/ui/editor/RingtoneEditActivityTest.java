/*
 * Drives RingtoneEditActivity under Robolectric on a generated MP3, through the steps a user
 * takes: open a file, move the markers, play, save, and make the saved sound a default. Each test
 * calls open, or start for a bad file. open writes the MP3 with SoundFileTest.writeMp3, launches
 * the editor with the file's path as its data and waits until the waveform has loaded. The helpers
 * then act on views by id and let the paused main looper run whatever that posts. Results are
 * checked by decoding the saved files again with SoundFile and by querying the media provider
 * registered in setUp.
 */
package com.media.music.ui.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.media.mp3player.audioplayer.musicplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.media.MediaStoreProvider;

/**
 * The editor's jobs on a 192-frame MP3 (5.02 s; 1 px per frame at the first zoom level, so 1.00 s
 * is pixel and frame 38 and 2.00 s is 77).
 */
@RunWith(RobolectricTestRunner.class)
public class RingtoneEditActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();
    private final File storage = Environment.getExternalStorageDirectory();
    // The player leaves out the encoder's padding, so its duration ends before the waveform's 5.02 s.
    private int playerDuration = 4990;
    private ActivityController<RingtoneEditActivity> controller;
    private RingtoneEditActivity activity;
    private WaveformView wave;

    /**
     * The media-info lambda reads playerDuration each time a player asks for it, so a test can
     * change that field before a later player starts, as the preview check does. The provider
     * under the authority "media" holds the rows that the save tests query.
     */
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(playerDuration, 0));
        GuidePrefs.setGuideDisabled(context);
    }

    /**
     * Moves the main looper's clock forward by ms and runs each task that falls due, so playback
     * timers and delayed posts fire without real waiting.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Loading runs off the main thread, so this sleeps in real time: 20 ms a try for at most 500
     * tries, about 10 s. Between tries it runs the main looper so that results posted back get
     * handled. If done is still false after that, the final assert fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The data is a bare file path parsed as a Uri, with no scheme. setup() takes the activity
     * through create, start and resume, and the editor becomes the activity field that later
     * helpers use.
     */
    private RingtoneEditActivity start(File file) {
        Intent intent = new Intent(context, RingtoneEditActivity.class).setData(Uri.parse(file.getPath()));
        controller = Robolectric.buildActivity(RingtoneEditActivity.class, intent).setup();
        return activity = controller.get();
    }

    /**
     * Rewrites Music/song.mp3 on each call, so a second open in one test starts a fresh editor on
     * the same 192 frames. The 300 ms idle lets tasks posted after loading run before the test
     * acts.
     */
    private void open() throws Exception {
        File dir = new File(storage, "Music");
        dir.mkdirs();
        start(SoundFileTest.writeMp3(new File(dir, "song.mp3"), 192));
        wave = activity.findViewById(R.id.waveform);
        waitFor(wave::isInitialized);
        idle(300);
    }

    private String text(int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    /**
     * Focuses the field before setting its text. The tests read the marker straight back, e.g.
     * 1.00 gives start frame 38.
     */
    private void type(int id, String seconds) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(seconds);
    }

    private void click(int id) {
        click(activity.findViewById(id));
    }

    /**
     * Idles the main looper after the click, so whatever the click posts, such as a dialog or a
     * zoom change, has run before the caller checks.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String description(int id) {
        return activity.findViewById(id).getContentDescription().toString();
    }

    /**
     * Saves the 1.00–2.00 s selection, frames 38 to 77, under name; the radio id picks ringtone,
     * notification or music. The wait ends once the latest dialog is no longer a showing
     * ProgressDialog. That is, the write's progress dialog has been dismissed, or another dialog
     * such as the make-default one has come on top.
     */
    private void save(String name, int type) throws Exception {
        type(R.id.starttext, "1.00");
        type(R.id.endtext, "2.00");
        click(R.id.btn_save_preview);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.filename)).setText(name);
        ((RadioButton) dialog.findViewById(type)).setChecked(true);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
    }

    /**
     * Counts a saved file's frames by decoding it again; the listener returns true, so the read
     * goes to the end.
     */
    private static int frames(File file) throws IOException {
        return SoundFile.create(file.getPath(), fraction -> true).getNumFrames();
    }

    @Test
    public void opensWithWaveformMarkersAndTimes() throws Exception {
        open();
        // At one pixel per frame, the waveform's last position equals the 192 frames.
        assertEquals(192, wave.maxPos());
        assertEquals("0.00", text(R.id.starttext));
        assertEquals("5.02", text(R.id.endtext)); // 0..15 s, clipped to the file
        assertEquals("Start marker 0.00", description(R.id.startmarker));
        assertEquals("End marker 5.02", description(R.id.endmarker));
        assertEquals(0, wave.getStart());
        assertEquals(192, wave.getEnd());
    }

    @Test
    public void movesMarkersByDraggingTypingAndZoom() throws Exception {
        open();
        MarkerView end = activity.findViewById(R.id.endmarker);
        // The end marker is dragged 52 px left, from x 300 to 248. At one pixel a frame that moves
        // the end from 192 to 140, and 140 / 38.28 reads as 3.66 s.
        end.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 10, 0));
        end.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 248, 10, 0));
        end.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 248, 10, 0));
        idle(300);
        assertEquals(140, wave.getEnd());
        assertEquals("3.66", text(R.id.endtext));

        type(R.id.starttext, "1.00");
        assertEquals(38, wave.getStart());
        type(R.id.endtext, "9.00"); // past the file's end: refused by the time filter
        assertEquals("", text(R.id.endtext));

        // Zooming in doubles the pixels per frame: the last position becomes 384 and start 38
        // becomes 76. At 76.56 px a second, 76 px reads 0.99 s.
        click(R.id.zoom_in);
        assertEquals(384, wave.maxPos());
        assertEquals(76, wave.getStart());
        assertEquals("Start marker 0.99", description(R.id.startmarker));
        // Three zoom-outs halve the scale each time, 384 to 192 to 96 to 48. The start goes 76,
        // 38, 19, 9, dropping the half. At 48 the zoom-out button is disabled, so this is the
        // outermost level.
        click(R.id.zoom_out);
        click(R.id.zoom_out);
        click(R.id.zoom_out);
        assertEquals(48, wave.maxPos());
        assertEquals(9, wave.getStart());
        assertFalse(activity.findViewById(R.id.zoom_out).isEnabled());
    }

    @Test
    public void playsTheSelectionAndStopsAtTheEndMarker() throws Exception {
        open();
        type(R.id.starttext, "1.00");
        type(R.id.endtext, "2.00");
        // Space plays from the start marker; the waveform's draw tick stops it at the end marker.
        activity.onKeyDown(KeyEvent.KEYCODE_SPACE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE));
        assertEquals("Stop", description(R.id.play));
        // After 1100 ms, past the 1.00 s selection, one draw onto an off-screen 100 x 100 bitmap
        // gives the waveform its tick.
        idle(1100);
        wave.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
        assertEquals("Play", description(R.id.play));

        // The preview gets only the selection's bytes; its seek bar counts ms.
        playerDuration = 1020;
        click(R.id.play_preview);
        SeekBar bar = activity.findViewById(R.id.seekbar_preview);
        assertEquals(1020, bar.getMax());
        assertEquals("Stop", description(R.id.play_preview));
        // Halfway, the progress is about 500 ms, with 100 ms allowed either way.
        idle(500);
        assertEquals(500, bar.getProgress(), 100);
        // 500 + 600 = 1100 ms passes the 1020 ms duration, so the preview has stopped.
        idle(600);
        assertEquals("Play", description(R.id.play_preview));
    }

    @Test
    public void closingStopsTheTimeAndProgressTimers() throws Exception {
        open();
        // Playing starts the editor's timers before the lifecycle is run all the way to destroy.
        click(R.id.play);
        controller.pause().stop().destroy();
        idle(5000); // the one-shot tasks run; nothing posts itself again
        // A zero next-task time means the main looper's queue is empty, so no timer outlived the
        // activity.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void savesATrimmedRingtoneAndMakesItTheDefault() throws Exception {
        open();
        save("cut", R.id.type_ringtone);
        // Ringtones go under RingtoneMaker/ringtones on external storage. The trimmed file holds
        // frames 38 to 76, which is 77 - 38 = 39 frames.
        File out = new File(storage, "RingtoneMaker/ringtones/cut.mp3");
        assertEquals(77 - 38, frames(out));
        // The saved file's row is found by its path in the _data column; is_ringtone is 1 for it.
        Cursor row = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[] {"_id", "is_ringtone", "mime_type"}, "_data = ?", new String[] {out.getPath()}, null);
        assertTrue(row.moveToFirst());
        assertEquals(1, row.getInt(1));
        assertEquals("audio/mpeg", row.getString(2));

        // The content Uri is the collection Uri for the path plus the row's _id. Make-default must
        // store exactly this string as the system ringtone and also return it as the activity's
        // result before finishing.
        Uri uri = Uri.parse(MediaStore.Audio.Media.getContentUriForPath(out.getPath()) + "/" + row.getLong(0));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.button_make_default));
        assertEquals(uri.toString(), Settings.System.getString(resolver, Settings.System.RINGTONE));
        assertTrue(activity.isFinishing());
        assertEquals(uri, shadowOf(activity).getResultIntent().getData());
    }

    @Test
    public void notificationAsksForWriteSettingsFirst() throws Exception {
        // Write-settings access is denied through AppOps before the editor opens, so saving a
        // notification cannot set the default straight away.
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        open();
        save("note", R.id.type_notification);
        // The positive button of the alert shown after saving asks for the manage-write-settings
        // screen for a result. The file is already written before any access is granted.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.getAction());
        assertTrue(new File(storage, "RingtoneMaker/notifications/note.mp3").exists());

        // Once access is allowed, delivering RESULT_OK for that same request finishes the job: the
        // notification sound now points at a media content Uri, and the editor closes.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.getPackageName(),
                AppOpsManager.MODE_ALLOWED);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(Settings.System.getString(resolver, Settings.System.NOTIFICATION_SOUND).startsWith("content://media/"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cutsTheMiddleOutAndDuplicates() throws Exception {
        open();
        // The middle cut keeps the frames before the start marker and after the end marker: 38 +
        // (192 - 77) = 153 frames.
        click(R.id.btn_middle);
        save("cut", R.id.type_music);
        assertTrue(activity.isFinishing());
        assertEquals(38 + 192 - 77, frames(new File(storage, "RingtoneMaker/music/cut.mp3")));

        // A second open gives a new editor on a new copy of the file.
        open();
        // Duplicate writes frames up to the end marker, then from the start marker to the file's
        // end, so 1.00–2.00 s is heard twice: 77 + (192 - 38) = 231 frames.
        click(R.id.btn_duplicate);
        save("twice", R.id.type_music);
        assertEquals(77 + 192 - 38, frames(new File(storage, "RingtoneMaker/music/twice.mp3")));
    }

    @Test
    public void unreadableFileShowsTheFailure() throws Exception {
        // 1000 zero bytes named .wav: SoundFile refuses the type, so loading ends in an error
        // alert instead of a waveform.
        File wav = new File(storage, "song.wav");
        FileOutputStream out = new FileOutputStream(wav);
        out.write(new byte[1000]);
        out.close();
        start(wav);
        // ProgressDialog is itself an AlertDialog, so the wait is for the latest alert to be
        // something other than the loading progress.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This file type can't be edited: wav", shadowOf(alert).getMessage().toString());
        // Confirming the error closes the editor with RESULT_CANCELED.
        click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
