package com.sinovoice.hcicloudsdk.android.tts.player;

import android.os.Handler;
import android.os.Looper;

import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

/**
 * Stand-in for the SinoVoice hcicloud SDK (com.sinovoice.hcicloudsdk), written from the app's
 * calls: a TTS player. It starts only with the SDK's licence, which is never granted here (see
 * HciCloudSys): setting it up reports an error, and it stays not set up.
 */
public class TTSPlayer extends TTSCommonPlayer {

    /** Error code: the player is not set up. */
    public static final int ERROR_STATE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TTSPlayerListener listener;

    /** Sets the player up: without a licence it fails (error event). */
    public void init(String config, TTSPlayerListener listener) {
        this.listener = listener;
        error();
    }

    /** Reads the text aloud: a player that is not set up reports an error. */
    public void play(String text, String config) {
        error();
    }

    public boolean canStop() {
        return false;
    }

    public void stop() {
    }

    public int getPlayerState() {
        return PLAYER_STATE_NOT_INIT;
    }

    /** Frees the player. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void error() {
        if (listener == null) return;
        final TTSPlayerListener l = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                l.onPlayerEventPlayerError(PlayerEvent.PLAYER_EVENT_ERROR, ERROR_STATE);
            }
        });
    }
}
