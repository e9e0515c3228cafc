/*
 * The constructor fills the editor's view fields on the target. It then sends the clicks of all
 * fourteen ids in CLICK_IDS through one shared debouncing listener, seek bar touches to onTouch,
 * and edits of the two time fields to afterTextChanged1 or afterTextChanged2. It keeps its own
 * references to each view it gave a listener, so unbind can still detach them after it has nulled
 * the target's fields. unbind may run once and finishes with the base binding.
 */
package com.media.music.ui.editor;

import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.ui.base.BaseActivity_ViewBinding;

/**
 * Looks up the editor's views, and connects its click, touch and text handlers; unbind removes
 * them again.
 */
public class RingtoneEditActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Entries at the same index in clickViews hold the looked-up views. Ids that doClick does not
     * match by name, such as play, rew or the four time buttons, fall through to onClick.
     */
    private static final int[] CLICK_IDS = {
            R.id.btn_save_preview, R.id.ffwd, R.id.play, R.id.rew,
            R.id.start_time_back, R.id.end_time_back, R.id.start_time_ahead, R.id.end_time_ahead,
            R.id.btn_duplicate, R.id.btn_trim, R.id.btn_middle, R.id.play_preview, R.id.zoom_in, R.id.zoom_out
    };

    /**
     * Null after unbind, which makes a second unbind throw.
     */
    private RingtoneEditActivity target;

    private View[] clickViews = new View[CLICK_IDS.length];

    /**
     * Kept apart from target.mSeekbar because unbind nulls the target fields before it detaches
     * listeners.
     */
    private View seekbarView;

    private View startTextView;

    /**
     * The same instance must be passed to removeTextChangedListener.
     */
    private TextWatcher startTextWatcher;

    private View endTextView;

    private TextWatcher endTextWatcher;

    public RingtoneEditActivity_ViewBinding(final RingtoneEditActivity target, View source) {
        super(target, source);

        this.target = target;

        // findRequiredViewAsType fails if the id is missing or has another type, and names the
        // field from the description string.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mStartText = Utils.findRequiredViewAsType(source, R.id.starttext, "field 'mStartText' and method 'afterTextChanged1'", EditText.class);
        target.mEndText = Utils.findRequiredViewAsType(source, R.id.endtext, "field 'mEndText' and method 'afterTextChanged2'", EditText.class);
        target.mStartMarker = Utils.findRequiredViewAsType(source, R.id.startmarker, "field 'mStartMarker'", MarkerView.class);
        target.mEndMarker = Utils.findRequiredViewAsType(source, R.id.endmarker, "field 'mEndMarker'", MarkerView.class);
        target.mSeekbar = Utils.findRequiredViewAsType(source, R.id.seekbar_preview, "field 'mSeekbar' and method 'onTouch'", SeekBar.class);
        target.mTimerCurrentPreview = Utils.findRequiredViewAsType(source, R.id.timer_current_preview, "field 'mTimerCurrentPreview'", TextView.class);
        target.mAudioName = Utils.findRequiredViewAsType(source, R.id.audio_name, "field 'mAudioName'", TextView.class);
        target.mTimerPreview = Utils.findRequiredViewAsType(source, R.id.time_size_preview, "field 'mTimerPreview'", TextView.class);
        // This id comes from the com.utility resource class, not the app's R.
        target.mInfo = Utils.findRequiredViewAsType(source, com.utility.R.id.info, "field 'mInfo'", TextView.class);
        target.mWaveformView = Utils.findRequiredViewAsType(source, R.id.waveform, "field 'mWaveformView'", WaveformView.class);
        target.mPlayButton = Utils.findRequiredViewAsType(source, R.id.play, "field 'mPlayButton' and method 'onClick'", ImageButton.class);
        target.mPlayPreview = Utils.findRequiredViewAsType(source, R.id.play_preview, "field 'mPlayPreview' and method 'onPlayPreview'", ImageButton.class);
        target.mDuplicate = Utils.findRequiredViewAsType(source, R.id.btn_duplicate, "field 'mDuplicate' and method 'onDuplicate'", LinearLayout.class);
        target.mMiddle = Utils.findRequiredViewAsType(source, R.id.btn_middle, "field 'mMiddle' and method 'onMidle'", LinearLayout.class);
        target.mTrim = Utils.findRequiredViewAsType(source, R.id.btn_trim, "field 'mTrim' and method 'onTrim'", LinearLayout.class);
        target.mSavePreview = Utils.findRequiredViewAsType(source, R.id.btn_save_preview, "field 'mSavePreview' and method 'onClick'", ImageButton.class);
        target.mZoomInButton = Utils.findRequiredViewAsType(source, R.id.zoom_in, "field 'mZoomInButton' and method 'startZoomIn'", ImageView.class);
        target.mZoomOutButton = Utils.findRequiredViewAsType(source, R.id.zoom_out, "field 'mZoomOutButton' and method 'startZoomOut'", ImageView.class);
        target.rlWaveArea = Utils.findRequiredViewAsType(source, R.id.rl_wave_area, "field 'rlWaveArea'", RelativeLayout.class);
        target.llScreenEdit = Utils.findRequiredViewAsType(source, R.id.ll_screen_edit, "field 'llScreenEdit'", LinearLayout.class);
        target.svControl = Utils.findRequiredViewAsType(source, R.id.sv_control, "field 'svControl'", ScrollView.class);

        // One debouncing listener for all clicks; it sends each id to its handler.
        DebouncingOnClickListener clickListener = new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Tapping zoom_in calls startZoomIn; tapping rew matches none of the branches and
                // reaches onClick.
                int id = view.getId();
                if (id == R.id.btn_duplicate) {
                    target.onDuplicate(view);
                } else if (id == R.id.btn_trim) {
                    target.onTrim(view);
                } else if (id == R.id.btn_middle) {
                    target.onMidle(view);
                } else if (id == R.id.play_preview) {
                    target.onPlayPreview(view);
                } else if (id == R.id.zoom_in) {
                    target.startZoomIn(view);
                } else if (id == R.id.zoom_out) {
                    target.startZoomOut(view);
                } else {
                    target.onClick(view);
                }
            }
        };
        for (int i = 0; i < CLICK_IDS.length; i++) {
            // Several of these ids are also fields above (play, play_preview, btn_duplicate), so
            // the same view object gets this listener.
            clickViews[i] = Utils.findRequiredView(source, CLICK_IDS[i], "method 'onClick'");
            clickViews[i].setOnClickListener(clickListener);
        }
        seekbarView = target.mSeekbar;
        // When onTouch returns true the event is consumed and the seek bar's own touch handling is
        // skipped.
        seekbarView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return target.onTouch(view, event);
            }
        });
        startTextView = target.mStartText;
        // true selects the start field, false the end field.
        startTextWatcher = new Watcher(target, true);
        ((TextView) startTextView).addTextChangedListener(startTextWatcher);
        endTextView = target.mEndText;
        endTextWatcher = new Watcher(target, false);
        ((TextView) endTextView).addTextChangedListener(endTextWatcher);
    }

    /**
     * Only onTextChanged forwards, to afterTextChanged1 (start field) or afterTextChanged2 (end).
     */
    private static class Watcher implements TextWatcher {
        private final RingtoneEditActivity target;
        private final boolean isStartText;

        Watcher(RingtoneEditActivity target, boolean isStartText) {
            this.target = target;
            this.isStartText = isStartText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // This fires on every change, including text set from code, so setting the time fields
            // also reaches afterTextChanged1 or afterTextChanged2.
            if (isStartText) {
                target.afterTextChanged1((Editable) s);
            } else {
                target.afterTextChanged2((Editable) s);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    @Override
    public void unbind() {
        // The field is cleared before any other step, so a repeated unbind throws even if a later
        // step fails.
        RingtoneEditActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the fields drops the activity's hold on the views.
        target.mToolbar = null;
        target.mStartText = null;
        target.mEndText = null;
        target.mStartMarker = null;
        target.mEndMarker = null;
        target.mSeekbar = null;
        target.mTimerCurrentPreview = null;
        target.mAudioName = null;
        target.mTimerPreview = null;
        target.mInfo = null;
        target.mWaveformView = null;
        target.mPlayButton = null;
        target.mPlayPreview = null;
        target.mDuplicate = null;
        target.mMiddle = null;
        target.mTrim = null;
        target.mSavePreview = null;
        target.mZoomInButton = null;
        target.mZoomOutButton = null;
        target.rlWaveArea = null;
        target.llScreenEdit = null;
        target.svControl = null;

        // Relies on the constructor having filled every slot.
        for (int i = 0; i < clickViews.length; i++) {
            clickViews[i].setOnClickListener(null);
            clickViews[i] = null;
        }
        // Detached through the kept reference, since target.mSeekbar is already null.
        seekbarView.setOnTouchListener(null);
        seekbarView = null;
        ((TextView) startTextView).removeTextChangedListener(startTextWatcher);
        startTextWatcher = null;
        startTextView = null;
        ((TextView) endTextView).removeTextChangedListener(endTextWatcher);
        endTextWatcher = null;
        endTextView = null;

        // The base binding is cleared last.
        super.unbind();
    }
}
