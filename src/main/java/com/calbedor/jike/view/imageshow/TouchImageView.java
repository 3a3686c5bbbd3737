package com.calbedor.jike.view.imageshow;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * A picture that fits the view and can be zoomed (pinch, double tap) and panned while zoomed. It
 * tells ImageShowViewPager when a swipe may page: always while not zoomed, and at the picture's
 * left or right edge (onLeftSide / onRightSide) while zoomed.
 */
public class TouchImageView extends ImageView {

    /**
     * zoom is kept between 1 (fitted) and this.
     */
    private static final float MAX_ZOOM = 3f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    /** The picture's left edge is in sight: nothing more to pan to on the left. */
    public boolean onLeftSide = true;
    /** The picture's right edge is in sight: nothing more to pan to on the right. */
    public boolean onRightSide = true;

    private Matrix matrix;
    /**
     * This is zoom relative to the fitted picture, so the matrix scale is the fit scale times
     * this.
     */
    private float zoom = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        matrix = new Matrix();
        // MATRIX is needed for setImageMatrix to be honoured.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Taking the down lets the detector see the scroll and taps that follow it.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // Panning happens only while zoomed, and not during a pinch, whose finger moves
                // belong to the scale.
                if (zoom > 1f && !scaleDetector.isInProgress()) {
                    // dx and dy are the last position minus the current one, so the picture moves
                    // by their negatives to follow the finger.
                    matrix.postTranslate(-dx, -dy);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoom > 1f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
        // The view is still 0 by 0 here, so this only resets the matrix; onSizeChanged fits again.
        fitImage();
    }

    /** Whether a swipe may turn the page whatever the edges: the picture is not zoomed. */
    public boolean pagerCanScroll() {
        // An exact compare works because fitImage and the clamp in zoomBy both set exactly 1.
        return zoom <= 1f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor sets a layout src before this class is ready.
        if (matrix != null) {
            fitImage();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always taken, so the view keeps receiving the gesture's moves.
        return true;
    }

    /** The whole picture in sight, centred, not zoomed. */
    private void fitImage() {
        zoom = 1f;
        Drawable d = getDrawable();
        int vw = getWidth();
        int vh = getHeight();
        // With nothing to fit, the matrix is identity and both edges count as in sight, so the
        // pager may page.
        if (d == null || vw == 0 || vh == 0 || d.getIntrinsicWidth() <= 0
                || d.getIntrinsicHeight() <= 0) {
            matrix.reset();
            setImageMatrix(matrix);
            onLeftSide = true;
            onRightSide = true;
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // For example, a 2000 by 1000 picture in a 1000 by 1500 view gives min(0.5, 1.5) = 0.5,
        // drawn 1000 by 500 at y 500.
        float scale = Math.min(vw / dw, vh / dh);
        matrix.setScale(scale, scale);
        matrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
        applyMatrix();
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        // Clamped to [1, MAX_ZOOM]; applied is what remains of the factor. For example, zoom 2.5
        // times 2 clamps to 3, so applied is 1.2.
        float newZoom = Math.max(1f, Math.min(zoom * factor, MAX_ZOOM));
        float applied = newZoom / zoom;
        zoom = newZoom;
        matrix.postScale(applied, applied, focusX, focusY);
        applyMatrix();
    }

    /** Keeps the picture over the view (centred where it is smaller) and notes its edges. */
    private void applyMatrix() {
        RectF rect = imageRect();
        if (rect != null) {
            int vw = getWidth();
            int vh = getHeight();
            float dx = 0;
            float dy = 0;
            if (rect.width() <= vw) {
                dx = (vw - rect.width()) / 2f - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < vw) {
                dx = vw - rect.right;
            }
            if (rect.height() <= vh) {
                dy = (vh - rect.height()) / 2f - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < vh) {
                dy = vh - rect.bottom;
            }
            matrix.postTranslate(dx, dy);
            rect.offset(dx, dy);
            // One pixel of slack absorbs float rounding, so an edge pulled flush still counts as
            // in sight.
            onLeftSide = rect.left >= -1f;
            onRightSide = rect.right <= vw + 1f;
        }
        setImageMatrix(matrix);
    }

    private RectF imageRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }
}
