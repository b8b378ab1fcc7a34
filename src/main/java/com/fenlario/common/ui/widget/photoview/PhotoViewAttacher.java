/*
 * The shown matrix is built from two parts: baseMatrix fits the drawable into the view's padded
 * area, and suppMatrix holds the user's zoom and pan on top of it. The scale and gesture detectors
 * change only suppMatrix and then call applyMatrix. applyMatrix shifts suppMatrix so the image
 * stays in bounds, then sets base followed by supp on the view. update() and size changes seen in
 * onLayoutChange recompute baseMatrix. onTouch and allowParentAtEdge decide when a parent may take
 * the touch stream.
 */
package com.fenlario.common.ui.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * Pinch zoom and drag for an ImageView. The image is first fitted and centred in the view; two
 * fingers zoom it between 1x and 3x around their focus, one finger moves a zoomed image, and the
 * image never leaves a gap at an edge it covers. Taps go to the listeners: on the photo they give
 * the tap as fractions (0..1) of the photo, elsewhere the view coordinates.
 */
public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 3.0f;

    private final ImageView imageView;
    /**
     * Fit-to-view part. It stays the identity until the view has a size and the drawable has
     * intrinsic dimensions.
     */
    private final Matrix baseMatrix = new Matrix();
    /**
     * User zoom and pan, applied after the fit. Its scale is the zoom relative to the fitted size,
     * where 1 means fitted.
     */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused holder for base followed by supp, so no new matrix is allocated per frame. It is
     * overwritten on every getDrawMatrix call.
     */
    private final Matrix drawMatrix = new Matrix();
    /**
     * Scratch buffer that getScale reads the supp matrix entries into.
     */
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    private OnPhotoTapListener onPhotoTapListener;
    private OnViewTapListener onViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        // The MATRIX scale type makes ImageView draw with the matrix set here instead of its own
        // scaling.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);

        scaleDetector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        float scale = getScale();
                        // The new scale is clamped before the step is worked out. At 2.5, a factor
                        // of 1.4 would reach 3.5, so the target is 3 and the step is 3 / 2.5 =
                        // 1.2, applied about the fingers' focus.
                        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                        float delta = target / scale;
                        suppMatrix.postScale(delta, delta, detector.getFocusX(), detector.getFocusY());
                        applyMatrix();
                        return true;
                    }
                });

        gestureDetector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                        if (scaleDetector.isInProgress()) {
                            // While two fingers are zooming, one-finger scrolls are ignored so the
                            // image is not moved twice.
                            return false;
                        }
                        // dx and dy run from the new point back to the previous one, so the image
                        // is shifted by their negatives to follow the finger.
                        suppMatrix.postTranslate(-dx, -dy);
                        applyMatrix();
                        // This runs after applyMatrix, so the edge test sees the clamped position.
                        allowParentAtEdge(dx);
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        handleTap(e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        // onTouch consumes every event, so the view's own long-click detection
                        // does not see the press; the long click is triggered here instead.
                        PhotoViewAttacher.this.imageView.performLongClick();
                    }
                });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        this.onViewTapListener = listener;
    }

    /**
     * Fits a newly set image and drops any zoom.
     */
    public void update() {
        suppMatrix.reset();
        updateBaseMatrix();
        applyMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            // Without an image the touch is not consumed and goes to the view's normal handling.
            return false;
        }
        ViewParent parent = v.getParent();
        // The parent's right to intercept is set once, at the start of a gesture, so a fitted
        // image lets a pager swipe straight away.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && parent != null) {
            // A zoomed image keeps the gesture; the pager gets it back at an edge (see onScroll).
            parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
        }
        // Any second finger keeps the parent out, so a pinch is never taken as a swipe.
        if (event.getPointerCount() > 1 && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a size change fits the image again; a move alone leaves both matrices as they are.
        // suppMatrix survives a refit, and applyMatrix pulls it back inside the new bounds.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            updateBaseMatrix();
            applyMatrix();
        }
    }

    private float getScale() {
        suppMatrix.getValues(values);
        // Only scale and translate are ever posted to suppMatrix, so its x scale entry is the
        // zoom.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits the drawable inside the view, centred (like FIT_CENTER).
     */
    private void updateBaseMatrix() {
        baseMatrix.reset();
        Drawable drawable = imageView.getDrawable();
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER scales by the smaller ratio and centres the rest. A 2000 by 1000 image in a 1000
        // by 1000 area is scaled by 0.5 and moved down by 250.
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    /**
     * Keeps the image within the view (centred along a side it does not fill) and shows it.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
            int viewHeight = imageView.getHeight() - imageView.getPaddingTop() - imageView.getPaddingBottom();
            // The correction is posted onto suppMatrix itself, so it becomes part of the user's
            // pan instead of being recomputed on each draw.
            suppMatrix.postTranslate(correction(rect.left, rect.right, viewWidth),
                    correction(rect.top, rect.bottom, viewHeight));
        }
        imageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Returns the shift for one axis: an image no longer than the view is centred, otherwise a gap
     * at either edge is closed. With size 1000, an image at -50..800 (850 long) moves by 75 + 50 =
     * 125 to 75..925. One at 20..1220 moves by -20, and one at -300..900 moves by 100.
     */
    private static float correction(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        } else if (start > 0) {
            return -start;
        } else if (end < size) {
            return size - end;
        }
        return 0;
    }

    private Matrix getDrawMatrix() {
        // Base comes first, then supp, so the user's zoom and pan act on the already fitted image
        // in view coordinates.
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /**
     * Where the image is drawn in the view, or null without an image.
     */
    private RectF getDisplayRect() {
        Drawable drawable = imageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // The drawable's own size mapped through the draw matrix gives its on-screen rectangle
        // within the padded content area.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    /**
     * Lets a parent pager take over when the image cannot move further the way the finger goes.
     */
    private void allowParentAtEdge(float dx) {
        RectF rect = getDisplayRect();
        ViewParent parent = imageView.getParent();
        if (rect == null || parent == null) {
            return;
        }
        int viewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        // A negative dx means the finger moves right. If the image's left edge is already at or
        // inside the view's left side, the image cannot follow, so the parent may scroll. The same
        // holds, mirrored, for the right edge.
        boolean atLeft = rect.left >= 0 && dx < 0;
        boolean atRight = rect.right <= viewWidth && dx > 0;
        if (atLeft || atRight) {
            parent.requestDisallowInterceptTouchEvent(false);
        }
    }

    private void handleTap(float x, float y) {
        RectF rect = getDisplayRect();
        // The display rectangle is relative to the padded content area, so the tap is moved into
        // the same space.
        float contentX = x - imageView.getPaddingLeft();
        float contentY = y - imageView.getPaddingTop();
        // An image shown at 0..1000 by 250..750 and tapped at (500, 500) reports (0.5, 0.5). A tap
        // at y 100 misses it and goes to the view listener with the raw point. A tap on the photo
        // also goes to the view listener when no photo listener is set.
        if (rect != null && rect.contains(contentX, contentY) && onPhotoTapListener != null) {
            onPhotoTapListener.onPhotoTap(imageView, (contentX - rect.left) / rect.width(),
                    (contentY - rect.top) / rect.height());
        } else if (onViewTapListener != null) {
            onViewTapListener.onViewTap(imageView, x, y);
        }
    }
}
