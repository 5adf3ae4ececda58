package com.square.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image with a crop rectangle. Dragging inside the rectangle moves it; dragging a corner
 * resizes it, keeping the aspect ratio while that is fixed. The rectangle is kept in the image's
 * pixels.
 */
public class CropImageView extends ImageView {

    private static final int NONE = -1, MOVE = 4;
    private static final int GUIDELINES_ON_TOUCH = 1, GUIDELINES_ON = 2;

    private Bitmap bitmap;
    private final RectF crop = new RectF();
    private int aspectRatioX = 1, aspectRatioY = 1;
    private boolean fixedAspectRatio, drawText;
    private int guidelines;

    /**
     * The corner being dragged (0 top left, 1 top right, 2 bottom left, 3 bottom right), MOVE or
     * NONE.
     */
    private int handle = NONE;
    private float lastX, lastY, touchRadius;
    private final float density = getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
    }

    /**
     * Fixes the aspect ratio or frees it; once fixed, the rectangle takes the ratio at once.
     */
    public void setFixedNow(boolean fixed) {
        fixedAspectRatio = fixed;
        if (fixed) {
            resetCrop();
        }
    }

    /**
     * Thirds lines in the rectangle: 0 never, 1 while it is dragged, 2 always.
     */
    public void setGuidelines(int guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * Whether the rectangle shows its size in the image's pixels.
     */
    public void setDrawText(boolean drawText) {
        this.drawText = drawText;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        resetCrop();
    }

    /**
     * Centres the rectangle over 80 % of the image, in the aspect ratio while it is fixed.
     */
    private void resetCrop() {
        if (bitmap == null) {
            return;
        }
        float width = bitmap.getWidth() * 0.8f, height = bitmap.getHeight() * 0.8f;
        if (fixedAspectRatio) {
            width = Math.min(width, height * aspectRatioX / aspectRatioY);
            height = width * aspectRatioY / aspectRatioX;
        }
        float left = (bitmap.getWidth() - width) / 2, top = (bitmap.getHeight() - height) / 2;
        crop.set(left, top, left + width, top + height);
        invalidate();
    }

    /**
     * Maps the image's pixels to the view's.
     */
    private Matrix getViewMatrix() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        Matrix inverse = new Matrix();
        getViewMatrix().invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0], y = point[1];

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchRadius = inverse.mapRadius(24 * density);
                handle = findHandle(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (handle == MOVE) {
                    crop.offset(Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right)),
                            Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom)));
                } else if (handle != NONE) {
                    resize(x, y);
                }
                break;
            default:
                handle = NONE;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private int findHandle(float x, float y) {
        float[] corners = {crop.left, crop.top, crop.right, crop.top, crop.left, crop.bottom, crop.right, crop.bottom};
        for (int i = 0; i < 4; i++) {
            if (Math.hypot(x - corners[2 * i], y - corners[2 * i + 1]) <= touchRadius) {
                return i;
            }
        }
        return crop.contains(x, y) ? MOVE : NONE;
    }

    /**
     * Puts the dragged corner at (x, y) inside the image, keeping the rectangle at least two touch
     * radii wide and high.
     */
    private void resize(float x, float y) {
        x = Math.max(0, Math.min(x, bitmap.getWidth()));
        y = Math.max(0, Math.min(y, bitmap.getHeight()));
        float minSize = 2 * touchRadius;
        boolean left = handle == 0 || handle == 2, top = handle < 2;
        if (left) {
            crop.left = Math.min(x, crop.right - minSize);
        } else {
            crop.right = Math.max(x, crop.left + minSize);
        }
        if (top) {
            crop.top = Math.min(y, crop.bottom - minSize);
        } else {
            crop.bottom = Math.max(y, crop.top + minSize);
        }
        if (fixedAspectRatio) {
            float height = crop.width() * aspectRatioY / aspectRatioX;
            if (top) {
                crop.top = crop.bottom - height;
            } else {
                crop.bottom = crop.top + height;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        Matrix matrix = getViewMatrix();
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rect = new RectF();
        matrix.mapRect(image);
        matrix.mapRect(rect, crop);

        canvas.save();
        canvas.clipRect(rect, Region.Op.DIFFERENCE);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(image, paint);
        canvas.restore();

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * density);
        for (float[] corner : new float[][]{{rect.left, rect.top}, {rect.right, rect.top}, {rect.left, rect.bottom}, {rect.right, rect.bottom}}) {
            canvas.drawCircle(corner[0], corner[1], 6 * density, paint);
        }
        if (drawText) {
            paint.setTextSize(14 * density);
            canvas.drawText(Math.round(crop.width()) + " x " + Math.round(crop.height()), rect.left + 4 * density, rect.top + 16 * density, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, paint);
        if (guidelines == GUIDELINES_ON || (guidelines == GUIDELINES_ON_TOUCH && handle != NONE)) {
            for (int i = 1; i < 3; i++) {
                float x = rect.left + rect.width() * i / 3, y = rect.top + rect.height() * i / 3;
                canvas.drawLine(x, rect.top, x, rect.bottom, paint);
                canvas.drawLine(rect.left, y, rect.right, y, paint);
            }
        }
    }

    /**
     * An image of the original's size that keeps the pixels inside the rectangle, hard-edged, and
     * is transparent elsewhere.
     */
    public Bitmap getCroppedImageWithoutFeather() {
        Bitmap cropped = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        Rect rect = new Rect();
        crop.round(rect);
        canvas.clipRect(rect);
        canvas.drawBitmap(bitmap, 0, 0, null);
        return cropped;
    }
}
