/*
 * Custom View whose state is three values on a 0..maxValue scale: the left thumb, the right thumb
 * and an optional playback marker. toX converts a value to pixels and toProgress converts back,
 * using the width minus one thumb radius at each end, so a thumb's centre never passes the edge. A
 * touch down picks the nearer thumb, and move and up events drag it through moveSelectedThumb,
 * which keeps the minimum difference. Every change of span redraws the bar and tells the listener.
 * The setters clamp only to the range.
 */
package com.my.adpter.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar over 0..max with two thumbs that the user drags to choose a span, and a marker for the
 * playing position. The thumbs stay in range and at least the minimum difference apart.
 */
public class VideoSliceSeekBar extends View {
    /**
     * Values of selectedThumb and getSelectedThumb.
     */
    public static final int SELECT_THUMB_NONE = 0;
    public static final int SELECT_THUMB_LEFT = 1;
    public static final int SELECT_THUMB_RIGHT = 2;

    /**
     * Told the span each time a drag moves a thumb or setLeftProgress or setRightProgress sets it.
     */
    public interface SliceChangeListener {
        void onSliceChanged(int left, int right);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    /**
     * Changing the maximum leaves left and right as they were; EditRingActivity sets both right
     * after setMaxValue.
     */
    private int maxValue = 100;
    private int leftProgress = 0;
    private int rightProgress = 100;
    private int progressMinDiff = 0;
    /**
     * -1 means no marker; onDraw draws the marker only for values of 0 or more.
     */
    private int playbackPosition = -1;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private int selectedThumb = SELECT_THUMB_NONE;
    private boolean sliceBlocked;
    private SliceChangeListener listener;

    public VideoSliceSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setSeekBarChangeListener(SliceChangeListener listener) {
        this.listener = listener;
    }

    /**
     * SELECT_THUMB_LEFT (1) or SELECT_THUMB_RIGHT (2) while a thumb is held, else SELECT_THUMB_NONE.
     */
    public int getSelectedThumb() {
        return selectedThumb;
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public void setMaxValue(int maxValue) {
        // Negatives become 0. With a maximum of 0, toX places every value at the left inset.
        this.maxValue = Math.max(0, maxValue);
        invalidate();
    }

    public void setLeftProgress(int progress) {
        // Clamped to 0..max only, not against the right thumb or the minimum difference; the
        // listener is still told.
        leftProgress = clamp(progress, 0, maxValue);
        spanChanged();
    }

    public void setRightProgress(int progress) {
        rightProgress = clamp(progress, 0, maxValue);
        spanChanged();
    }

    /**
     * Minimum span in progress units, kept only while dragging.
     */
    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    /**
     * While blocked, the thumbs do not follow touches.
     */
    public void setSliceBlocked(boolean sliceBlocked) {
        // Blocking makes onTouchEvent return false, so the gesture is left to parent views.
        this.sliceBlocked = sliceBlocked;
    }

    public void setPlaybackPosition(int position) {
        playbackPosition = position;
        invalidate();
    }

    public void clearPlaybackPosition() {
        playbackPosition = -1;
        invalidate();
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * 10 dp, which is also the inset at each end of the track.
     */
    private float thumbRadius() {
        return 10 * density;
    }

    /**
     * Example: view 220 px wide at density 1 gives radius 10 and track 200; progress 25 of 100
     * maps to 10 + 50 = 60.
     */
    private float toX(int progress) {
        float width = getWidth() - 2 * thumbRadius();
        return thumbRadius() + (maxValue == 0 ? 0 : width * progress / maxValue);
    }

    /**
     * Inverse of toX: x = 60 gives round(50 × 100 / 200) = 25. Touches beyond the ends clamp to 0
     * or max, and before layout (width ≤ 0) every x maps to 0.
     */
    private int toProgress(float x) {
        float width = getWidth() - 2 * thumbRadius();
        return width <= 0 ? 0 : clamp(Math.round((x - thumbRadius()) * maxValue / width), 0, maxValue);
    }

    /**
     * The left thumb stays within [0, right − minDiff] and the right within [left + minDiff, max].
     * For example, with left 20 and minDiff 10, dragging the right thumb to 25 leaves it at 30.
     */
    private void moveSelectedThumb(float x) {
        int progress = toProgress(x);
        if (selectedThumb == SELECT_THUMB_LEFT) {
            leftProgress = clamp(progress, 0, rightProgress - progressMinDiff);
        } else {
            rightProgress = clamp(progress, leftProgress + progressMinDiff, maxValue);
        }
        spanChanged();
    }

    /**
     * Every change of span passes through here: redraw, then the listener with both values.
     */
    private void spanChanged() {
        invalidate();
        if (listener != null) {
            listener.onSliceChanged(leftProgress, rightProgress);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the first event means no further events of that gesture arrive.
        if (sliceBlocked || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pixel distances from the touch to each thumb's centre.
                float toLeft = Math.abs(x - toX(leftProgress));
                float toRight = Math.abs(x - toX(rightProgress));
                // When the thumbs meet, the one on the side of the touch is taken.
                selectedThumb = toLeft < toRight || (toLeft == toRight && x <= toX(leftProgress)) ? SELECT_THUMB_LEFT : SELECT_THUMB_RIGHT;
                // The chosen thumb jumps to the touch point at once.
                moveSelectedThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moves arriving while no thumb is held are consumed without effect.
                if (selectedThumb != SELECT_THUMB_NONE) {
                    moveSelectedThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The final position is applied before the thumb is released.
                if (selectedThumb != SELECT_THUMB_NONE) {
                    moveSelectedThumb(x);
                }
                selectedThumb = SELECT_THUMB_NONE;
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order is track, span, thumbs, then marker, so later shapes paint over earlier
        // ones.
        float centerY = getHeight() / 2f;
        float left = toX(leftProgress);
        float right = toX(rightProgress);
        paint.setColor(Color.LTGRAY);
        // Grey track 4 dp tall between the two insets.
        canvas.drawRect(thumbRadius(), centerY - 2 * density, getWidth() - thumbRadius(), centerY + 2 * density, paint);
        paint.setColor(Color.rgb(46, 125, 50));
        // Span band 8 dp tall between the thumb centres.
        canvas.drawRect(left, centerY - 4 * density, right, centerY + 4 * density, paint);
        paint.setColor(Color.rgb(21, 101, 192));
        canvas.drawCircle(left, centerY, thumbRadius(), paint);
        paint.setColor(Color.rgb(239, 108, 0));
        canvas.drawCircle(right, centerY, thumbRadius(), paint);
        // Marker 2 dp wide and as tall as a thumb's diameter.
        if (playbackPosition >= 0) {
            paint.setColor(Color.BLACK);
            float marker = toX(playbackPosition);
            canvas.drawRect(marker - density, centerY - thumbRadius(), marker + density, centerY + thumbRadius(), paint);
        }
    }
}
