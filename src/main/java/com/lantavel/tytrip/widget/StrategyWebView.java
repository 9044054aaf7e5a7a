/*
 * Reports each scroll change of the WebView to an optional listener, as down (true) or not down
 * (false).
 */
package com.lantavel.tytrip.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

/**
 * WebView that reports the scroll direction to a listener
 */
public class StrategyWebView extends WebView {
    public StrategyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface ScrollListener {
        void onScrollDown(boolean scrollDown);
    }
    private ScrollListener listener;
    int lastScrollY = 0;
    public void setScrollListener(ScrollListener listener, View browserView){
        this.listener = listener;
        // Posts a runnable built from this view and browserView onto browserView's message queue,
        // so it runs after that thread's current work.
        browserView.post(new ScrollPositionRunnable(this,browserView));
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(listener != null){
            // Compares the new top offset with lastScrollY; an equal or smaller offset reports
            // false.
            if(t>lastScrollY){
                listener.onScrollDown(true);
            }else{
                listener.onScrollDown(false);
            }
        }
    }

}
