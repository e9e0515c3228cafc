/*
 * Draws one vertical line per pixel column from a SoundFile's frame gains, scaled against the
 * loudest frame, with the range from start to end in the selection colour and a play line at the
 * playback pixel. Touches go to the WaveformListener: flings through the GestureDetector,
 * everything else as raw start, move and end. The selection, offset and playback are set from
 * outside through setParameters and setPlayback, and zooming rescales them in place. setSoundFile
 * must run before maxPos or any conversion, because it fills heights and framesPerSecond.
 */
package com.media.music.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a SoundFile's frame gains as vertical lines, the selection between start and end in
 * another colour, and the play line. Positions are pixels at the current zoom level, counted from
 * the start of the sound; offset is the pixel at the left edge.
 */
public class WaveformView extends View {
    /**
     * onTouchEvent and the fling callback call the listener without a null check, so setListener
     * must come before the first touch.
     */
    public interface WaveformListener {
        void onWaveformTouchStart(float x);

        void onWaveformTouchMove(float x);

        void onWaveformTouchEnd();

        /**
         * Gets the horizontal fling speed from GestureDetector, in pixels per second.
         */
        void onWaveformFling(float velocity);

        /**
         * Called on every draw; the listener uses it as its animation tick.
         */
        void onWaveformDraw();
    }

    /**
     * Pixels per frame at each zoom level.
     */
    private static final double[] ZOOM_LEVELS = {0.25, 0.5, 1, 2, 4};

    private final Paint linePaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint playPaint = new Paint();
    private final GestureDetector gestureDetector;
    private WaveformListener listener;
    private SoundFile soundFile;
    /**
     * One value per frame in 0..1, the frame's gain divided by the largest gain.
     */
    private double[] heights;
    /**
     * For example 44100 Hz / 1152 samples gives about 38.28 frames per second.
     */
    private double framesPerSecond;
    /**
     * Index into ZOOM_LEVELS; 2 starts at one pixel per frame.
     */
    private int zoomLevel = 2;
    private int start;
    private int end;
    private int offset;
    /**
     * -1 lies left of any non-negative offset, so no play line is drawn until a position is set.
     */
    private int playback = -1;
    private float density = 1f;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(0xff9e9e9e);
        selectedPaint.setColor(0xff3f51b5);
        playPaint.setColor(0xffff4081);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                listener.onWaveformFling(velocityX);
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    public boolean isInitialized() {
        return soundFile != null;
    }

    /**
     * Line heights are the frame gains relative to the loudest frame.
     */
    public void setSoundFile(SoundFile soundFile) {
        this.soundFile = soundFile;
        framesPerSecond = (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
        // The gains array can be longer than the frame count, because its capacity grows by
        // doubling, so heights is sized by getNumFrames and both loops stop there.
        int[] gains = soundFile.getFrameGains();
        heights = new double[soundFile.getNumFrames()];
        // Starting at 1 keeps an all-zero file from dividing by zero. For example, gains 100 and
        // 200 give heights 0.5 and 1.0.
        int max = 1;
        for (int i = 0; i < heights.length; i++) {
            max = Math.max(max, gains[i]);
        }
        for (int i = 0; i < heights.length; i++) {
            heights[i] = (double) gains[i] / max;
        }
        invalidate();
    }

    public void setDensity(float density) {
        this.density = density;
    }

    private double zoom() {
        return ZOOM_LEVELS[zoomLevel];
    }

    /**
     * For example, 1000 frames at zoom 0.25 span 250 pixels.
     */
    public int maxPos() {
        return (int) (heights.length * zoom());
    }

    public int secondsToFrames(double seconds) {
        return (int) (seconds * framesPerSecond + 0.5);
    }

    public int secondsToPixels(double seconds) {
        return (int) (seconds * framesPerSecond * zoom() + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / (framesPerSecond * zoom());
    }

    /**
     * The +0.5 rounds to the nearest pixel. For example, 1000 ms at 38.28 fps and zoom 1 gives
     * 38.28 + 0.5, so 38.
     */
    public int millisecsToPixels(int msecs) {
        return (int) (msecs * framesPerSecond * zoom() / 1000.0 + 0.5);
    }

    /**
     * For example, 38 px at 38.28 fps is 992.7 ms; adding 0.5 and truncating gives 993.
     */
    public int pixelsToMillisecs(int pixels) {
        return (int) (pixels * 1000.0 / (framesPerSecond * zoom()) + 0.5);
    }

    /**
     * Does not invalidate, so the new values show on the next draw.
     */
    public void setParameters(int start, int end, int offset) {
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    public void setPlayback(int pos) {
        playback = pos;
    }

    public boolean canZoomIn() {
        return zoomLevel < ZOOM_LEVELS.length - 1;
    }

    public boolean canZoomOut() {
        return zoomLevel > 0;
    }

    public void zoomIn() {
        if (canZoomIn()) {
            zoomLevel++;
            // Adjacent levels differ by 2, so the factor is 2 on zoom in and 0.5 on zoom out.
            rescale(zoom() / ZOOM_LEVELS[zoomLevel - 1]);
        }
    }

    public void zoomOut() {
        if (canZoomOut()) {
            zoomLevel--;
            rescale(zoom() / ZOOM_LEVELS[zoomLevel + 1]);
        }
    }

    /**
     * Scales the selection and keeps the pixel at the middle of the view in the middle.
     */
    private void rescale(double factor) {
        int centre = offset + getMeasuredWidth() / 2;
        start = (int) (start * factor);
        end = (int) (end * factor);
        // With width 400, offset 100 and factor 2, the centre 300 becomes 600, so the offset
        // becomes 400. The offset is clamped at 0, and truncation loses odd pixels when zooming
        // out: start 5 becomes 2, then 4 after zooming back in.
        offset = Math.max(0, (int) (centre * factor) - getMeasuredWidth() / 2);
        invalidate();
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A fling is detected on the up event and consumed here, so onWaveformTouchEnd is not sent
        // for that gesture.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onWaveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onWaveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onWaveformTouchEnd();
                break;
            default:
                break;
        }
        // Returning true for every action keeps the move and up events of the gesture coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile != null) {
            int width = getMeasuredWidth();
            float middle = getMeasuredHeight() / 2f;
            for (int x = 0; x < width; x++) {
                // At zoom 0.25 each column shows every fourth frame; at zoom 4 a frame fills four
                // columns.
                int frame = (int) ((offset + x) / zoom());
                if (frame >= heights.length) {
                    break;
                }
                // The 2·density margin keeps the tallest line off the edges, and the density/2
                // term still shows a short line for a silent frame.
                float half = (float) (heights[frame] * (middle - 2 * density)) + density / 2;
                // The selection is half-open: start is included, end is not.
                canvas.drawLine(x, middle - half, x, middle + half,
                        offset + x >= start && offset + x < end ? selectedPaint : linePaint);
            }
            if (playback >= offset && playback < offset + width) {
                canvas.drawLine(playback - offset, 0, playback - offset, getMeasuredHeight(), playPaint);
            }
        }
        // Runs on every draw, even with no sound file, because the listener uses it as its tick.
        if (listener != null) {
            listener.onWaveformDraw();
        }
    }
}
