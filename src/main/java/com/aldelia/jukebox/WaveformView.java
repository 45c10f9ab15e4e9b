/*
 * Draws a smoothed, normalised gain envelope of an AudioFileEditor as one vertical line per pixel
 * column, and turns touch input into listener calls. The host calls setSoundFile and then
 * recomputeHeights. Nothing is drawn until then, because onDraw returns early while heights is
 * null. Every pixel position depends on the zoom index into ZOOM_SCALES. The host pushes the
 * selection, scroll offset and playback pixel through setParameters and setPlayback, and each of
 * these invalidates the view. Touches go to the pinch detector first and reach the drag, fling and
 * tap detector only when no pinch is in progress.
 */
package com.aldelia.jukebox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.audio.AudioFileEditor;

/**
 * Draws the frame gains of a sound file, one vertical line per pixel, the selection brighter
 * than the rest and the playback position as a line. Positions are pixels at the current zoom
 * level: level 2 shows one frame per pixel, each level in or out doubles or halves that. Drags,
 * flings, taps and pinches go to the listener.
 */
public class WaveformView extends View {

    /**
     * Receives gestures in raw detector units: dx and velocityX are the detector's values, and x
     * is a view coordinate, not a waveform pixel.
     */
    public interface Listener {
        void waveformScroll(float dx);

        void waveformFling(float velocityX);

        void waveformTap(float x);

        void waveformZoom(boolean zoomIn);
    }

    /**
     * Pixels per frame for each level: index 0 packs four frames into one pixel, and index 4
     * spreads one frame over four pixels.
     */
    public static final double[] ZOOM_SCALES = {0.25, 0.5, 1.0, 2.0, 4.0};
    public static final int DEFAULT_ZOOM_LEVEL = 2;

    /**
     * Null until setSoundFile is called. framesPerSecond and the conversions that use it read this
     * without a check, so callers test hasSoundFile first.
     */
    public AudioFileEditor soundFile;
    /** Frame heights scaled to 0..1. */
    public double[] heights;
    /**
     * Index into ZOOM_SCALES; setZoomLevel keeps it in range.
     */
    public int zoomLevel = DEFAULT_ZOOM_LEVEL;
    /**
     * Pixels at the current zoom. The selection is half-open: selectionEnd itself is drawn as
     * unselected.
     */
    public int selectionStart;
    public int selectionEnd;
    /**
     * Waveform pixel shown in view column 0.
     */
    public int offset;
    /**
     * -1 means no playback line: it lies left of any offset of 0 or more, so onDraw skips it.
     */
    public int playbackPos = -1;
    /**
     * Scales the vertical margin in onDraw; recomputeHeights sets it.
     */
    public float density = 1f;
    public Listener listener;
    public final Paint selectedPaint = new Paint();
    public final Paint unselectedPaint = new Paint();
    public final Paint playbackPaint = new Paint();
    public final GestureDetector gestureDetector;
    public final ScaleGestureDetector scaleDetector;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        selectedPaint.setColor(Color.rgb(0x4c, 0xaf, 0x50));
        unselectedPaint.setColor(Color.rgb(0x75, 0x75, 0x75));
        playbackPaint.setColor(Color.rgb(0xff, 0x98, 0x00));
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (listener != null) listener.waveformScroll(distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (listener != null) listener.waveformFling(velocityX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null) listener.waveformTap(e.getX());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            // Finger distance at the begin of the pinch or at the last zoom step.
            float startSpan;

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                startSpan = detector.getCurrentSpan();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // One zoom step per doubling (or halving) of the finger distance.
                float span = detector.getCurrentSpan();
                // Example: a pinch starting at a 200 px span zooms in once the span passes 400.
                // The new span then becomes the base, so the next step needs more than twice that
                // span.
                if (listener != null && span > startSpan * 2) {
                    listener.waveformZoom(true);
                    startSpan = span;
                } else if (listener != null && span * 2 < startSpan) {
                    listener.waveformZoom(false);
                    startSpan = span;
                }
                return true;
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Zoom goes back to the default and heights is cleared, so nothing is drawn until
     * recomputeHeights runs for the new file.
     */
    public void setSoundFile(AudioFileEditor soundFile) {
        this.soundFile = soundFile;
        zoomLevel = DEFAULT_ZOOM_LEVEL;
        heights = null;
    }

    public boolean hasSoundFile() {
        return soundFile != null;
    }

    /**
     * Smooths each frame's gain with its neighbours and scales the result so the loudest frame
     * fills the height.
     */
    public void recomputeHeights(float density) {
        // Density is stored before the null check, so it is kept even when no file is set.
        this.density = density;
        if (soundFile == null) {
            return;
        }
        int n = soundFile.getNumFrames();
        int[] gains = soundFile.getFrameGains();
        double[] smoothed = new double[n];
        double max = 0;
        for (int i = 0; i < n; i++) {
            // The frame itself counts twice. Example: gains 10, 20, 30 give 40/3, 80/4 and 80/3,
            // which is 13.33, 20 and 26.67. Divided by the max these become 0.5, 0.75 and 1.0.
            double sum = gains[i] * 2;
            int count = 2;
            if (i > 0) {
                sum += gains[i - 1];
                count++;
            }
            if (i + 1 < n) {
                sum += gains[i + 1];
                count++;
            }
            smoothed[i] = sum / count;
            max = Math.max(max, smoothed[i]);
        }
        // The max > 0 guard leaves all-zero gains at 0 instead of dividing by zero.
        for (int i = 0; i < n && max > 0; i++) {
            smoothed[i] /= max;
        }
        heights = smoothed;
        invalidate();
    }

    public double scale() {
        return ZOOM_SCALES[zoomLevel];
    }

    /**
     * The cast avoids integer division. Example: 44100 samples per second at 1152 samples per
     * frame is about 38.28 frames per second.
     */
    public double framesPerSecond() {
        return (double) soundFile.getSampleRate() / soundFile.getSamplesPerFrame();
    }

    /**
     * Example: 1000 frames give 1000 at level 2 and 4000 at level 4.
     */
    public int maxPos() {
        return soundFile == null ? 0 : (int) (soundFile.getNumFrames() * scale());
    }

    public int secondsToPixels(double seconds) {
        // Adding 0.5 before the cast rounds to the nearest pixel. Example: 2 s at 40 frames per
        // second and scale 2 is 160 px.
        return (int) (seconds * framesPerSecond() * scale() + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        // The inverse of secondsToPixels, without rounding: 160 px at 40 frames per second and
        // scale 2 gives 2.0 s.
        return pixels / scale() / framesPerSecond();
    }

    /** The frame at the given time. */
    public int secondsToSamples(double seconds) {
        return (int) (seconds * framesPerSecond() + 0.5);
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        // Out-of-range levels are clamped: 7 becomes 4 and -1 becomes 0.
        this.zoomLevel = Math.max(0, Math.min(ZOOM_SCALES.length - 1, zoomLevel));
        invalidate();
    }

    public void setParameters(int start, int end, int offset) {
        selectionStart = start;
        selectionEnd = end;
        this.offset = offset;
        invalidate();
    }

    public void setPlayback(int pos) {
        playbackPos = pos;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The pinch detector sees every event. The gesture detector is skipped during a pinch, so
        // two fingers are not also read as a scroll or fling.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always returns true, so the view keeps receiving the rest of each gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (heights == null) {
            return;
        }
        int width = getWidth();
        float center = getHeight() / 2f;
        // Leaves a 2 dp margin at top and bottom for the loudest frame.
        float half = center - 2 * density;
        int maxPos = maxPos();
        double scale = scale();
        // Stops at the view's width or at the end of the waveform, whichever comes first; the
        // columns after that stay blank.
        for (int x = 0; x < width && offset + x < maxPos; x++) {
            int pos = offset + x;
            // Example: at scale 0.5, pixel 7 shows frame 14. The min keeps rounding from going
            // past the last frame, and the frame is negative only when the offset is negative.
            int frame = Math.min(heights.length - 1, (int) (pos / scale));
            if (frame < 0) {
                continue;
            }
            // The +1 gives silent frames a line about 2 px tall, so the waveform never disappears.
            float h = (float) (heights[frame] * half) + 1;
            Paint paint = pos >= selectionStart && pos < selectionEnd ? selectedPaint : unselectedPaint;
            canvas.drawLine(x, center - h, x, center + h, paint);
        }
        // The playback line is drawn only when it falls in a visible column.
        if (playbackPos >= offset && playbackPos < offset + width) {
            canvas.drawLine(playbackPos - offset, 0, playbackPos - offset, getHeight(), playbackPaint);
        }
    }
}
