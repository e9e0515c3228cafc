/*
 * Turns its touch, focus, key and draw events into calls on one MarkerListener, which does the
 * moving. setListener must run before the view gets touch or key input, since only the focus and
 * draw paths check for a listener.
 */
package com.media.music.ui.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A draggable, focusable marker over the waveform. Touches report the screen x, since the marker
 * itself moves while it is dragged; DPAD left/right move it by a step that grows while the key is
 * held.
 */
public class MarkerView extends ImageView {
    /**
     * Each call passes the marker, so one listener can serve both the start and end markers.
     */
    public interface MarkerListener {
        void onMarkerTouchStart(MarkerView marker, float x);

        void onMarkerTouchMove(MarkerView marker, float x);

        void onMarkerTouchEnd(MarkerView marker);

        void onMarkerFocus(MarkerView marker);

        void onMarkerLeft(MarkerView marker, int step);

        void onMarkerRight(MarkerView marker, int step);

        void onMarkerEnter(MarkerView marker);

        void onMarkerKeyUp();

        void onMarkerDraw();
    }

    private MarkerListener listener;

    public MarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Focus is needed for DPAD keys to reach onKeyDown.
        setFocusable(true);
    }

    public void setListener(MarkerListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other actions, such as CANCEL or extra pointers, are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                listener.onMarkerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                listener.onMarkerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                listener.onMarkerTouchEnd(this);
                break;
            default:
                break;
        }
        // Consuming every action keeps the MOVE and UP events of the gesture coming to this
        // marker.
        return true;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && listener != null) {
            listener.onMarkerFocus(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (listener != null) {
            // Each redraw notifies the listener.
            listener.onMarkerDraw();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first press gives 1; the fifth repeat of a held key gives 6.
        int step = 1 + event.getRepeatCount();
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                listener.onMarkerLeft(this, step);
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                listener.onMarkerRight(this, step);
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                listener.onMarkerEnter(this);
                return true;
            default:
                // Other keys get the ImageView handling.
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release notifies the listener, including keys passed on above.
        listener.onMarkerKeyUp();
        return super.onKeyUp(keyCode, event);
    }
}
