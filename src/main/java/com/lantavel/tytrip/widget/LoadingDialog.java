package com.lantavel.tytrip.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lantavel.tytrip.R;

/**
 * The app-wide "loading" dialog: one instance, shown over the current screen while a request runs
 * (layout xdg_loading, its image turning with anim xdg_loading) and dismissed when it is done.
 */
public class LoadingDialog {

    private static final LoadingDialog INSTANCE = new LoadingDialog();

    private Dialog dialog;
    private Context owner;

    private LoadingDialog() {
    }

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the dialog over the given screen; an empty message keeps the layout's default text.
     * A dialog still open on another screen is closed first.
     */
    public void show(Context context, String message) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (dialog != null && owner != context) {
            dismiss();
        }
        if (dialog == null) {
            owner = context;
            dialog = new Dialog(context, R.style.XDialogStyle);
            dialog.setContentView(R.layout.xdg_loading);
            dialog.setCanceledOnTouchOutside(false);
        }
        TextView messageView = (TextView) dialog.findViewById(R.id.tips_loading_msg);
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }
        if (!dialog.isShowing()) {
            dialog.show();
            View image = dialog.findViewById(R.id.image);
            image.startAnimation(AnimationUtils.loadAnimation(context, R.anim.xdg_loading));
        }
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        Dialog shown = dialog;
        dialog = null;
        owner = null;
        if (shown.isShowing()) {
            try {
                shown.dismiss();
            } catch (IllegalArgumentException e) {
                // the screen's window is already gone
            }
        }
    }
}
