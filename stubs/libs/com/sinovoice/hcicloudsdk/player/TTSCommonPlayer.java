package com.sinovoice.hcicloudsdk.player;

/**
 * Stand-in for the SinoVoice hcicloud SDK (com.sinovoice.hcicloudsdk), written from the app's
 * calls: what TTS players share, their events and states.
 */
public abstract class TTSCommonPlayer {

    /** What happened to a player. */
    public enum PlayerEvent {
        PLAYER_EVENT_BEGIN, PLAYER_EVENT_PROGRESS, PLAYER_EVENT_END, PLAYER_EVENT_ERROR
    }

    /** Not set up (init failed or not called). */
    public static final int PLAYER_STATE_NOT_INIT = 0;
    /** Ready to play. */
    public static final int PLAYER_STATE_IDLE = 1;
    public static final int PLAYER_STATE_PLAYING = 2;
    public static final int PLAYER_STATE_PAUSE = 3;
}
