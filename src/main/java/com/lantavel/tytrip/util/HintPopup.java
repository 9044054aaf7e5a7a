/*
 * Shows a full-screen, centered confirmation popup with a message, a confirm button and an
 * optional cancel button, and reports the choice through ResultCallback. getInstance shares one
 * object per activity. Each show call inflates a new layout and PopupWindow and stores the
 * callback that onClick later reads. Either button dismisses the window and then calls back, and
 * any dismissal clears the shared instance through HintDismissListener.
 */
package com.lantavel.tytrip.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lantavel.tytrip.R;

/**
 * 提示弹窗，带确定与取消按钮
 */
public class HintPopup implements OnClickListener {

    private Activity activity;
    private PopupWindow popupWindow;
    private ResultCallback callback;

    /**
     * Package-visible so HintDismissListener can clear it. getInstance replaces it when called
     * with a different activity, so inflation always uses the caller's activity.
     */
    static HintPopup instance = null;

    private HintPopup(Activity activity) {
        super();
        this.activity = activity;
    }

    public static HintPopup getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new HintPopup(activity);
        }
        return instance;
    }

    public void show(View parentView, String hintString, boolean hideCancel, ResultCallback callback) {
        // Replaces any earlier callback, so a reused instance reports only to the most recent
        // caller.
        this.callback = callback;

        // 利用layoutInflater获得View
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.pop_notic_hint, null);

        // MATCH_PARENT in both directions makes the window cover the whole parent.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // 需要设置一下此参数，点击外边可消失
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.HeadPopupAnimation);
        // 设置弹窗位置
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);

        TextView hintTextView = (TextView) view.findViewById(R.id.tv_pop_notic_hint_hint);
        TextView cancelTextView = (TextView) view.findViewById(R.id.tv_pop_notic_hint_cancel);
        TextView queryTextView = (TextView) view.findViewById(R.id.tv_pop_notic_hint_query);
        ImageView lineImageView = (ImageView) view.findViewById(R.id.iv_pop_notic_hint_line);

        hintTextView.setText(hintString);
        // Hiding both the cancel text and its divider line leaves the confirm button alone.
        if (hideCancel) {
            cancelTextView.setVisibility(View.GONE);
            lineImageView.setVisibility(View.GONE);
        }

        cancelTextView.setOnClickListener(this);
        queryTextView.setOnClickListener(this);

        // Attached on every show because each call creates a new PopupWindow.
        popupWindow.setOnDismissListener(new HintDismissListener(this));
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();

        if (R.id.tv_pop_notic_hint_cancel == vId) {
            // Dismissal comes before the callback, so the popup is already closing when onResult
            // runs.
            popupWindow.dismiss();
            if (callback != null) {
                callback.onResult(false);
            }
        } else if (R.id.tv_pop_notic_hint_query == vId) {
            popupWindow.dismiss();
            if (callback != null) {
                callback.onResult(true);
            }
        }
    }

    //定义回调结果接口
    public interface ResultCallback {
        /**
         * isQuery is true for the confirm button and false for cancel.
         */
        void onResult(boolean isQuery);
    }
}
