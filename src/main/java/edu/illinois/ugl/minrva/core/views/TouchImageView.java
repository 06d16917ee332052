package edu.illinois.ugl.minrva.core.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An ImageView that pinch-zooms and drags its image. At zoom 1 the whole image fits the view;
 * the visible area is kept as its centre in fractions (0..1) of the image's width and height.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 5f;

    private final Matrix matrix = new Matrix();
    private float zoom = 1f;
    private float centerX = 0.5f, centerY = 0.5f;
    /** Image-to-view scale and offset of the last layout, for the gestures. */
    private float scale = 1f, offsetX, offsetY;
    private final PointF last = new PointF();
    private final ScaleGestureDetector scaler;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // keeps the image point under the fingers where it is
                float fx = (detector.getFocusX() - offsetX) / (scale * imageWidth());
                float fy = (detector.getFocusY() - offsetY) / (scale * imageHeight());
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float newScale = scale / zoom * newZoom;
                setZoom(newZoom, fx + (getWidth() / 2f - detector.getFocusX()) / (newScale * imageWidth()),
                        fy + (getHeight() / 2f - detector.getFocusY()) / (newScale * imageHeight()));
                return true;
            }
        });
    }

    /** Shows the bitmap in a view of the given display size. */
    public void setImage(Bitmap bm, int displayWidth, int displayHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = displayWidth;
            params.height = displayHeight;
            setLayoutParams(params);
        }
        setImageBitmap(bm);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        fit();
    }

    public float getCurrentZoom() {
        return zoom;
    }

    public void setZoom(float scale) {
        setZoom(scale, centerX, centerY);
    }

    /** Zooms to scale (1 = whole image) with the visible centre at the given image fractions. */
    public void setZoom(float scale, float focusX, float focusY) {
        zoom = Math.max(1f, Math.min(MAX_ZOOM, scale));
        centerX = focusX;
        centerY = focusY;
        fit();
    }

    /** The centre of the visible area, in fractions of the image's width and height. */
    public PointF getScrollPosition() {
        return new PointF(centerX, centerY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaler.onTouchEvent(event);
        int index = event.getActionIndex();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on dragging
                int other = index == 0 ? 1 : 0;
                last.set(event.getX(other), event.getY(other));
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaler.isInProgress() && event.getPointerCount() == 1 && getDrawable() != null) {
                    setZoom(zoom, centerX - (event.getX() - last.x) / (scale * imageWidth()),
                            centerY - (event.getY() - last.y) / (scale * imageHeight()));
                    last.set(event.getX(), event.getY());
                }
                break;
        }
        return true;
    }

    private int imageWidth() {
        return getDrawable() == null ? 1 : Math.max(1, getDrawable().getIntrinsicWidth());
    }

    private int imageHeight() {
        return getDrawable() == null ? 1 : Math.max(1, getDrawable().getIntrinsicHeight());
    }

    /** Builds the image matrix from zoom and centre, keeping the image over the view. */
    private void fit() {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) return;
        scale = Math.min(getWidth() / (float) imageWidth(), getHeight() / (float) imageHeight()) * zoom;
        float shownWidth = scale * imageWidth(), shownHeight = scale * imageHeight();
        offsetX = place(getWidth(), shownWidth, centerX);
        offsetY = place(getHeight(), shownHeight, centerY);
        centerX = (getWidth() / 2f - offsetX) / shownWidth;
        centerY = (getHeight() / 2f - offsetY) / shownHeight;
        matrix.setScale(scale, scale);
        matrix.postTranslate(offsetX, offsetY);
        setImageMatrix(matrix);
        invalidate();
    }

    /** The offset that puts the image's centre fraction mid-view, without a gap at either edge. */
    private static float place(int view, float shown, float center) {
        if (shown <= view) return (view - shown) / 2f;
        return Math.max(view - shown, Math.min(0f, view / 2f - center * shown));
    }
}
