package com.sinovoice.hcicloudsdk.player;

/**
 * Stand-in for the SinoVoice hcicloud SDK (com.sinovoice.hcicloudsdk), written from the app's
 * calls: the events of a TTS player.
 */
public interface TTSPlayerListener {
    void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent, int errorCode);

    void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent, int start, int end);

    void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent);
}
