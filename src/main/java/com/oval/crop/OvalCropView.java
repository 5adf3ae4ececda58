package com.oval.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image at its own size, one view pixel to an image pixel, with an oval that dragging
 * moves.
 */
public class OvalCropView extends ImageView {

    private Bitmap bitmap;
    private final RectF oval = new RectF();
    private final float density = getResources().getDisplayMetrics().density;

    /**
     * The crop's edge is softened over a blur radius of blurSize times 5 dp.
     */
    private float blurSize = 1;
    private float lastX, lastY;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OvalCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
    }

    /**
     * Centres the oval over 60 % of the image's width and height.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        this.bitmap = bitmap;
        oval.set(bitmap.getWidth() * 0.2f, bitmap.getHeight() * 0.2f, bitmap.getWidth() * 0.8f, bitmap.getHeight() * 0.8f);
    }

    /**
     * Moves the oval by the drag, keeping it inside the image.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            oval.offset(Math.max(-oval.left, Math.min(event.getX() - lastX, bitmap.getWidth() - oval.right)),
                    Math.max(-oval.top, Math.min(event.getY() - lastY, bitmap.getHeight() - oval.bottom)));
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
        canvas.drawOval(oval, paint);
    }

    /**
     * An image of the original's size that keeps the oval, its edge softened by the blur size, and
     * is transparent elsewhere.
     */
    public Bitmap getCropDrawImage() {
        Bitmap cropped = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        mask.setMaskFilter(new BlurMaskFilter(blurSize * 5 * density, BlurMaskFilter.Blur.NORMAL));
        canvas.drawOval(oval, mask);
        Paint image = new Paint();
        image.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, image);
        return cropped;
    }
}
