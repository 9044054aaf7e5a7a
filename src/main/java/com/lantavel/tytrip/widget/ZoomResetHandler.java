package com.lantavel.tytrip.widget;

import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;

/**
 * After the finger leaves a stretched {@link TitleScrollView} header, shrinks the header image back
 * to its base size in small steps (one every 10 ms); touches start no new stretch meanwhile.
 */
class ZoomResetHandler extends Handler {
    private static final int STEP_DELAY_MS = 10;

    final TitleScrollView view;

    ZoomResetHandler(TitleScrollView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 0 || view.headImage == null) {
            return;
        }
        if (view.pullOffset <= 0) {
            view.pullOffset = 0;
            view.consumeTouch = false;
            return;
        }
        view.consumeTouch = true;
        view.pullOffset = Math.max(0, view.pullOffset - Math.max(view.pullOffset / 4, 4));
        float moveSize = (view.pullOffset / 2 + view.imageHeight) / view.imageHeight;
        view.headImage.setLayoutParams(new RelativeLayout.LayoutParams(
                (int) (view.imageWidth * moveSize), (int) (view.imageHeight * moveSize)));
        view.imageMatrix.set(view.baseMatrix);
        view.imageMatrix.postScale(moveSize, moveSize, view.imageWidth / 2, 0);
        view.headImage.setImageMatrix(view.imageMatrix);
        sendEmptyMessageDelayed(0, STEP_DELAY_MS);
    }
}
