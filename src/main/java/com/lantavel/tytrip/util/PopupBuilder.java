package com.lantavel.tytrip.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Builds and shows a PopupWindow from a layout, placed in the anchor's window by gravity:
 * <pre>new PopupBuilder(activity, rootView, R.layout.pop_notic).setGravity(Gravity.CENTER).setType(PopupBuilder.TYPE_DIM).show()</pre>
 * The caller looks up the content views with {@code popup.getContentView().findViewById(...)}.
 */
public class PopupBuilder {

    /** setType: the host window is dimmed while the popup is shown. */
    public static final int TYPE_DIM = 1;

    private static final float DIM_ALPHA = 0.5f;

    private final Activity host;
    private final View anchor;
    private final int layoutId;
    private int gravity = Gravity.CENTER;
    private int type;
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean outsideTouchable = true;
    private boolean adjustInput;
    private PopupHelper.DismissCallback callback;

    public PopupBuilder(Activity host, View anchor, int layoutId) {
        this.host = host;
        this.anchor = anchor;
        this.layoutId = layoutId;
    }

    /** Where the popup sits in the anchor's window (Gravity.CENTER by default). */
    public PopupBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    /** TYPE_DIM dims the host window behind the popup; any other value leaves it as it is. */
    public PopupBuilder setType(int type) {
        this.type = type;
        return this;
    }

    /** A pixel width or a ViewGroup.LayoutParams constant (WRAP_CONTENT by default). */
    public PopupBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    /** Whether a touch outside the popup closes it (true by default). */
    public PopupBuilder setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return this;
    }

    /** True when the popup holds a text field: the popup makes room for the soft keyboard. */
    public PopupBuilder setAdjustInput(boolean adjustInput) {
        this.adjustInput = adjustInput;
        return this;
    }

    public PopupBuilder setCallback(PopupHelper.DismissCallback callback) {
        this.callback = callback;
        return this;
    }

    public PopupWindow show() {
        View content = LayoutInflater.from(host).inflate(layoutId, null);
        final PopupWindow popup = new PopupWindow(content, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popup.setOutsideTouchable(outsideTouchable);
        if (!outsideTouchable) {
            popup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Swallow touches outside the content so they do not close the popup.
                    float x = event.getX();
                    float y = event.getY();
                    return event.getAction() == MotionEvent.ACTION_OUTSIDE
                            || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight();
                }
            });
        }
        if (adjustInput) {
            popup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        final boolean dim = type == TYPE_DIM;
        if (dim) {
            setHostAlpha(DIM_ALPHA);
        }
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dim) {
                    setHostAlpha(1f);
                }
                if (callback != null) {
                    callback.onDismissed();
                }
            }
        });
        popup.showAtLocation(anchor, gravity, 0, 0);
        return popup;
    }

    private void setHostAlpha(float alpha) {
        WindowManager.LayoutParams lp = host.getWindow().getAttributes();
        lp.alpha = alpha;
        host.getWindow().setAttributes(lp);
    }
}
