/*
 * A ScrollView with a pull-to-stretch header image and a title bar that fades in as the content
 * scrolls. setup must run before any scroll or touch reaches the view. It scales the header bitmap
 * to screen width through an image matrix, sizes the ImageView to match, and keeps baseMatrix as
 * the unstretched reference. Dragging down while the header's top is inside the window enlarges
 * the image and its layout box from the top centre, up to 1.5 times. On release, a message goes to
 * resetHandler, a ZoomResetHandler built with this view.
 */
package com.lantavel.tytrip.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lantavel.tytrip.R;

public class TitleScrollView extends ScrollView {
    private View titleView;
    /** 上部的头像 */
    ImageView headImage;

    private Bitmap headBitmap;
    private int headBgRes;
    private View contentView;
    float imageHeight, imageWidth;
    private boolean imageReady = false;

    float pullOffset = 0; // 滑动距离
    /**
     * When true, a down event goes straight to ScrollView handling and no stretch starts.
     */
    boolean consumeTouch = false;

    /**
     * imageMatrix is the matrix currently applied, savedMatrix is the one captured at touch down,
     * and baseMatrix is the fit-to-width matrix from setup. These and the other package-private
     * fields are visible to other classes in this package.
     */
    Matrix imageMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    Matrix baseMatrix = new Matrix();
    private int screenWidth;

    private Context context;
    private AttributeSet attrs;

    public TitleScrollView(Context context) {
        super(context);
        this.context = context;
    }

    public TitleScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public TitleScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private static final int DEFAULT_STATE = 0;
    private int touchState = DEFAULT_STATE;

    private final int STRETCH_STATE = 1;
    /**
     * 按住的点
     */
    private PointF touchStart = new PointF();

    public void setup(View titleView, ImageView headImage) {
        this.titleView = titleView;
        this.headImage = headImage;

        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        screenWidth = metric.widthPixels;

        // Only this drawable is used. The bitmap is decoded once and kept, since a second setup
        // call finds headBitmap already set.
        headBgRes = R.drawable.mine_head_bg;

        if (headBitmap == null && headBgRes != 0) {
            headBitmap = BitmapFactory.decodeResource(getResources(),
                            headBgRes);
        }

        // Fits the bitmap to screen width while keeping its aspect ratio. A 540x300 bitmap on a
        // 1080-pixel screen gets scale 2, giving a 1080x600 image and layout box.
        float matrixTemp = (float) screenWidth / headBitmap.getWidth();
        imageMatrix.postScale(matrixTemp, matrixTemp, 0, 0);
        this.headImage.setImageMatrix(imageMatrix);
        baseMatrix.set(imageMatrix);
        imageHeight = matrixTemp * headBitmap.getHeight();
        imageWidth = matrixTemp * headBitmap.getWidth();
        // Assumes headImage sits in a RelativeLayout, since its layout params are RelativeLayout
        // ones.
        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                        (int) imageWidth, (int) imageHeight);
        this.headImage.setLayoutParams(lp);
        imageReady = true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Title alpha grows linearly with scroll: 0 at the top, 0.5 at 150 pixels and 1 at 300.
        titleView.setAlpha(t*(1f/300f));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchState = DEFAULT_STATE;
            if (consumeTouch) {
                return super.onTouchEvent(event);
            }
            int[] location = new int[2];
            headImage.getLocationInWindow(location);

            // Stretching is armed only when the header's top edge is at or below the top of the
            // window.
            if (location[1] >= 0) {
                touchState = STRETCH_STATE;// 设置缩放状态
                savedMatrix.set(headImage.getImageMatrix());
                touchStart.set(event.getX(), event.getY());// 保存开始按点
            }
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {

            if (touchState == STRETCH_STATE) {
                float disX = event.getX() - touchStart.x;// 得到在X上的滑动距离。
                float disY = event.getY() - touchStart.y;// 得到在Y上的滑动距离。
                // The condition reduces to disY <= imageHeight, which caps the scale at 1.5.
                if (disY / 2 + imageHeight <= 1.5 * imageHeight) {
                    // Starting each move from savedMatrix keeps the scales from compounding across
                    // move events.
                    imageMatrix.set(savedMatrix);
                    // Scale grows by half the drag distance. With imageHeight 600 and a 300-pixel
                    // drag, moveSize is (150 + 600) / 600 = 1.25, so a 1080-wide box becomes
                    // 1350x750.
                    float moveSize = (disY / 2 + imageHeight) / imageHeight;
                    // Upward drags leave the image unchanged.
                    if (disY > 0) {
                        pullOffset = disY;

                        android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
                                        (int) (imageWidth * moveSize),
                                        (int) (imageHeight * moveSize));
                        headImage.setLayoutParams(lp);

                        // The pivot is the image's horizontal centre and top edge, so the picture
                        // grows downward and out to both sides.
                        imageMatrix.postScale(moveSize, moveSize, imageWidth/2, 0);
                        headImage.setImageMatrix(imageMatrix);
                    }

                }
            }

        } else if (MotionEvent.ACTION_UP == event.getAction()) {
            // Posts message 0 to resetHandler. touchState is not cleared here; only the next down
            // event or the branch below resets it.
            resetHandler.sendEmptyMessage(0);
        } else if (6 == event.getAction()) {// 2点模式
            touchState = DEFAULT_STATE;
        }
        // Every event, including stretch moves, still reaches ScrollView, so its own scrolling
        // sees the same events.
        return super.onTouchEvent(event);
    }

    Handler resetHandler = new ZoomResetHandler(this);
}
