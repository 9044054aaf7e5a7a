/*
 * Receives the text-to-speech player's callbacks and logs each one. Any UI work is moved onto the
 * UI thread: every state change posts a PlayerEventRunnable, and an error posts the
 * unsupported-language toast only when autoPlay is set. Progress changes are only logged.
 */
package com.lantavel.tytrip.tools.activity;

import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

class TtsPlayerListener implements TTSPlayerListener {

    final TranslationActivity activity;

    TtsPlayerListener(TranslationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent, int i) {
        activity.logger.verbose("onError " + playerEvent.name() + " code: " + i);
        if (activity.autoPlay) activity.runOnUiThread(new UnsupportedVoiceToast(this));
    }

    @Override
    public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent, int i, int i1) {
        activity.logger.verbose("onProcessChange " + playerEvent.name() + " from " + i + " to " + i1);
    }

    @Override
    public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent) {
        activity.logger.verbose("onStateChange " + playerEvent.name());
        activity.runOnUiThread(new PlayerEventRunnable(this, playerEvent));
    }
}
