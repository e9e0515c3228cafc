package com.media.music.ui.editor;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a time field a number of seconds between min and max, which are given in ms (the player's
 * duration). The top is the waveform's end where that is later: the player leaves out an MP3's
 * padding frames, which the waveform and the end marker count. The bounds are compared in
 * hundredths of a second, the precision of the field.
 */
public class TimeInputFilter implements InputFilter {
    private final double min;
    private final double max;
    private final WaveformView waveform;

    public TimeInputFilter(double min, double max, WaveformView waveform) {
        this.min = min;
        this.max = max;
        this.waveform = waveform;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        if (text.isEmpty() || text.equals(".")) {
            return null;
        }
        try {
            long hundredths = Math.round(Double.parseDouble(text) * 100);
            double top = waveform.isInitialized()
                    ? Math.max(max, waveform.pixelsToMillisecs(waveform.maxPos())) : max;
            if (hundredths >= Math.floor(min / 10) && hundredths <= Math.ceil(top / 10)) {
                return null;
            }
        } catch (NumberFormatException ignored) {
        }
        return "";
    }
}
