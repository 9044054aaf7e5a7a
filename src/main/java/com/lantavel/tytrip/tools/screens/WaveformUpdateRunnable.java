/*
 * Runnable posted by TranslationActivity2.updateWaveform; it sets the captured amplitude on the
 * waveform view from the view's own thread.
 */
package com.lantavel.tytrip.tools.screens;

class WaveformUpdateRunnable implements Runnable {

	final TranslationActivity2 activity;
	final float amplitude;

	WaveformUpdateRunnable(TranslationActivity2 activity2, float amplitude) {
		this.activity = activity2;
		this.amplitude = amplitude;
	}

	@Override
	public void run() {
		activity.waveformView.setAmplitude(amplitude);
	}

}
