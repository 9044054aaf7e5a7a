/*
 * Applies a speech player state change on the UI thread. A begin event marks the activity's
 * current playing index on the adapter. An end event resets the index to -1 and clears the mark.
 * Other events do nothing, and so does any event while the page is null.
 */
package com.lantavel.tytrip.tools.activity;

import android.util.Log;

import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;

class PlayerEventRunnable implements Runnable {

    final TtsPlayerListener owner;
    final TTSCommonPlayer.PlayerEvent event;

    PlayerEventRunnable(TtsPlayerListener owner, TTSCommonPlayer.PlayerEvent event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    public void run() {
        // Comparing ordinals matches the same enum constant, just as == would.
        if (TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_BEGIN.ordinal() == event.ordinal()) {
            if (null != owner.activity.page) {
                owner.activity.page.getAdapter().setPlayingPosition(owner.activity.playingIndex);
                Log.i("panther", "" + owner.activity.playingIndex);
            }
        } else if (TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_END.ordinal() == event.ordinal()) {
            if (null != owner.activity.page) {
                owner.activity.playingIndex = -1;
                owner.activity.page.getAdapter().setPlayingPosition(owner.activity.playingIndex);
            }
        }
    }
}
