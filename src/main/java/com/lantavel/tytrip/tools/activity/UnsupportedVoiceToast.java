/*
 * Shows the toast saying this language does not support voice playback; the player listener posts
 * it on errors.
 */
package com.lantavel.tytrip.tools.activity;

class UnsupportedVoiceToast implements Runnable {

    final TtsPlayerListener owner;

    UnsupportedVoiceToast(TtsPlayerListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.showToast("本语言暂不支持语音播放");
    }
}
