/*
 * onDraw turns the drawable into a bitmap through toBitmap, then sizes the circle and a shader
 * matrix from the view bounds and the number of rings. It draws the image and then strokes each
 * ring in the band its thickness took from the radius. The constructor reads the thickness and
 * colours once, and every draw rebuilds the shader from them.
 */
package com.lantavel.tytrip.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lantavel.tytrip.R;

/**
 * Circular avatar: the image is drawn centre-cropped into a circle, inside an optional outer and
 * inner ring (styleable roundedimageview: border_thickness, border_inside_color, border_outside_color).
 */
public class RoundImageView extends ImageView {

    private int borderThickness;
    private int insideColor;
    private int outsideColor;
    /**
     * A ring is drawn only when its colour attribute is set, so a thickness with no colour leaves
     * the whole radius to the image.
     */
    private boolean hasInside;
    private boolean hasOutside;

    private final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    /**
     * Built without attributes, the thickness is zero and no ring is drawn, so only the cropped
     * circle shows.
     */
    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
        borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
        hasInside = a.hasValue(R.styleable.roundedimageview_border_inside_color);
        hasOutside = a.hasValue(R.styleable.roundedimageview_border_outside_color);
        insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
        outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        Bitmap bitmap = toBitmap(drawable);
        if (bitmap == null) {
            return;
        }
        int rings = (hasInside ? 1 : 0) + (hasOutside ? 1 : 0);
        float cx = width / 2f;
        float cy = height / 2f;
        float outer = Math.min(width, height) / 2f;
        // Each ring takes one thickness off the radius. A 100x80 view with thickness 4 and both
        // colours gives outer 40 and an image radius of 32.
        float radius = outer - rings * borderThickness;

        // centre-crop the bitmap into the circle
        float diameter = radius * 2;
        // The larger of the two scales makes the bitmap cover the circle on both axes. A 200x100
        // bitmap in diameter 64 scales by max(0.32, 0.64) = 0.64 to 128x64 and is then shifted so
        // its centre meets the view centre.
        float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        imagePaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, imagePaint);

        if (borderThickness > 0) {
            borderPaint.setStrokeWidth(borderThickness);
            // Strokes are centred on the path, so the first ring sits half a thickness out. With
            // radius 32 and thickness 4 it covers 32 to 36, and the outer ring, one thickness
            // further out, covers 36 to 40.
            float ring = radius + borderThickness / 2f;
            if (hasInside) {
                borderPaint.setColor(insideColor);
                canvas.drawCircle(cx, cy, ring, borderPaint);
                ring += borderThickness;
            }
            if (hasOutside) {
                borderPaint.setColor(outsideColor);
                canvas.drawCircle(cx, cy, ring, borderPaint);
            }
        }
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Drawables with no intrinsic size, such as a plain ColorDrawable, cannot be rasterised
        // here, so onDraw then draws nothing.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
