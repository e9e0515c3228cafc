/*
 * Sleep-timer dialog: a switch reveals a seek bar of 0 to 120 minutes, and releasing the bar at a
 * nonzero value does three things: it stores an end time on the listener, schedules a wakeup alarm
 * that sends the quit action to MusicService, and starts a one-second countdown shown in the text
 * view. The end time lives with the listener on the elapsed-realtime clock. So onStart rebuilds
 * the countdown from it, while onStop only halts the on-screen ticking and leaves the alarm in
 * place. Turning the switch off, or touching the seek bar again, clears the end time, the alarm
 * and the countdown.
 */
package com.media.music.ui.player;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.media.mp3player.audioplayer.musicplayer.R;
import com.media.music.pservices.MusicService;
import com.media.music.ui.theme.ThemeColors;
import com.media.music.ui.theme.ThemeManager;
import com.media.music.utils.ToastUtils;

import java.util.Locale;

public class StopTimerDialogFragment extends DialogFragment {

    /**
     * Handler bound to the looper of the thread that constructs the fragment; it drives
     * countdownRunnable, and cancelTimer removes its pending posts.
     */
    private Handler handler = new Handler();
    private StopTimerListener listener;
    private TextView timerText;
    private SeekBar timerSeekBar;

    /**
     * Each run subtracts one second, sets the seek bar to the whole minutes left and shows mm:ss,
     * then reposts itself after 1000 ms until the time reaches zero; for example 91,000 ms left
     * becomes 90,000, giving progress 1 and 01:30.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            remainingMillis -= 1000;
            timerSeekBar.setProgress((int) (remainingMillis / 60000));
            showDuration(formatTime(remainingMillis));
            // At zero the default text replaces 00:00, and timerRunning is cleared so a later
            // cancelTimer does nothing.
            if (remainingMillis <= 0) {
                showDuration(getString(R.string.default_position));
                timerRunning = false;
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Countdown state, meaningful only while timerRunning is true; cancelTimer resets both.
     */
    long remainingMillis = 0;
    boolean timerRunning = false;

    public StopTimerDialogFragment() {
        // Retaining the instance keeps these fields across a configuration change, and
        // onDestroyView checks this flag.
        setRetainInstance(true);
    }

    public void setListener(StopTimerListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the text in bold between the two string resources; before the view is created timerText
     * is null and nothing happens.
     */
    private void showDuration(String text) {
        if (timerText != null) {
            timerText.setText(Html.fromHtml(getString(R.string.duration_enable)
                    + " <b>" + text + "</b> " + getString(R.string.minute)));
            timerText.setSelected(true);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View dialogView = getActivity()
                .getLayoutInflater()
                .inflate(R.layout.dialog_stop_timer, null);

        applyThemeBackground(dialogView);

        timerSeekBar = dialogView.findViewById(R.id.sb_timer);
        timerSeekBar.getThumb().setColorFilter(ContextCompat.getColor(getActivity(),
                R.color.green_common), PorterDuff.Mode.SRC_IN);
        // One seek-bar step is one minute, so timers run up to 120 minutes; progress 0 means no
        // timer.
        timerSeekBar.setMax(120);
        timerText = dialogView.findViewById(R.id.tv_timer);
        final RelativeLayout rlTimer = dialogView.findViewById(R.id.rl_timer);
        SwitchCompat swStop = dialogView.findViewById(R.id.sw_duration);
        // On API 17 and below the switch gets an extra 150 pixels of top margin.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) swStop.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin + 150, params.rightMargin, params.bottomMargin);
            swStop.requestLayout();
        }
        swStop.getThumbDrawable().setColorFilter(ContextCompat.getColor(getActivity(),
                R.color.white), PorterDuff.Mode.MULTIPLY);
        // Turning on only shows the bar at 0, and no timer starts until the bar is released at a
        // nonzero value; turning off clears the stored end time, the alarm and the countdown and
        // hides the bar.
        swStop.setOnCheckedChangeListener((buttonView, isChecked) -> {
            showDuration(getString(R.string.default_position));
            if (isChecked) {
                rlTimer.setVisibility(View.VISIBLE);
                timerSeekBar.setProgress(0);
            } else {
                if (listener != null) {
                    listener.setEndTime(0);
                }
                setAlarm(false);
                rlTimer.setVisibility(View.GONE);
                cancelTimer();
            }
        });
        timerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label changes while dragging; scheduling waits for onStopTrackingTouch.
                if (progress == 0) {
                    showDuration(getString(R.string.default_position));
                } else {
                    showDuration(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Grabbing the bar discards any running timer first, so every drag ends in either
                // a fresh schedule or none.
                if (listener != null) {
                    listener.setEndTime(0);
                }
                setAlarm(false);
                cancelTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                final int progress = seekBar.getProgress();
                if (progress == 0) {
                    if (listener != null) {
                        listener.setEndTime(0);
                    }
                    setAlarm(false);
                } else {
                    if (listener != null) {
                        // The stored end time and the alarm time are both elapsedRealtime plus the
                        // chosen minutes, read a moment apart; progress 15 at an uptime of
                        // 1,000,000 ms stores 1,900,000.
                        listener.setEndTime(computeEndTime(progress));
                    }
                    setAlarm(true);
                    startTimer(progress * 60 * 1000);
                }
                showDuration(String.valueOf(progress));
            }
        });

        return new MaterialDialog.Builder(getActivity())
                .customView(dialogView, false)
                .build();
    }

    /**
     * The runnable is posted, not run directly, so the first one-second decrement happens on the
     * next looper pass after the touch callback returns.
     */
    private void startTimer(long millis) {
        remainingMillis = millis;
        timerRunning = true;
        handler.post(countdownRunnable);
    }

    /**
     * Guarded by timerRunning, so calling it again, or after the countdown has finished, changes
     * nothing.
     */
    private void cancelTimer() {
        if (timerRunning) {
            handler.removeCallbacks(countdownRunnable);
            timerRunning = false;
            remainingMillis = 0;
        }
    }

    /**
     * Reads the listener's end time instead of remainingMillis, so the countdown resumes correctly
     * after the dialog was stopped; with an end time of 1,900,000 and now 1,000,000 it shows
     * progress 15 and 15:00, then restarts ticking.
     */
    private void syncTimer() {
        long millis = getRemainingMillis();
        timerSeekBar.setProgress((int) millis / 60000);
        showDuration(formatTime(millis));
        if (millis > 0) {
            startTimer(millis);
        }
    }

    /**
     * Minutes do not wrap at 60, so 7,200,000 ms formats as 120:00.
     */
    private String formatTime(long millis) {
        long min = millis / 60000;
        long sec = (millis / 1000) % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", min, sec);
    }

    /**
     * Returns 0, never a negative value, when there is no listener, no end time, or the end time
     * has already passed.
     */
    private long getRemainingMillis() {
        long targetTime = listener == null ? 0 : listener.getEndTime();
        if (targetTime <= 0) {
            return 0;
        }
        long leftTime = targetTime - SystemClock.elapsedRealtime();
        if (leftTime <= 0) {
            return 0;
        }
        return leftTime;
    }

    private long computeEndTime(int minutes) {
        // The int product at the 120-minute maximum is 7,200,000, well inside int range.
        return SystemClock.elapsedRealtime() + minutes * 60 * 1000;
    }

    @Override
    public void onStart() {
        super.onStart();
        syncTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelTimer();
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance()) {
            // With a retained instance, clearing the dismiss message keeps the dialog's dismissal
            // during view teardown from reaching onDismiss and removing the fragment.
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    private void setAlarm(boolean set) {
        // FLAG_NO_CREATE returns the existing PendingIntent or null, so this cancels an earlier
        // quit alarm and its PendingIntent without creating a new one.
        PendingIntent cancel = createPendingIntent(PendingIntent.FLAG_NO_CREATE);
        if (cancel != null) {
            AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            am.cancel(cancel);
            cancel.cancel();
        }

        if (set) {
            // FLAG_CANCEL_CURRENT replaces any matching PendingIntent; request code 0 and the same
            // quit intent make both calls refer to the same one.
            PendingIntent operation = createPendingIntent(PendingIntent.FLAG_CANCEL_CURRENT);

            long elapsedRealtime = SystemClock.elapsedRealtime();
            elapsedRealtime +=  timerSeekBar.getProgress() * 60 * 1000;

            AlarmManager am = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME_WAKEUP uses the same clock as computeEndTime and wakes the device
            // to start the service with the quit action.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealtime, operation);
        }
    }

    private PendingIntent createPendingIntent(int flag) {
        return PendingIntent.getService(getActivity(), 0, createQuitIntent(), flag);
    }

    private Intent createQuitIntent() {
        return new Intent(getActivity(), MusicService.class)
                .setAction(MusicService.ACTION_QUIT);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    protected void applyThemeBackground(View rootView) {
        if (rootView != null) {
            ThemeColors colors = ThemeManager.getInstance().getCurrentTheme();
            Drawable backgroundDrawable = ToastUtils.createBackground(getActivity(), colors.startColor, colors.endColor);
            rootView.setBackground(backgroundDrawable);
        }
    }

    /**
     * Keeps the timer's end time outside the dialog as an elapsedRealtime value, with 0 meaning no
     * timer; the dialog writes it on every schedule or clear and reads it back in onStart.
     */
    public interface StopTimerListener {
        long getEndTime();

        void setEndTime(long endTime);
    }
}
