package com.km.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Reads the microphone as 16-bit mono PCM. getAmplitude gives the peak absolute sample read since
 * the last call, divided by 2700, so that an amplitude of 1 is 20 * log10(2700) dB.
 */
public class SoundMeter {

	private static final int SAMPLE_RATE = 8000;

	private AudioRecord recorder = null;

	private short[] buffer;

	public synchronized void start() {
		// Room for a second of samples, more than the time between two reads.
		int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE * 2);
		recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		// The size is in bytes at two per sample: 16000 bytes give 8000 shorts.
		buffer = new short[size / 2];
		recorder.startRecording();
	}

	public synchronized void stop() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	public synchronized double getAmplitude() {
		// Before start or after stop the level is 0.
		if (recorder == null) {
			return 0;
		}
		int peak = 0;
		// Non-blocking, so this may read nothing and the level is then 0; a negative error code
		// skips the loop too.
		int read = recorder.read(buffer, 0, buffer.length, AudioRecord.READ_NON_BLOCKING);
		for (int i = 0; i < read; i++) {
			// The short is widened to int first, so -32768 gives 32768 without overflow.
			peak = Math.max(peak, Math.abs(buffer[i]));
		}
		return peak / 2700.0;
	}
}
