/*
 * Draws its drawable through an image matrix that applyMatrix builds from two parts: a fit matrix
 * recomputed from the view and drawable sizes, then zoomMatrix with the user's changes. Every
 * touch goes to both gesture detectors, which call zoomBy, while onTouchEvent itself pans. Each
 * change ends in applyMatrix, which also keeps the picture from leaving gaps at the edges.
 */
package com.alleren.app.utilities;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView the user zooms by touch: the picture starts fitted to the view, two fingers pinch
 * it between 1x and 4x, one finger moves a zoomed picture and a double tap zooms to 2x or back.
 * A single tap is a click, so click listeners work as on any view.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    /**
     * Kept apart from the fit, so a size change recomputes the fit without losing the zoom.
     */
    private final Matrix zoomMatrix = new Matrix();
    private float scale = 1f;
    private float lastX, lastY;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // MATRIX makes the view draw with the matrix given to setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only once a second tap can no longer follow, so a double tap never also
                // clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // From 3x the factor is 1/3, back to 1x; from 1x it is 2, giving 2x.
                zoomBy(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }
        });
    }

    /** Zooms by factor around (focusX, focusY), kept between 1x and 4x. */
    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        // The factor is cut to what the clamp allows. At 3x a pinch of 1.5 aims at 4.5, is held to
        // 4, and 4/3 is applied; at 1x any shrink applies 1.
        factor = target / scale;
        scale = target;
        zoomMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Puts the picture back to fitted, unzoomed. */
    private void resetZoom() {
        scale = 1f;
        zoomMatrix.reset();
        applyMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor can set a drawable before this class's field initializers have
        // run, while zoomMatrix is still null.
        if (zoomMatrix != null) {
            resetZoom();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputes the fit for the new size while keeping the user's zoom.
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning applies only when zoomed and not mid-pinch. The last point is still
                // updated on every move, so a pan after a pinch doesn't jump.
                if (!scaleDetector.isInProgress() && scale > 1f) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view after ACTION_DOWN.
        return true;
    }

    /** The fitted matrix followed by the user's zoom, with the picture kept over the view. */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (zoomMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF viewRect = new RectF(0, 0, getWidth(), getHeight());
        Matrix fit = new Matrix();
        fit.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                viewRect, Matrix.ScaleToFit.CENTER);
        Matrix result = new Matrix(fit);
        result.postConcat(zoomMatrix);
        RectF shown = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        result.mapRect(shown);
        float dx = 0, dy = 0;
        // A side smaller than the view is centred; a larger one is shifted so no gap shows. For a
        // 1000-wide view showing 100 to 1300, dx is -100, giving 0 to 1200.
        if (shown.width() <= viewRect.width()) {
            dx = viewRect.centerX() - shown.centerX();
        } else if (shown.left > 0) {
            dx = -shown.left;
        } else if (shown.right < viewRect.right) {
            dx = viewRect.right - shown.right;
        }
        if (shown.height() <= viewRect.height()) {
            dy = viewRect.centerY() - shown.centerY();
        } else if (shown.top > 0) {
            dy = -shown.top;
        } else if (shown.bottom < viewRect.bottom) {
            dy = viewRect.bottom - shown.bottom;
        }
        // The shift is stored in zoomMatrix too, so the next gesture starts from the corrected
        // position.
        zoomMatrix.postTranslate(dx, dy);
        result.postTranslate(dx, dy);
        setImageMatrix(result);
    }
}
