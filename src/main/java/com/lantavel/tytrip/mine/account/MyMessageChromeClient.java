/*
 * Tracks the page-load progress of one message on MyMessageScreen: below 100 it shows and advances
 * the progress bar, and at 100 it hides the bar and marks the message read through TripDao.
 */
package com.lantavel.tytrip.mine.account;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.lantavel.tytrip.database.TripDao;
import com.lantavel.tytrip.model.Message2;

class MyMessageChromeClient extends WebChromeClient {

    final MyMessageScreen screen;
    final Message2 message;

    MyMessageChromeClient(MyMessageScreen screen, Message2 message) {
        this.screen = screen;
        this.message = message;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (100 == progress) {

            screen.progressBar.setVisibility(View.GONE);
            TripDao tripDao = new TripDao(screen.activityContext);
            // The message id must parse as an int; otherwise parseInt throws NumberFormatException
            // here.
            tripDao.markMessageRead(Integer.parseInt(message.getMessageId()));

        } else {

            screen.progressBar.setVisibility(View.VISIBLE);
            screen.progressBar.setProgress(progress);
        }
    }

}
