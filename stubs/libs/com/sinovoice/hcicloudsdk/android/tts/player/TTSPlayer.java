package com.sinovoice.hcicloudsdk.android.tts.player;

import android.os.Handler;
import android.os.Looper;

import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

/**
 * Stand-in for the SinoVoice hcicloud SDK (com.sinovoice.hcicloudsdk), written from the app's
 * calls: a TTS player. It starts only while the SDK is set up and authorised (see HciCloudSys).
 * Playing makes no sound: it goes through begin, progress and end over {@value #MS_PER_CHAR} ms
 * per character of the text, with the events on the main thread.
 */
public class TTSPlayer extends TTSCommonPlayer {

    static final int MS_PER_CHAR = 150;
    /** Error code: the player is not set up, or not idle. */
    public static final int ERROR_STATE = 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TTSPlayerListener listener;
    private int state = PLAYER_STATE_NOT_INIT;

    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            state = PLAYER_STATE_IDLE;
            if (listener != null) listener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_END);
        }
    };

    /** Sets the player up; fails (error event) when the SDK is not authorised. */
    public void init(String config, TTSPlayerListener listener) {
        this.listener = listener;
        if (HciCloudSys.isAuthorised()) {
            state = PLAYER_STATE_IDLE;
        } else {
            state = PLAYER_STATE_NOT_INIT;
            error();
        }
    }

    /** Reads the text "aloud". */
    public void play(final String text, String config) {
        if (state != PLAYER_STATE_IDLE) {
            error();
            return;
        }
        state = PLAYER_STATE_PLAYING;
        final int length = text == null ? 0 : text.length();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null || state != PLAYER_STATE_PLAYING) return;
                listener.onPlayerEventStateChange(PlayerEvent.PLAYER_EVENT_BEGIN);
                listener.onPlayerEventProgressChange(PlayerEvent.PLAYER_EVENT_PROGRESS, 0, length);
            }
        });
        handler.postDelayed(end, Math.max(1, length) * MS_PER_CHAR);
    }

    public boolean canStop() {
        return state == PLAYER_STATE_PLAYING || state == PLAYER_STATE_PAUSE;
    }

    /** Stops playing; the end event follows. */
    public void stop() {
        if (!canStop()) return;
        handler.removeCallbacks(end);
        end.run();
    }

    public int getPlayerState() {
        return state;
    }

    /** Frees the player. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        state = PLAYER_STATE_NOT_INIT;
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
