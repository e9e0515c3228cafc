/*
 * Lets the user load an audio file, see its waveform with a start marker and an end marker, play
 * or preview a trim, cut-middle or duplicate edit, and save the result as a new file recorded in
 * MediaStore. Loading runs on two background threads: one prepares a MediaPlayer on the input
 * path, and SoundFileLoader parses the file into soundFile, then posts onSoundFileLoaded through
 * uiHandler. startPos, endPos, offset and maxPos are waveform pixel positions shared by the touch,
 * marker, text-field and zoom handlers, and each handler changes them and then calls updateDisplay
 * to scroll and lay out the markers. editMode (0 trim, 1 cut middle, 2 duplicate) decides how
 * updateTimer, the preview players and saveSound read the marked range. Saving computes frame
 * ranges, writes them on SaveRingtoneThread, and then onSaveComplete inserts the media row and may
 * offer to make it the default sound.
 */
package com.media.music.ui.editor;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.data.DataManager;
import com.media.music.ui.base.BaseActivity;
import com.media.music.utils.ToastUtils;
import com.utility.UtilsLib;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Locale;

/**
 * Gets waveform scroll, touch and fling callbacks and marker drag, key and focus callbacks through
 * the two listener interfaces, and gets button clicks through onClick.
 */
public class RingtoneEditActivity extends BaseActivity
        implements View.OnClickListener, MarkerView.MarkerListener, WaveformView.WaveformListener {
    @BindView(R.id.toolbar) Toolbar mToolbar;
    @BindView(R.id.starttext) EditText mStartText;
    @BindView(R.id.endtext) EditText mEndText;
    @BindView(R.id.startmarker) MarkerView mStartMarker;
    @BindView(R.id.endmarker) MarkerView mEndMarker;
    @BindView(R.id.seekbar_preview) SeekBar mSeekbar;
    @BindView(R.id.timer_current_preview) TextView mTimerCurrentPreview;
    @BindView(R.id.audio_name) TextView mAudioName;
    @BindView(R.id.time_size_preview) TextView mTimerPreview;
    @BindView(com.utility.R.id.info) TextView mInfo;
    @BindView(R.id.waveform) WaveformView mWaveformView;
    @BindView(R.id.play) ImageButton mPlayButton;
    @BindView(R.id.play_preview) ImageButton mPlayPreview;
    @BindView(R.id.btn_duplicate) LinearLayout mDuplicate;
    @BindView(R.id.btn_middle) LinearLayout mMiddle;
    @BindView(R.id.btn_trim) LinearLayout mTrim;
    @BindView(R.id.btn_save_preview) ImageButton mSavePreview;
    @BindView(R.id.zoom_in) ImageView mZoomInButton;
    @BindView(R.id.zoom_out) ImageView mZoomOutButton;
    @BindView(R.id.rl_wave_area) RelativeLayout rlWaveArea;
    @BindView(R.id.ll_screen_edit) LinearLayout llScreenEdit;
    @BindView(R.id.sv_control) ScrollView svControl;
    /**
     * Set in onCreate from the intent's data string. onActivityResult replaces it with the path of
     * a returned item, and loadFile then opens it as a plain file path.
     */
    private String inputPath;
    /**
     * Set together with tempPath only in onActivityResult; onDestroy deletes this content row
     * after deleting the file.
     */
    private Uri tempUri;
    private String tempPath;
    private String extension;
    private File inputFile;
    /**
     * True from loadFile until the loading dialog is cancelled. The progress listener returns it
     * to SoundFile.create, and SoundFileLoader finishes the activity instead of showing the
     * waveform when it is false.
     */
    private boolean isLoading;
    /**
     * Also reused as the time of the last progress update, so the dialog is updated at most once
     * per 100 ms.
     */
    private long loadStartTime;
    /**
     * Set while a marker is moved with keys; while it is set, onWaveformDraw does not redraw for a
     * pending ease toward targetOffset.
     */
    private boolean isDragging;
    private boolean isPlaying;
    private Uri savedUri;
    /**
     * The arg1 returned by the save dialog. In this code 0 means music, 1 alarm, 2 notification
     * and 3 ringtone, matching the folders in makeUniqueFilename and the MediaStore flags in
     * onSaveComplete.
     */
    private int saveType;
    private boolean hasChanges;
    private float density;
    /**
     * Mirror the markers' alpha, so updateDisplay changes alpha only when a marker crosses the
     * left edge of the view.
     */
    private boolean startMarkerVisible;
    private boolean endMarkerVisible;
    /**
     * The positions last written into the two text fields by updateRunnable; -1 forces the next
     * pass to rewrite both fields.
     */
    private int displayedStartPos;
    private int displayedEndPos;
    private ProgressDialog progressDialog;
    private String artist;
    private String title;
    /**
     * The waveform's measured width, refreshed on every draw; subtracting half of it centres a
     * position in the view.
     */
    private int viewWidth;
    private int endMarkerDragStart;
    private int startMarkerDragStart;
    private float touchStartX;
    private boolean isTouchingWaveform;
    private long touchDownTime;
    /**
     * Selection bounds in waveform pixels at the current zoom. Marker and drag paths keep them in
     * [0, maxPos] through clampPosition.
     */
    private int startPos;
    private int endPos;
    private int startMarkerSize;
    private int endMarkerSize;
    private int endMarkerMargin;
    private int startMarkerMargin;
    /**
     * Pixel length of the whole waveform at the current zoom; it stays 0 until a sound file is
     * attached, so clampPosition pins every position to 0 before then.
     */
    private int maxPos;
    /**
     * Pixel of the waveform shown at the left edge. targetOffset is where updateDisplay eases it
     * toward, and dragStartOffset is its value when a finger went down.
     */
    private int offset;
    private int dragStartOffset;
    private int targetOffset;
    /**
     * Pixels per frame times 30 while a fling runs; updateDisplay lowers it by 80 each frame until
     * it reaches zero.
     */
    private int flingVelocity;
    private int screenWidth;
    private MediaPlayer mediaPlayer;
    /**
     * Current play range in milliseconds of the full source file; updateDisplay stops playback
     * once the player passes playEndMsec.
     */
    private int playEndMsec;
    private int playStartMsec;
    /**
     * Milliseconds to add to the player's position when the player was loaded with a byte subset
     * that starts at playStartMsec; it is 0 when the whole file is loaded.
     */
    private int seekOffset;
    private SoundFile soundFile;
    private int editMode;
    private Handler uiHandler;
    /**
     * Only a permanent focus loss pauses playback; transient losses are ignored here.
     */
    private final AudioManager.OnAudioFocusChangeListener focusListener =
            new AudioManager.OnAudioFocusChangeListener() {
                public void onAudioFocusChange(int focusChange) {
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                            && mediaPlayer != null
                            && mediaPlayer.isPlaying()) {
                        stopPlayback();
                    }
                }
            };
    private AudioManager audioManager;

    /**
     * Looks up the audio service once and caches it for later focus requests.
     */
    private AudioManager getAudioManager() {
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager;
    }

    @SuppressWarnings("deprecation")
    private boolean requestAudioFocus() {
        int result = getAudioManager().requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        tempPath = null;
        tempUri = null;

        mediaPlayer = null;
        isPlaying = false;
        hasChanges = false;

        Intent intent = getIntent();
        // The launching intent must carry data, and its string form is used directly as a file
        // path.
        inputPath = intent.getData().toString();
        soundFile = null;
        isDragging = false;

        editMode = 0;
        uiHandler = new Handler();
        // Created before setupViews so the seek-bar listener and later playback calls can use it.
        previewController = new PreviewController();
        setupViews();
        // Starts the 200 ms loop that copies startPos and endPos into the text fields; it reposts
        // itself until onDestroy removes it.
        uiHandler.postDelayed(updateRunnable, 200);

        // loadFile returns at once; the waveform and the default range appear only when the
        // background loader posts onSoundFileLoaded.
        loadFile();
        updateTimer();

        // The guide dialog opens automatically unless it is disabled, and only while its show
        // count is below 3.
        if (!GuidePrefs.isGuideDisabled(this)) {
            if (GuidePrefs.getGuideShowCount(this) < 3) {
                new GuideDialog(this, false).show();
            }
        }
    }

    @Override protected void onDestroy() {
        Log.i("RingtoneMaker", "EditActivity OnDestroy");
        // Both self-posting loops are removed first so no posted runnable touches views or the
        // player after it is released.
        uiHandler.removeCallbacks(updateRunnable);
        progressHandler.removeCallbacks(progressRunnable);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // tempPath is set only when a file came back through onActivityResult; the file and its
        // content row are both removed, and any failure is shown as an alert.
        if (tempPath != null) {
            try {
                File file = new File(tempPath);
                boolean isDeleted = file.delete();
                if (!isDeleted) {
                    showAlertRes(new Exception(), R.string.delete_tmp_error);
                }
                getContentResolver().delete(tempUri, null, null);
            } catch (Exception e) {
                showAlertRes(e, R.string.delete_tmp_error);
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 2 only returns the current result and closes the activity.
        if (requestCode == 2) {
            finishWithResult();
        } else if (requestCode == 9991) {
            // Below API 23 this branch does nothing, and the activity stays open.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(RingtoneEditActivity.this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(RingtoneEditActivity.this,
                            RingtoneManager.TYPE_RINGTONE, savedUri);
                    ToastUtils.showToast(RingtoneEditActivity.this,
                            R.string.default_ringtone_success_message);
                    finishWithResult();
                } else {
                    ToastUtils.showToast(RingtoneEditActivity.this,
                            R.string.lbl_alert_write_settings_has_been_denied);
                }
            }
        } else if (requestCode == 9992) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(RingtoneEditActivity.this)) {
                    RingtoneManager.setActualDefaultRingtoneUri(RingtoneEditActivity.this,
                            RingtoneManager.TYPE_NOTIFICATION, savedUri);
                    ToastUtils.showToast(RingtoneEditActivity.this,
                            R.string.default_ringtone_success_message);
                    finishWithResult();
                } else {
                    ToastUtils.showToast(RingtoneEditActivity.this,
                            R.string.lbl_alert_write_settings_has_been_denied);
                }
            }
        } else if (resultCode == RESULT_OK && intent != null) {
            tempUri = intent.getData();
            tempPath = getPathFromUri(tempUri);
            inputPath = tempPath;
            loadFile();
        } else {
            finish();
        }
    }

    @Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape the editor lays out side by side with a 300 dp control column; in portrait
        // both parts take the full width and stack.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            llScreenEdit.setOrientation(LinearLayout.HORIZONTAL);
            svControl.getLayoutParams().width = UtilsLib.convertDPtoPixel(this, 300);
            rlWaveArea.getLayoutParams().width = 0;
        } else {
            llScreenEdit.setOrientation(LinearLayout.VERTICAL);
            rlWaveArea.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            svControl.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Space plays from the start marker as a normal, non-preview play; because
            // startPlayback toggles, a second press stops it.
            case KeyEvent.KEYCODE_SPACE:
                previewController.setPreviewing(false);
                startPlayback(startPos);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWaveformDraw() {
        // Called on each waveform draw. Redrawing here while an ease is pending, playback runs or
        // a fling remains forms the animation loop, because updateDisplay invalidates the view
        // again.
        viewWidth = mWaveformView.getMeasuredWidth();
        if (targetOffset != offset && !isDragging) {
            updateDisplay();
        } else if (isPlaying) {
            updateDisplay();
        } else if (flingVelocity != 0) {
            updateDisplay();
        }
    }

    @Override
    public void onWaveformTouchStart(float x) {
        isTouchingWaveform = true;
        touchStartX = x;
        dragStartOffset = offset;
        flingVelocity = 0;
        touchDownTime = System.currentTimeMillis();
    }

    @Override
    public void onWaveformTouchMove(float x) {
        // A finger moving left gives a positive delta and scrolls forward. Example: down at x 200
        // with offset 100, now at x 150, gives offset 150.
        float delta = touchStartX - x;
        offset = clampPosition((int) (dragStartOffset + delta));
        updateDisplay();
    }

    @Override
    public void onWaveformTouchEnd() {
        isTouchingWaveform = false;
        targetOffset = offset;

        long now = System.currentTimeMillis();
        // A touch lasting 300 ms or more counts as a drag and ends here; a shorter one counts as a
        // tap.
        if (now - touchDownTime >= 300) {
            return;
        }

        // touchStartX plus offset is the tapped waveform pixel. While playing, a tap inside the
        // play range seeks there, with seekOffset removed because a subset player counts from
        // playStartMsec; a tap outside the range stops playback.
        if (isPlaying) {
            int seekMsec = mWaveformView.pixelsToMillisecs((int) (touchStartX + offset));
            if (seekMsec >= playStartMsec && seekMsec < playEndMsec) {
                mediaPlayer.seekTo(seekMsec - seekOffset);
            } else {
                stopPlayback();
            }
        } else {
            previewController.setPreviewing(false);
            startPlayback((int) (touchStartX + offset));
        }
    }

    @Override
    public void onWaveformFling(float velocity) {
        isTouchingWaveform = false;
        targetOffset = offset;
        // Negated so a rightward fling, with positive velocity, scrolls back toward the start.
        flingVelocity = (int) (-velocity);
        updateDisplay();
    }

    @Override
    public void onMarkerTouchStart(MarkerView marker, float x) {
        isTouchingWaveform = true;
        touchStartX = x;
        startMarkerDragStart = startPos;
        endMarkerDragStart = endPos;

        // Hides the soft keyboard so a marker drag is not covered while a time field is being
        // edited.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(marker.getWindowToken(), 0);
    }

    @Override
    public void onMarkerTouchMove(MarkerView marker, float x) {
        float delta = x - touchStartX;

        // Dragging the start marker moves both markers by the same delta and keeps the selection
        // length until one side is clamped; dragging the end marker moves it alone and never lets
        // it pass the start.
        if (marker == mStartMarker) {
            startPos = clampPosition((int) (startMarkerDragStart + delta));
            endPos = clampPosition((int) (endMarkerDragStart + delta));
        } else {
            endPos = clampPosition((int) (endMarkerDragStart + delta));
            if (endPos < startPos) {
                endPos = startPos;
            }
        }

        updateDisplay();
    }

    @Override
    public void onMarkerTouchEnd(MarkerView marker) {
        isTouchingWaveform = false;

        if (marker == mStartMarker) {
            scrollToStartMarker();
        } else {
            scrollToEndMarker();
        }
    }

    @Override
    public void onMarkerLeft(MarkerView marker, int direction) {
        isDragging = true;
        if (marker == mStartMarker) {
            // The end marker moves by how far the start marker actually moved after clamping.
            // Example: startPos 3 and direction 5 give startPos 0, so endPos drops by 3, not 5.
            int saveStart = startPos;
            startPos = clampPosition(startPos - direction);
            endPos = clampPosition(endPos - (saveStart - startPos));
            scrollToStartMarker();
        }
        if (marker == mEndMarker) {
            // When the markers coincide, moving the end marker left drags both, so the end never
            // goes before the start.
            if (endPos == startPos) {
                startPos = clampPosition(startPos - direction);
                endPos = startPos;
            } else {
                endPos = clampPosition(endPos - direction);
            }
            scrollToEndMarker();
        }
        updateDisplay();
    }

    @Override
    public void onMarkerRight(MarkerView marker, int direction) {
        isDragging = true;
        if (marker == mStartMarker) {
            int saveStart = startPos;
            // The start marker is capped at maxPos, and the end marker then follows by the same
            // capped amount and is capped as well.
            startPos += direction;
            if (startPos > maxPos) {
                startPos = maxPos;
            }
            endPos += (startPos - saveStart);
            if (endPos > maxPos) {
                endPos = maxPos;
            }
            scrollToStartMarker();
        }
        if (marker == mEndMarker) {
            endPos += direction;
            if (endPos > maxPos) {
                endPos = maxPos;
            }
            scrollToEndMarker();
        }
        updateDisplay();
    }

    @Override
    public void onMarkerKeyUp() {
        // Clearing the flag lets onWaveformDraw resume easing the view after keyboard moves.
        isDragging = false;
        updateDisplay();
    }

    @Override
    public void onMarkerEnter(MarkerView marker) {
    }

    @Override
    public void onMarkerFocus(MarkerView marker) {
        isDragging = false;
        // Sets the target to centre the focused marker. The redraw is posted 100 ms later instead
        // of being run now, and updateDisplay then begins the ease.
        if (marker == mStartMarker) {
            setOffsetToStart();
        } else {
            setOffsetToEnd();
        }
        uiHandler.postDelayed(new Runnable() {
            public void run() {
                updateDisplay();
            }
        }, 100);
    }

    @Override
    public void onMarkerDraw() {
    }

    private void setupViews() {
        // The layout must be set and bound before any bound view is touched, including the
        // updatePlayButtons call just below.
        setContentView(R.layout.editor);
        ButterKnife.bind(this);

        updatePlayButtons();

        setSupportActionBar(mToolbar);
        setupContainer(findViewById(com.utility.R.id.container));
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Density converts the dp sizes below to pixels and is passed on to the waveform view.
        density = metrics.density;
        screenWidth = metrics.widthPixels;

        startMarkerSize = (int) (46 * density);
        endMarkerSize = (int) (48 * density);

        startMarkerMargin = (int) (10 * density);
        endMarkerMargin = (int) (10 * density);

        mZoomInButton.bringToFront();
        mZoomOutButton.bringToFront();

        mSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags act. The seek bar counts milliseconds of the edited output, as
                // set by updateTimer or startPlayback. In trim mode, and in full-file play, that
                // equals the player position.
                if (fromUser) {
                    // In cut-middle mode, section 0 replays the head [0, startPos] followed by the
                    // tail, and section 2 jumps to the tail [endPos, maxPos]. isPlaying is cleared
                    // first so playRange does not take the call as a stop toggle.
                    int mode = previewController.getSection(progress);
                    switch (editMode) {
                        case 0:
                            mediaPlayer.seekTo(progress);
                            break;

                        case 1:
                            // pre preview
                            if (mode == 0) {
                                previewController.setSecondPart(false);
                                isPlaying = false;
                                previewController.setFirstPart(true);
                                playRange(previewController.isFirstPart(), 0, 0, startPos);
                                if (previewController.isSecondPart()) {
                                    // In the second part the player holds the tail subset, so the
                                    // controller offset (the start marker in ms) is taken away.
                                    // Example: progress 12000 with offset 10000 seeks 2000 ms into
                                    // the tail.
                                    mediaPlayer.seekTo(
                                            progress - previewController.getOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            }
                            // middle preview
                            else if (mode == 1) {
                                if (previewController.isSecondPart()) {
                                    mediaPlayer.seekTo(
                                            progress - previewController.getOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            }
                            // post preview
                            else if (mode == 2) {
                                previewController.setSecondPart(true);
                                isPlaying = false;
                                previewController.setFirstPart(false);
                                playRange(previewController.isFirstPart(), 0, endPos, maxPos);
                                if (previewController.isSecondPart()) {
                                    mediaPlayer.seekTo(
                                            progress - previewController.getOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            }
                            break;

                        case 2:
                            // pre preview
                            if (mode == 0) {
                                previewController.setSecondPart(false);
                                isPlaying = false;
                                previewController.setFirstPart(true);
                                playRangeNoLoop(previewController.isFirstPart(), 0, 0, endPos);
                                if (previewController.isSecondPart()) {
                                    mediaPlayer.seekTo(
                                            progress - previewController.getOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            }
                            // middle preview
                            else if (mode == 1) {
                                if (previewController.isSecondPart()) {
                                    mediaPlayer.seekTo(
                                            progress - previewController.getOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            }
                            // post preview
                            else if (mode == 2) {
                                previewController.setSecondPart(true);
                                isPlaying = false;
                                previewController.setFirstPart(false);
                                playRangeNoLoop(previewController.isFirstPart(), 0, startPos,
                                        maxPos);
                                if (previewController.isSecondPart()) {
                                    mediaPlayer.seekTo(
                                            progress - previewController.getOffset());
                                } else {
                                    mediaPlayer.seekTo(progress);
                                }
                            }
                            break;

                        default:
                            break;
                    }
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        updatePlayButtons();

        mWaveformView.setListener(this);

        maxPos = 0;
        displayedStartPos = -1;
        displayedEndPos = -1;

        // Attaches the waveform only if a sound file is already present and the view has none;
        // otherwise onSoundFileLoaded does it.
        if (soundFile != null && !mWaveformView.hasSoundFile()) {
            mWaveformView.setSoundFile(soundFile);
            mWaveformView.setDensity(density);
            maxPos = mWaveformView.maxPos();
        }

        mStartMarker.setListener(this);
        mStartMarker.setAlpha(255);
        mStartMarker.setFocusable(true);
        mStartMarker.setFocusableInTouchMode(true);
        startMarkerVisible = true;

        mEndMarker.setListener(this);
        mEndMarker.setAlpha(255);
        mEndMarker.setFocusable(true);
        mEndMarker.setFocusableInTouchMode(true);
        endMarkerVisible = true;

        updateDisplay();
    }

    private void updateTimer() {
        // Skipped while a preview is playing, when the preview button reads "stop", so the
        // seek-bar maximum stays fixed during playback.
        if (mPlayPreview.getContentDescription() != null && !mPlayPreview.getContentDescription()
                .equals(getString(R.string.stop))) {
            String time = "00:00";
            // Length of the edited output in pixels. Example: maxPos 1000, start 200, end 500 give
            // 300 for trim, 700 for cut middle (the middle removed) and 1300 for duplicate (the
            // selection repeated), each shown as seconds.
            switch (editMode) {
                case 0:
                    time = formatTime(endPos - startPos);
                    break;

                case 1:
                    time = formatTime(maxPos - (endPos - startPos));
                    break;

                case 2:
                    time = formatTime(maxPos + endPos - startPos);
                    break;

                default:
                    break;
            }

            mTimerPreview.setText(time);
            try {
                // Parses the formatted seconds into ms: "12.34" gives max 12340. An empty string,
                // before the waveform is ready, throws and leaves max unchanged.
                mSeekbar.setMax((int) (Double.parseDouble(time) * 1000));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void loadFile() {
        inputFile = new File(inputPath);
        extension = getExtension(inputPath);
        FileInfo fileInfo = new FileInfo(this, inputPath);
        title = fileInfo.title;
        artist = fileInfo.artist;

        // The window title is "title - artist" when an artist is known, and just the title
        // otherwise.
        String titleLabel = title;
        if (artist != null && artist.length() > 0) {
            titleLabel += " - " + artist;
        }
        setTitle(titleLabel);

        loadStartTime = System.currentTimeMillis();
        isLoading = true;
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setTitle(R.string.progress_dialog_loading);
        // Cancelling the dialog clears isLoading, so the progress listener returns false and the
        // loader ends without showing the waveform.
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                isLoading = false;
            }
        });
        progressDialog.show();
        isPreviewMode = false;
        // The player is created and prepared synchronously on this thread to keep the UI thread
        // free. A player from an earlier load is released first. Only an IOException is turned
        // into a failure dialog.
        new Thread(() -> {
            System.out.println("Seek test done, creating media player.");
            try {
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(inputFile.getAbsolutePath());
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepare();

                // Registers a listener that, when called, limits both time fields with a
                // TimeInputFilter from 0 to the player's duration.
                mediaPlayer.setOnPreparedListener(mp -> {
                    mStartText.setFilters(new InputFilter[] {
                            new TimeInputFilter(0.0, mp.getDuration(), mWaveformView)
                    });
                    mEndText.setFilters(new InputFilter[] {
                            new TimeInputFilter(0.0, mp.getDuration(), mWaveformView)
                    });
                });
            } catch (final java.io.IOException e) {
                uiHandler.post(() -> showFailure(getString(R.string.read_error)));
            }
        }).start();

        // Throttles the dialog to one update per 100 ms, scaling the fraction to the dialog's
        // maximum, and returns isLoading to report whether loading should go on.
        SoundFile.ProgressListener listener = fractionComplete -> {
            long now = System.currentTimeMillis();
            if (now - loadStartTime > 100) {
                progressDialog.setProgress((int) (progressDialog.getMax() * fractionComplete));
                loadStartTime = now;
            }
            return isLoading;
        };

        SoundFileLoader loader = new SoundFileLoader(listener);
        loader.start();
    }

    /**
     * Runs on the UI thread. It attaches the parsed sound, resets scrolling, fling and the
     * text-field caches, and selects the first 15 seconds, or the whole file if it is shorter.
     */
    private void onSoundFileLoaded() {
        mWaveformView.setSoundFile(soundFile);
        mWaveformView.setDensity(density);
        maxPos = mWaveformView.maxPos();
        displayedStartPos = -1;
        displayedEndPos = -1;
        isTouchingWaveform = false;
        offset = 0;
        targetOffset = 0;
        flingVelocity = 0;
        setDefaultRange();

        if (endPos > maxPos) {
            endPos = maxPos;
        }

        // Built once here; updateDisplay shows it under the song name.
        infoText =
                soundFile.getFileType() + ", " + soundFile.getSampleRate() + " Hz, "
                        + soundFile.getBitrateKbps() + " kbps, " + formatTime(maxPos)
                        + " " + getString(R.string.time_seconds);

        updateDisplay();
    }

    /**
     * Runs on every redraw. It moves the playback cursor, applies any fling, eases offset toward
     * targetOffset, then repositions both markers. All positions here are waveform pixels. The
     * exceptions are playStartMsec and playEndMsec, which hold milliseconds.
     */
    private synchronized void updateDisplay() {
        if (isPlaying) {
            // The player position plus seekOffset gives the time in the full file, and the view
            // scrolls to keep the cursor centred.
            int now = mediaPlayer.getCurrentPosition() + seekOffset;
            int pixels = mWaveformView.millisecsToPixels(now);
            mWaveformView.setPlayback(pixels);
            setOffset(pixels - viewWidth / 2);
            // Reaching playEndMsec stops playback except during the first part of a two-part
            // preview, where the completion listener goes on to the second part.
            if (now >= playEndMsec && !previewController.isFirstPart()) {
                stopPlayback();
            }
        }

        if (!isTouchingWaveform) {
            if (flingVelocity != 0) {
                // A fling moves velocity/30 pixels per frame while the velocity decays by 80.
                // Example: 400 moves 13, 10, 8, 5, 2 pixels over five frames (velocity 320, 240,
                // 160, 80, 0), 38 in total.
                int offsetDelta = flingVelocity / 30;
                if (flingVelocity > 80) {
                    flingVelocity -= 80;
                } else if (flingVelocity < -80) {
                    flingVelocity += 80;
                } else {
                    flingVelocity = 0;
                }

                offset += offsetDelta;

                // The offset stops where the end of the waveform sits at the centre of the view,
                // and it never goes below 0; hitting either bound ends the fling.
                if (offset + viewWidth / 2 > maxPos) {
                    offset = maxPos - viewWidth / 2;
                    flingVelocity = 0;
                }
                if (offset < 0) {
                    offset = 0;
                    flingVelocity = 0;
                }
                targetOffset = offset;
            } else {
                // Without a fling, the offset eases a tenth of the remaining distance per frame,
                // or 1 pixel when 10 or fewer remain. Example: target 500 from 0 moves 50, then
                // 45, then 40, and so on.
                int offsetDelta = targetOffset - offset;

                if (offsetDelta > 10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta > 0) {
                    offsetDelta = 1;
                } else if (offsetDelta < -10) {
                    offsetDelta = offsetDelta / 10;
                } else if (offsetDelta < 0) {
                    offsetDelta = -1;
                } else {
                    offsetDelta = 0;
                }

                offset += offsetDelta;
            }
        }

        mWaveformView.setParameters(startPos, endPos, offset);
        mWaveformView.invalidate();

        mStartMarker.setContentDescription(
                getString(R.string.start_marker) + " " + formatTime(startPos));
        mEndMarker.setContentDescription(getString(R.string.end_marker) + " " + formatTime(endPos));

        // Centres the marker on its pixel relative to the visible window. Once the marker is
        // wholly off the left edge it is made transparent and held at x 0; it is made opaque again
        // through a posted runnable when it returns.
        int startX = startPos - offset - mStartMarker.getWidth() / 2;
        if (startX + mStartMarker.getWidth() >= 0) {
            if (!startMarkerVisible) {
                uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        startMarkerVisible = true;
                        mStartMarker.setAlpha(1.0f);
                    }
                }, 0);
            }
        } else {
            if (startMarkerVisible) {
                mStartMarker.setAlpha(0.0f);
                startMarkerVisible = false;
            }
            startX = 0;
        }

        int endX = endPos - offset - mEndMarker.getWidth() / 2;
        if (endX + mEndMarker.getWidth() >= 0) {
            if (!endMarkerVisible) {
                uiHandler.postDelayed(new Runnable() {
                    public void run() {
                        endMarkerVisible = true;
                        mEndMarker.setAlpha(1.0f);
                    }
                }, 0);
            }
        } else {
            if (endMarkerVisible) {
                mEndMarker.setAlpha(0.0f);
                endMarkerVisible = false;
            }
            endX = 0;
        }

        RelativeLayout.LayoutParams startParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Markers are placed only through their left and top margins: the start marker near the
        // top of the waveform, the end marker at its bottom.
        startParams.setMargins(startX, startMarkerMargin, -mStartMarker.getWidth(),
                -mStartMarker.getHeight());

        mStartMarker.setLayoutParams(startParams);

        RelativeLayout.LayoutParams endParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        endParams.setMargins(endX,
                mWaveformView.getMeasuredHeight() - mEndMarker.getHeight() - endMarkerMargin,
                -mStartMarker.getWidth(), -mStartMarker.getHeight());

        mEndMarker.setLayoutParams(endParams);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            try {
                // Looks up the song's title by path in the app database on each redraw; any
                // failure, such as no matching row, only prints the stack trace.
                mAudioName.setText(DataManager.getInstance().getGreenDAOHelper().getSongByPath(inputPath).title);
                mInfo.setText(infoText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updatePlayButtons() {
        // While playing, only the button that started playback shows pause. When idle, both
        // buttons are reset first, so updateTimer's "stop" check no longer skips it.
        if (isPlaying) {
            if (isPreviewing) {
                mPlayPreview.setImageResource(R.drawable.ic_pause_result);
                mPlayPreview.setContentDescription(getString(R.string.stop));
            } else {
                mPlayButton.setBackgroundResource(R.drawable.btn_pause_selector);
                mPlayButton.setContentDescription(getString(R.string.stop));
            }
        } else {
            mPlayPreview.setImageResource(R.drawable.ic_play_result);
            mPlayButton.setBackgroundResource(R.drawable.btn_play_selector);
            mPlayPreview.setContentDescription(getString(R.string.play));
            mPlayButton.setContentDescription(getString(R.string.play));
            updateTimer();
        }
    }

    private void setDefaultRange() {
        // The default selection is the first 15 seconds; onSoundFileLoaded then caps endPos at
        // maxPos.
        startPos = mWaveformView.secondsToPixels(0.0);
        endPos = mWaveformView.secondsToPixels(15.0);
    }

    @Override
    @OnClick({
            R.id.btn_save_preview, R.id.ffwd, R.id.play, R.id.rew,
            R.id.start_time_back, R.id.end_time_back, R.id.start_time_ahead, R.id.end_time_ahead
    })
    public void onClick(View sender) {
        if (sender.getId() == R.id.play) {
            // Play stops a running preview, leaves preview mode and plays the full file from pixel
            // 0; because startPlayback toggles, pressing it during normal playback stops it.
            if (isPlaying && isPreviewing) {
                stopPlayback();
            }
            isPreviewMode = false;
            isPreviewing = false;
            previewController.setFirstPart(true);
            startPlayback(0);
        } else if (sender.getId() == R.id.ffwd) {
            // Fast-forward and rewind move 5 s in player time, kept inside the play range only
            // while previewing; when idle, they focus and centre the end or start marker instead.
            if (isPlaying) {
                int newPos = mediaPlayer.getCurrentPosition() + 5000;
                if (isPreviewing) {
                    if (newPos > playEndMsec) {
                        newPos = playEndMsec;
                    }
                }
                mediaPlayer.seekTo(newPos);
            } else {
                mEndMarker.requestFocus();
                onMarkerFocus(mEndMarker);
            }
        } else if (sender.getId() == R.id.rew) {
            if (isPlaying) {
                int newPos = mediaPlayer.getCurrentPosition() - 5000;
                if (isPreviewing) {
                    if (newPos < playStartMsec) {
                        newPos = playStartMsec;
                    }
                }
                mediaPlayer.seekTo(newPos);
            } else {
                mStartMarker.requestFocus();
                onMarkerFocus(mStartMarker);
            }
        } else if (sender.getId() == R.id.btn_save_preview) {
            showSaveDialog();
        } else if (sender.getId() == R.id.start_time_back) {
            // The leading "0" makes an empty field parse as 0. The step is 0.01 s, never below 0,
            // and the text is written with two decimals and a dot even in locales that use a
            // comma.
            try {
                double a = Double.parseDouble(
                        "0" + mStartText.getText().toString());
                double b = a - 0.01;
                if (b < 0) {
                    b = 0;
                }
                startPos = mWaveformView.secondsToPixels(b);
                mStartText.setText(String.format("%.2f", b).replace(",", "."));
                updateTimer();
                updateDisplay();
            } catch (Exception ignored) {
            }
        } else if (sender.getId() == R.id.end_time_back) {
            try {
                double a =
                        Double.parseDouble("0" + mEndText.getText().toString());
                double b = a - 0.01;
                if (b < 0) {
                    b = 0;
                }
                endPos = mWaveformView.secondsToPixels(b);
                mEndText.setText(String.format("%.2f", b).replace(",", "."));
                updateTimer();
                updateDisplay();
            } catch (Exception ignored) {
            }
        } else if (sender.getId() == R.id.start_time_ahead) {
            try {
                double a = Double.parseDouble(
                        "0" + mStartText.getText().toString());
                double b = a + 0.01;
                if (b < 0) {
                    b = 0;
                }
                startPos = mWaveformView.secondsToPixels(b);
                mStartText.setText(String.format("%.2f", b).replace(",", "."));
                updateTimer();
                updateDisplay();
            } catch (Exception ignored) {
            }
        } else if (sender.getId() == R.id.end_time_ahead) {
            try {
                double a =
                        Double.parseDouble("0" + mEndText.getText().toString());
                double b = a + 0.01;
                if (b < 0) {
                    b = 0;
                }
                // Stepping the end time past the end of the waveform is ignored.
                if (maxPos < mWaveformView.secondsToPixels(b)) return;
                endPos = mWaveformView.secondsToPixels(b);
                mEndText.setText(String.format("%.2f", b).replace(",", "."));
                updateTimer();
                updateDisplay();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Keeps a pixel position in [0, maxPos]; with maxPos 0 before loading, every position becomes
     * 0.
     */
    private int clampPosition(int position) {
        if (position < 0) {
            return 0;
        }
        if (position > maxPos) {
            return maxPos;
        }
        return position;
    }

    /**
     * The scrollTo variants also redraw at once; the setOffset variants only move the target and
     * leave the redraw to the caller.
     */
    private void scrollToStartMarker() {
        scrollTo(startPos - viewWidth / 2);
    }

    private void setOffsetToStart() {
        setOffset(startPos - viewWidth / 2);
    }

    private void scrollToEndMarker() {
        scrollTo(endPos - viewWidth / 2);
    }

    private void setOffsetToEnd() {
        setOffset(endPos - viewWidth / 2);
    }

    private void scrollTo(int position) {
        setOffset(position);
        updateDisplay();
    }

    private void setOffset(int offset) {
        // Ignored while a finger is on the waveform, since the finger owns offset then. The upper
        // bound is applied before the lower one, so a waveform shorter than half the view still
        // gets a target of 0, never a negative one.
        if (!isTouchingWaveform) {
            targetOffset = offset;
            if (targetOffset + viewWidth / 2 > maxPos) {
                targetOffset = maxPos - viewWidth / 2;
            }
            if (targetOffset < 0) {
                targetOffset = 0;
            }
        }
    }

    private String formatTime(int pixels) {
        // Gives an empty string until the waveform is set up, which updateTimer's parse then
        // rejects.
        if (mWaveformView != null && mWaveformView.isInitialized()) {
            return formatSeconds(mWaveformView.pixelsToSeconds(pixels));
        } else {
            return "";
        }
    }

    private String formatSeconds(double time) {
        // Rounds to hundredths and carries into the seconds. Example: 3.05 gives "3.05", and
        // 12.996 rounds to 100 hundredths, which becomes "13.00".
        int seconds = (int) time;
        int hundredths = (int) ((time - seconds) * 100 + 0.5);
        if (hundredths >= 100) {
            seconds++;
            hundredths -= 100;
            if (hundredths < 10) {
                hundredths *= 10;
            }
        }
        return hundredths < 10 ? seconds + ".0" + hundredths : seconds + "." + hundredths;
    }

    private synchronized void stopPlayback() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            // Pauses instead of stopping, so the player stays prepared for the next reset or seek.
            // Then the preview seek bar, the controller state and the cursor are reset.
            mediaPlayer.pause();
        }
        mSeekbar.setProgress(0);
        mTimerCurrentPreview.setText("0.00");
        previewController.setOffset(0);
        previewController.setSecondPart(false);
        previewController.setPreviewing(false);
        mWaveformView.setPlayback(-1);
        isPlaying = false;
        updatePlayButtons();
    }

    private synchronized void startPlayback(int which) {
        // A call while playing acts as a stop toggle and returns without starting anything.
        if (isPlaying) {
            stopPlayback();
            return;
        }

        if (mediaPlayer == null) {
            return;
        }

        try {
            playStartMsec = mWaveformView.pixelsToMillisecs(which);
            // The play range ends at the next boundary after the tapped pixel. Example: selection
            // 200 to 500, a tap at 100 plays to 200, a tap at 300 to 500, and a tap at 600 to the
            // end of the file.
            if (which < startPos) {
                playEndMsec = mWaveformView.pixelsToMillisecs(startPos);
            } else if (which > endPos) {
                playEndMsec = mWaveformView.pixelsToMillisecs(maxPos);
            } else {
                playEndMsec = mWaveformView.pixelsToMillisecs(endPos);
            }

            seekOffset = 0;
            // The range is turned into frames and then byte offsets in the source, so a preview
            // can load just that slice.
            int sample_end = mWaveformView.secondsToFrames(playEndMsec * 0.001);
            int sample_start = mWaveformView.secondsToFrames(playStartMsec * 0.001);
            int startByte = soundFile.getByteOffset(sample_start);
            int endByte = soundFile.getByteOffset(sample_end);

            // Outside preview mode the whole file is loaded again and the seek bar spans its full
            // duration. In preview mode only the byte slice is loaded, and any failure falls back
            // to the whole file with seekOffset 0.
            if (!isPreviewMode) {
                mediaPlayer.reset();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setDataSource(inputFile.getAbsolutePath());
                mediaPlayer.prepare();
                seekOffset = 0;
                mSeekbar.setMax(mediaPlayer.getDuration());
                updateProgress();
            } else if (isPreviewMode && startByte >= 0 && endByte >= 0 && endByte > startByte) {
                try {
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try (FileInputStream in = new FileInputStream(inputFile.getAbsolutePath())) {
                        mediaPlayer.setDataSource(in.getFD(), startByte, endByte - startByte);
                    }
                    mediaPlayer.prepare();
                    seekOffset = playStartMsec;
                } catch (Exception e) {
                    System.out.println("Exception trying to play file subset");
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(inputFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    seekOffset = 0;
                }
            }
            if (isPreviewing) {
                previewController.setPreviewing(true);
            }
            isPlaying = true;

            // A nonzero seekOffset means the subset already starts at playStartMsec, so no seek
            // is needed.
            if (seekOffset == 0) {
                mediaPlayer.seekTo(playStartMsec);
            }
            if (requestAudioFocus()) {
                mediaPlayer.start();
            }

            // A normal play ends by stopping and resetting the controls.
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                public synchronized void onCompletion(MediaPlayer mp) {
                    stopPlayback();
                }
            });

            updateDisplay();
            updatePlayButtons();
            updateProgress();
        } catch (Exception e) {
            showAlertRes(e, R.string.play_error);
        }
    }

    /**
     * Plays the cut-middle preview in two parts. A call with restart true plays the head and, on
     * completion, calls itself for [endPos, maxPos] with restart false; the call with restart
     * false stops when it completes.
     */
    private synchronized void playRange(boolean restart, int which, int start, int end) {
        if (isPlaying) {
            stopPlayback();
            return;
        }

        if (mediaPlayer == null) {
            return;
        }

        try {
            if (restart) {
                // The start equals startPos here only when the start marker is at 0, so there is
                // no head to play and playback goes straight to the tail.
                if (start == startPos) {
                    isPlaying = false;
                    playRange(false, which, endPos, maxPos);
                    return;
                }
            }
            playStartMsec = mWaveformView.pixelsToMillisecs(start);
            playEndMsec = mWaveformView.pixelsToMillisecs(end);

            seekOffset = 0;
            int startRange = mWaveformView.secondsToFrames(playStartMsec * 0.001);
            int endRange = mWaveformView.secondsToFrames(playEndMsec * 0.001);
            int startByte = soundFile.getByteOffset(startRange);
            int endByte = soundFile.getByteOffset(endRange);

            // In preview mode the old player is released and a fresh one is loaded with only the
            // byte slice; a failure falls back to the whole file. Outside preview mode the current
            // source is reused and only sought.
            if (isPreviewMode && startByte >= 0 && endByte >= 0) {
                try {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    try (FileInputStream in = new FileInputStream(inputFile.getAbsolutePath())) {
                        mediaPlayer.setDataSource(in.getFD(), startByte, endByte - startByte);
                    }
                    mediaPlayer.prepare();
                    seekOffset = playStartMsec;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Exception trying to play file subset");
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(inputFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    seekOffset = 0;
                }
            }
            if (isPreviewing) {
                previewController.setPreviewing(true);
            }
            isPlaying = true;

            if (seekOffset == 0) {
                mediaPlayer.seekTo(playStartMsec);
            }
            if (requestAudioFocus()) {
                mediaPlayer.start();
            }

            // The completion listener captures restart, so only the head part goes on to the tail;
            // clearing isPlaying keeps the nested call from taking itself as a stop.
            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                public synchronized void onCompletion(MediaPlayer mp) {
                    if (restart) {
                        previewController.setSecondPart(true);
                        isPlaying = false;
                        previewController.setFirstPart(false);
                        playRange(previewController.isFirstPart(), 0, endPos, maxPos);
                    } else {
                        stopPlayback();
                    }
                }
            });

            updateDisplay();
            updatePlayButtons();
            updateProgress();
        } catch (Exception e) {
            showAlertRes(e, R.string.play_error);
        }
    }

    /**
     * Duplicate preview: first [0, endPos], then from startPos to the end, so the selection is
     * heard twice. With equal markers there is nothing to repeat, and the whole file plays once.
     */
    private synchronized void playRangeNoLoop(boolean restart, int which, int start, int end) {
        if (isPlaying) {
            stopPlayback();
            return;
        }

        if (mediaPlayer == null) {
            return;
        }

        try {
            if (restart) {
                if (endPos == startPos) {
                    isPlaying = false;
                    playRangeNoLoop(false, which, 0, maxPos);
                    return;
                }
            }
            playStartMsec = mWaveformView.pixelsToMillisecs(start);
            playEndMsec = mWaveformView.pixelsToMillisecs(end);
            seekOffset = 0;
            int startRange = mWaveformView.secondsToFrames(playStartMsec * 0.001);
            int endRange = mWaveformView.secondsToFrames(playEndMsec * 0.001);
            int startByte = soundFile.getByteOffset(startRange);
            int endByte = soundFile.getByteOffset(endRange);

            if (isPreviewMode && startByte >= 0 && endByte >= 0) {
                try {
                    mediaPlayer.release();
                    mediaPlayer = null;
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Looping is turned off so the completion listener fires and can start the
                    // second part.
                    mediaPlayer.setLooping(false);
                    try (FileInputStream in = new FileInputStream(inputFile.getAbsolutePath())) {
                        mediaPlayer.setDataSource(in.getFD(), startByte, endByte - startByte);
                    }
                    mediaPlayer.prepare();
                    seekOffset = playStartMsec;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.out.println("Exception trying to play file subset");
                    mediaPlayer.reset();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(inputFile.getAbsolutePath());
                    mediaPlayer.prepare();
                    seekOffset = 0;
                }
            }
            if (isPreviewing) {
                previewController.setPreviewing(true);
            }
            isPlaying = true;

            if (seekOffset == 0) {
                mediaPlayer.seekTo(playStartMsec);
            }
            if (requestAudioFocus()) {
                mediaPlayer.start();
            }

            mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                public synchronized void onCompletion(MediaPlayer mp) {
                    if (restart) {
                        previewController.setSecondPart(true);
                        isPlaying = false;
                        previewController.setFirstPart(false);
                        playRangeNoLoop(previewController.isFirstPart(), 0, startPos, maxPos);
                    } else {
                        stopPlayback();
                    }
                }
            });

            updateDisplay();
            updatePlayButtons();
            updateProgress();
        } catch (Exception e) {
            showAlertRes(e, R.string.play_error);
        }
    }

    private String infoText = "";

    private void showAlert(Exception exception, CharSequence message) {
        CharSequence title;
        // A failure also sets a cancelled result. In both cases the dialog cannot be dismissed
        // except by OK, which closes the activity.
        if (exception != null) {
            title = getString(R.string.alert_title_failure);
            setResult(RESULT_CANCELED, new Intent());
        } else {
            title = getString(R.string.alert_title_success);
        }

        new AlertDialog.Builder(this).setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, (dialog, whichButton) -> finish())
                .setCancelable(false)
                .show();
    }

    private void showAlertRes(Exception exception, int warning) {
        showAlert(exception, getString(warning));
    }

    private String makeUniqueFilename(CharSequence name, String extension) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String path;
        // The output folder under external storage depends on saveType, with unknown values going
        // to the music folder; it is created if missing.
        switch (saveType) {
            case 0:
                path = root + "/RingtoneMaker/music";
                break;

            case 1:
                path = root + "/RingtoneMaker/alarms";
                break;

            case 2:
                path = root + "/RingtoneMaker/notifications";
                break;

            case 3:
                path = root + "/RingtoneMaker/ringtones";
                break;

            default:
                path = root + "/RingtoneMaker/music";
                break;
        }

        new File(path).mkdirs();
        String baseName = name.toString();
        int file_number = 0;
        // Tries "name.ext", then "name1.ext", "name2.ext" and so on, returning the first name that
        // cannot be opened for reading.
        for (; ; file_number++) {
            String testName;
            if (file_number > 0) {
                testName = path + "/" + baseName + file_number + extension;
            } else {
                testName = path + "/" + baseName + extension;
            }
            try {
                // Opening succeeds only if the file already exists
                new RandomAccessFile(new File(testName), "r").close();
            } catch (Exception e) {
                return testName;
            }
        }
    }

    private void saveSound(CharSequence name) {
        String outPath = makeUniqueFilename(name, extension);
        if (outPath == null) {
            showAlertRes(new Exception(), R.string.no_unique_filename);
            return;
        }
        double startTime = mWaveformView.pixelsToSeconds(startPos);
        double endTime = mWaveformView.pixelsToSeconds(endPos);

        // startTime is pulled down to endTime so no range below gets a negative length.
        if (startTime > endTime) {
            startTime = endTime;
        }

        int outStart = 0;
        int outEnd = 0;
        int outStartBegin = 0;
        int outEndEnd = 0;
        int duration = 0;
        switch (editMode) {
            // Trim keeps only [start, end]. The duration is rounded to whole seconds: 2.3 s to 7.9
            // s gives 6.
            case 0: // Trim
                outStart = mWaveformView.secondsToFrames(startTime);
                outEnd = mWaveformView.secondsToFrames(endTime);
                duration = (int) (endTime - startTime + 0.5);
                break;

            // Cut middle joins [0, start] and [end, tail], and the duration is truncated. Example:
            // a 30 s file with the selection at 10 to 15 s gives 25.
            case 1: // Cut Middle
                double tail = mWaveformView.pixelsToSeconds(maxPos);
                outStart = mWaveformView.secondsToFrames(0.0);
                outEnd = mWaveformView.secondsToFrames(startTime);
                outStartBegin = mWaveformView.secondsToFrames(endTime);
                outEndEnd = mWaveformView.secondsToFrames(tail);
                duration = (int) (tail - (endTime - startTime));
                break;

            // Duplicate joins [0, end] and [start, tail], so the selection repeats. Example: 30 s
            // with 10 to 15 s gives 35.
            case 2: // Duplicate
                tail = mWaveformView.pixelsToSeconds(maxPos);
                outStart = mWaveformView.secondsToFrames(0.0);
                outEnd = mWaveformView.secondsToFrames(endTime);
                outStartBegin = mWaveformView.secondsToFrames(startTime);
                outEndEnd = mWaveformView.secondsToFrames(tail);
                duration = (int) (tail + (endTime - startTime));
                break;
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle(R.string.progress_dialog_saving);
        progressDialog.setIndeterminate(true);
        // The saving dialog cannot be cancelled; SaveRingtoneThread dismisses it on success or
        // failure.
        progressDialog.setCancelable(false);
        progressDialog.show();

        SaveRingtoneThread thread = new SaveRingtoneThread(editMode, outPath, outStart, outEnd,
                outStartBegin, outEndEnd, name, duration);
        thread.start();
    }

    private void onSaveComplete(CharSequence title, String outPath, File outFile, int duration) {
        // An output of 512 bytes or less is deleted and reported as too small, and the activity
        // stays open.
        if (outFile.length() <= 512) {
            outFile.delete();
            new AlertDialog.Builder(RingtoneEditActivity.this).setTitle(R.string.alert_title_failure)
                    .setMessage(R.string.too_small_error)
                    .setPositiveButton(R.string.alert_ok_button, null)
                    .setCancelable(false)
                    .show();
            return;
        }
        long length = outFile.length();
        String artistName = getString(R.string.artist_name);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, outPath);
        values.put(MediaStore.MediaColumns.TITLE, title.toString());
        values.put(MediaStore.MediaColumns.SIZE, length);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, artistName);
        // duration arrives already multiplied by 1000, so DURATION is in ms.
        values.put(MediaStore.Audio.Media.DURATION, duration);
        // Exactly one of the four MediaStore type flags is true, chosen by saveType.
        values.put(MediaStore.Audio.Media.IS_RINGTONE, saveType == 3);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION,
                saveType == 2);
        values.put(MediaStore.Audio.Media.IS_ALARM, saveType == 1);
        values.put(MediaStore.Audio.Media.IS_MUSIC, saveType == 0);

        Uri uri = MediaStore.Audio.Media.getContentUriForPath(outPath);
        savedUri = getContentResolver().insert(uri, values);
        setResult(RESULT_OK, new Intent().setData(savedUri));

        // Counts successful saves in this activity's private preferences.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        int successfulEdits = prefs.getInt("success_count", 0);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("success_count", successfulEdits + 1);
        editor.commit();

        // Music and alarm saves finish at once. A notification asks whether to make it the
        // default, opening the write-settings screen with code 9992 when permission is missing. A
        // ringtone goes through AfterSaveActionDialog and DefaultRingtoneHandler.
        if (saveType == 0 || saveType == 1) {
            ToastUtils.showToast(this, R.string.save_success_message);
            finishWithResult();
        } else if (saveType == 2) {
            new AlertDialog.Builder(this).setTitle(R.string.alert_title_success)
                    .setMessage(R.string.set_default_notification)
                    .setPositiveButton(R.string.alert_ok_button,
                            (dialog, whichButton) -> {
                                if (android.os.Build.VERSION.SDK_INT
                                        >= android.os.Build.VERSION_CODES.M) {
                                    if (Settings.System.canWrite(this)) {
                                        RingtoneManager.setActualDefaultRingtoneUri(this,
                                                RingtoneManager.TYPE_NOTIFICATION, savedUri);
                                        ToastUtils.showToast(this,
                                                R.string.default_ringtone_success_message);
                                        finishWithResult();
                                    } else {
                                        Intent intent =
                                                new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                        intent.setData(
                                                Uri.parse("package:" + getPackageName()));
                                        startActivityForResult(intent, 9992);
                                    }
                                }
                            })
                    .setNegativeButton(R.string.file_save_button_cancel,
                            (dialog, whichButton) -> finishWithResult())
                    .setCancelable(false)
                    .show();
        } else {
            new AfterSaveActionDialog(this, Message.obtain(new DefaultRingtoneHandler(savedUri))).show();
        }
    }

    private void showFailure(CharSequence message) {
        // The failure dialog can only be closed by OK, which cancels the result and closes the
        // activity.
        new AlertDialog.Builder(RingtoneEditActivity.this).setTitle(R.string.alert_title_failure)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_button, (dialog, whichButton) -> {
                    setResult(RESULT_CANCELED, new Intent());
                    finish();
                })
                .setCancelable(false)
                .show();
    }

    private String getExtension(String inputPath) {
        // Returns the text from the last dot to the end, dot included: "/music/song.mp3" gives
        // ".mp3". A path with no dot gives ".null".
        return inputPath.contains(".") ? inputPath.substring(inputPath.lastIndexOf('.'),
                inputPath.length()) : ".null";
    }

    /**
     * Returns null when the query gives no cursor or no rows; otherwise reads the DATA column of the
     * first row.
     */
    private String getPathFromUri(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, "", null, null);
        if (cursor == null) return null;
        try {
            if (cursor.getCount() == 0) return null;
            cursor.moveToFirst();
            // Images.Media.DATA names the same data column that any media row carries, so it works
            // for audio rows as well.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    private void finishWithResult() {
        // savedUri stays null until a save has inserted a row.
        setResult(RESULT_OK, new Intent().setData(savedUri));
        finish();
    }

    private void showSaveDialog() {
        // Playback stops before the dialog opens. The reply message carries the save type in arg1
        // and the chosen name in obj.
        if (isPlaying) {
            stopPlayback();
        }
        new FileSaveDialog(this, title,
                Message.obtain(new Handler() {
                    @Override
                    public void handleMessage(Message response) {
                        saveType = response.arg1;
                        saveSound((CharSequence) response.obj);
                    }
                })).show();
    }

    private void updateZoomButtons() {
        // The zoom buttons are enabled only as far as the waveform view says it can still zoom.
        mZoomInButton.setEnabled(mWaveformView.canZoomIn());
        mZoomOutButton.setEnabled(mWaveformView.canZoomOut());
    }

    private boolean isPreviewMode;
    private boolean isPreviewing = false;
    private PreviewController previewController;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.act_guide) {
            new GuideDialog(this, true).show();
        }
        // The up arrow leaves without saving and reports a cancelled result.
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED, new Intent());
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reports ms, the seek bar's unit. In the second part it adds the controller offset. Example: 12345 ms
     * gives progress 12345 and text "12.34". It always reschedules itself 100 ms later.
     */
    private void updateProgress() {
        if (mediaPlayer != null && mediaPlayer.isPlaying() && previewController.isPreviewing()) {
            int currentPos =
                    previewController.isSecondPart()
                            ? mediaPlayer.getCurrentPosition() + previewController.getOffset()
                            : mediaPlayer.getCurrentPosition();

            String time = formatSeconds(currentPos / 1000.0);

            mSeekbar.setProgress(currentPos);
            mTimerCurrentPreview.setText(time);
        }
        progressHandler.postDelayed(progressRunnable, 100);
    }

    private void updateEditModeBackground() {
        // All three mode buttons get the light background first, then only the selected one is
        // highlighted, with trim as the fallback.
        mTrim.setBackgroundResource(R.drawable.bg_kind_light_editor);
        mMiddle.setBackgroundResource(R.drawable.bg_kind_light_editor);
        mDuplicate.setBackgroundResource(R.drawable.bg_kind_light_editor);
        switch (editMode) {
            case 0:// cut edit
                mTrim.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
            case 1:// middle edit
                mMiddle.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
            case 2:
                mDuplicate.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
            default:
                mTrim.setBackgroundResource(R.drawable.bg_kind_editor);
                break;
        }
    }

    /**
     * Each mode switch refreshes the output length and stops any playback, since a running preview
     * was built for the old mode.
     */
    @OnClick(R.id.btn_duplicate) public void onDuplicate(View view) {
        editMode = 2;
        updateEditModeBackground();
        updateTimer();
        stopPlayback();
    }

    @OnClick(R.id.btn_trim) public void onTrim(View view) {
        editMode = 0;
        updateEditModeBackground();
        // Warns that the selection is empty, but still switches to trim.
        if (startPos == endPos) {
            ToastUtils.showToast(this, R.string.lbl_start_time_equal_end_time);
        }
        updateTimer();
        stopPlayback();
    }

    @OnClick(R.id.btn_middle) public void onMidle(View view) {
        editMode = 1;
        updateEditModeBackground();
        updateTimer();
        stopPlayback();
    }

    @OnClick(R.id.play_preview) public void onPlayPreview(View view) {
        // Preview runs only if focus is granted. It stops a normal play, turns on preview mode so
        // the players load byte slices, and sets the controller offset to where the second part
        // begins in the output.
        if (requestAudioFocus()) {
            if (isPlaying && !isPreviewing) {
                stopPlayback();
            }
            isPreviewMode = true;
            isPreviewing = true;

            switch (editMode) {
                case 0:
                    // Trim preview plays the selection as a slice through startPlayback, and the
                    // seek bar counts from the start marker.
                    previewController.setOffset(mWaveformView.pixelsToMillisecs(startPos));
                    previewController.setFirstPart(false);
                    startPlayback(startPos);
                    break;
                case 1: {
                    // Output length in ms with the middle removed: total minus the selection. The
                    // head [0, startPos] plays first.
                    int startRange = mWaveformView.pixelsToMillisecs(maxPos)
                            - (mWaveformView.pixelsToMillisecs(endPos)
                            - mWaveformView.pixelsToMillisecs(startPos));

                    previewController.setOffset(mWaveformView.pixelsToMillisecs(startPos));
                    previewController.setFirstPart(true);
                    playRange(previewController.isFirstPart(), startRange, 0, startPos);
                    break;
                }
                case 2: {
                    // Output length in ms with the selection repeated: total plus the selection.
                    // The head [0, endPos] plays first.
                    int endRange = mWaveformView.pixelsToMillisecs(maxPos)
                            + (mWaveformView.pixelsToMillisecs(endPos)
                            - mWaveformView.pixelsToMillisecs(startPos));

                    previewController.setOffset(mWaveformView.pixelsToMillisecs(endPos));
                    previewController.setFirstPart(true);
                    playRangeNoLoop(previewController.isFirstPart(), endRange, 0, endPos);
                    break;
                }
                default:
                    startPlayback(startPos);
                    break;
            }
        }
    }

    @OnClick(R.id.zoom_in) public void startZoomIn(View view) {
        // Zooming rescales every pixel position inside the waveform view, so start, end, maxPos
        // and offset are read back. targetOffset is matched to offset so no ease runs after the
        // jump.
        mWaveformView.zoomIn();
        startPos = mWaveformView.getStart();
        endPos = mWaveformView.getEnd();
        maxPos = mWaveformView.maxPos();
        offset = mWaveformView.getOffset();
        targetOffset = offset;
        updateZoomButtons();
        updateDisplay();
    }

    @OnClick(R.id.zoom_out) public void startZoomOut(View view) {
        mWaveformView.zoomOut();
        startPos = mWaveformView.getStart();
        endPos = mWaveformView.getEnd();
        maxPos = mWaveformView.maxPos();
        offset = mWaveformView.getOffset();
        targetOffset = offset;
        updateZoomButtons();
        updateDisplay();
    }

    @OnTouch(R.id.seekbar_preview) public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true consumes the touch, so the seek bar can be dragged only while a preview
        // is playing.
        if (previewController.isPreviewing()) {
            return false;
        }
        return true;
    }

    @OnTextChanged(R.id.starttext) public void afterTextChanged1(Editable editable) {
        focusedText = mStartText;
        textHandler.removeCallbacks(textCheckRunnable);
        // Applies typed text only while the field has focus, so updateRunnable's own writes, made
        // only when the field is unfocused, do not feed back. Text that does not parse is ignored.
        if (mStartText.hasFocus()) {
            try {
                startPos = mWaveformView.secondsToPixels(
                        Double.parseDouble(mStartText.getText().toString()));
                updateDisplay();
            } catch (NumberFormatException ignored) {

            }
        }
        // Each change restarts a 2 s wait, so the consistency check runs only after typing pauses.
        textHandler.postDelayed(textCheckRunnable, 2000);
        updateTimer();
    }

    @OnTextChanged(R.id.endtext) public void afterTextChanged2(Editable editable) {
        focusedText = mEndText;
        textHandler.removeCallbacks(textCheckRunnable);
        if (mEndText.hasFocus()) {
            try {
                // A typed end time beyond the waveform is clamped to maxPos.
                if (maxPos < mWaveformView.secondsToPixels(
                        Double.parseDouble(mEndText.getText().toString()))) {
                    endPos = maxPos;
                } else {
                    endPos = mWaveformView.secondsToPixels(
                            Double.parseDouble(mEndText.getText().toString()));
                }
                updateDisplay();
            } catch (NumberFormatException ignored) {

            }
        }
        textHandler.postDelayed(textCheckRunnable, 2000);
        updateTimer();
    }

    private Handler progressHandler = new Handler();
    private Runnable progressRunnable = this::updateProgress;
    private EditText focusedText;
    private Handler textHandler = new Handler();
    private Runnable textCheckRunnable = () -> {
        // After the pause, an empty field is filled with the formatted zero time. If the start now
        // lies after the end, the field last edited is corrected to the other marker, its cache is
        // updated so updateRunnable does not rewrite it, and a toast explains why.
        if (TextUtils.isEmpty(mStartText.getText().toString().trim())) {
            mStartText.setText(formatTime(0));
        }
        if (TextUtils.isEmpty(mEndText.getText().toString().trim())) {
            mEndText.setText(formatTime(0));
        }
        if (focusedText != null) {
            if (focusedText == mStartText) {
                if (startPos > endPos) {
                    startPos = endPos;
                    mStartText.setText(formatTime(startPos));
                    displayedStartPos = startPos;
                    ToastUtils.showToast(this, R.string.msg_start_time_cannot_greater_than_end_time);
                }
            } else if (focusedText == mEndText) {
                if (startPos > endPos) {
                    endPos = startPos;
                    mEndText.setText(formatTime(endPos));
                    displayedEndPos = endPos;
                    ToastUtils.showToast(this, R.string.msg_start_time_cannot_greater_than_end_time);
                }
            }
        }
    };

    /**
     * Carries the frame ranges and metadata computed by saveSound. The second range is used only
     * by the join and duplicate modes.
     */
    class SaveRingtoneThread extends Thread {
        int startFrame;
        int endFrame;
        CharSequence title;
        String outPath;
        int duration;
        int startFrame2;
        int endFrame2;
        int mode;

        SaveRingtoneThread(int mode, String path, int start, int end, int start2, int end2,
                CharSequence title, int duration) {
            outPath = path;
            startFrame = start;
            endFrame = end;
            this.title = title;
            this.duration = duration;
            startFrame2 = start2;
            endFrame2 = end2;
            this.mode = mode;
        }

        public void run() {
            File outFile = new File(outPath);
            try {
                switch (mode) {
                    case 0:
                        // Lengths are passed as frame counts, end minus start for each range.
                        soundFile.writeFile(outFile, startFrame, endFrame - startFrame);
                        break;

                    case 1:
                        soundFile.writeJoinedFile(outFile, startFrame, endFrame - startFrame, startFrame2,
                                endFrame2 - startFrame2);
                        break;

                    case 2:
                        soundFile.writeDuplicatedFile(outFile, startFrame, endFrame - startFrame, startFrame2,
                                endFrame2 - startFrame2);
                        break;

                    default:
                        break;
                }
                // The written file is parsed again with a listener that never cancels, so a file
                // that cannot be read back ends in the failure path.
                SoundFile.create(outPath, fractionComplete -> true);
                progressDialog.dismiss();
                // duration is in seconds here and is sent on as milliseconds; the result is
                // handled on the UI thread.
                uiHandler.post(() -> onSaveComplete(title, outPath, outFile,
                        (duration * 1000)));
            } catch (Exception e) {
                progressDialog.dismiss();
                CharSequence errorMessage;
                String message = e.getMessage();
                // Only the exact "No space left on device" message gets its own text; every other
                // error is reported as a write error.
                if ("No space left on device".equals(message)) {
                    errorMessage = getString(R.string.no_space_error);
                } else {
                    errorMessage = getString(R.string.write_error);
                }
                uiHandler.post(() -> showFailure(errorMessage));
            }
        }
    }

    private Runnable updateRunnable = () -> {
        // Rewrites a field only when its marker moved and the user is not editing it, then reposts
        // itself every 200 ms.
        if (startPos != displayedStartPos && !mStartText.hasFocus()) {
            mStartText.setText(formatTime(startPos));
            displayedStartPos = startPos;
        }
        if (endPos != displayedEndPos && !mEndText.hasFocus()) {
            mEndText.setText(formatTime(endPos));
            displayedEndPos = endPos;
        }
        uiHandler.postDelayed(this.updateRunnable, 200);
    };

    class DefaultRingtoneHandler extends Handler {
        Uri uri;

        DefaultRingtoneHandler(Uri uri) {
            this.uri = uri;
        }

        @Override
        public void handleMessage(Message response) {
            // Only the make-default button acts, and only on API 23 or higher; without write
            // permission it opens the settings screen with code 9991 and finishes later in
            // onActivityResult. Any other reply just returns the result.
            if (response.arg1 == R.id.button_make_default) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(RingtoneEditActivity.this)) {
                        RingtoneManager.setActualDefaultRingtoneUri(RingtoneEditActivity.this,
                                RingtoneManager.TYPE_RINGTONE, uri);
                        ToastUtils.showToast(RingtoneEditActivity.this,
                                R.string.default_ringtone_success_message);
                        finishWithResult();
                    } else {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent, 9991);
                    }
                }
            } else {
                finishWithResult();
            }
        }
    }

    class SoundFileLoader extends Thread {
        final SoundFile.ProgressListener listener;

        SoundFileLoader(SoundFile.ProgressListener listener) {
            this.listener = listener;
        }

        public void run() {
            try {
                // Runs off the UI thread. A null result means the file type was not recognised,
                // and the message is based on the file name's last dot-separated part.
                soundFile = SoundFile.create(inputFile.getAbsolutePath(), listener);
                if (soundFile == null) {
                    progressDialog.dismiss();
                    String name = inputFile.getName().toLowerCase(Locale.getDefault());
                    String[] components = name.split("\\.");
                    String message;
                    // Example: "song" has one part and gets the no-extension message; "clip.xyz"
                    // gets the bad-extension message followed by "xyz".
                    if (components.length < 2) {
                        message = getString(R.string.no_extension_error);
                    } else {
                        message = getString(R.string.bad_extension_error)
                                + " "
                                + components[components.length - 1];
                    }
                    uiHandler.post(() -> showFailure(message));
                    return;
                }
                progressDialog.dismiss();
                // A cancelled load finishes the activity instead of showing the waveform.
                if (isLoading) {
                    uiHandler.post(() -> onSoundFileLoaded());
                } else {
                    finish();
                }
            } catch (Exception e) {
                progressDialog.dismiss();
                e.printStackTrace();
                uiHandler.post(() -> showFailure(getString(R.string.read_error)));
            }
        }
    }
}
