/*
 * Wraps the Android AudioRecord API as a microphone device with a single format: mono, 16-bit PCM,
 * 44100 Hz. startCapturing sizes a direct buffer and starts a recorder, getMicrophoneSoundSample
 * reads into that buffer, and stopCapturing stops and releases the recorder. Sample reads depend
 * on startCapturing having run first, because audioRecord and audioBuffer stay null until then.
 */
package com.pelnenor.devices.media;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.pelnenor.io.NBuffer;
import com.pelnenor.media.NAudioFormat;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaType;
import com.pelnenor.sound.NSoundBuffer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

final class NDMAndroidMicrophoneDevice extends NDMMediaDevice {

	private static final String TAG = NDMAndroidMicrophoneDevice.class.getSimpleName();

	private static final int SAMPLE_RATE_IN_HZ = 44100;

	private ByteBuffer audioBuffer = null;
	private int bufferSize;
	private AudioRecord audioRecord = null;

	/**
	 * Volatile, so a format stored by setFormat is visible to another thread that later reads
	 * samples.
	 */
	private volatile NAudioFormat currentFormat = null;
	private List<NAudioFormat> supportedFormats = new ArrayList<NAudioFormat>();

	NDMAndroidMicrophoneDevice() {
		super(NMediaType.AUDIO);
		// This default is the only entry in supportedFormats, so setFormat accepts only a value
		// that equals it.
		currentFormat = new NAudioFormat();
		currentFormat.setMediaSubtype(1);
		currentFormat.setBitsPerChannel(16);
		currentFormat.setChannelCount(1);
		currentFormat.setSampleRate(SAMPLE_RATE_IN_HZ);
		supportedFormats = new ArrayList<NAudioFormat>();
		supportedFormats.add(currentFormat);
	}

	@Override
	public NMediaFormat getCurrentFormat() {
		NMediaFormat result = null;
		// Returns a copy so callers cannot change the device's format.
		result = (NMediaFormat) currentFormat.clone();
		return result;
	}

	@Override
	public String getDisplayName() {
		return String.format("Microphone");
	}

	@Override
	public NMediaFormat[] getFormats() {
		return supportedFormats.toArray(new NMediaFormat[supportedFormats.size()]);
	}

	@Override
	public NSoundBuffer getMicrophoneSoundSample() {
		// read returns the number of bytes read or a negative error code, so zero or a negative
		// result yields null instead of a buffer.
		final int size = audioRecord.read(audioBuffer, bufferSize);
		return size > 0 ? NSoundBuffer.fromAudioSample(currentFormat, NBuffer.fromByteBuffer(audioBuffer)) : null;
	}

	@Override
	public void setFormat(NMediaFormat value) {
		// contains compares with equals, so a different but equal NAudioFormat instance is
		// accepted.
		if (!supportedFormats.contains(value)) {
			throw new UnsupportedOperationException("Format is not supported");
		}
		currentFormat = (NAudioFormat) value;
	}

	@Override
	public void startCapturing() {
		// Four times the platform minimum; for example, a minimum of 3584 bytes gives a 14336-byte
		// buffer.
		bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 4;
		audioBuffer = ByteBuffer.allocateDirect(bufferSize);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, currentFormat.getSampleRate(), AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		audioRecord.startRecording();
		// Reached only if both the recorder constructor and startRecording return normally, so a
		// failure leaves the capturing flag false.
		setCapturing(true);
	}

	@Override
	public void stopCapturing() {
		// The finally block clears the capturing flag even when stop or release throws; such an
		// exception is logged and not rethrown.
		try {
			if (isCapturing()) {
				audioRecord.stop();
				audioRecord.release();
				audioRecord = null;
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);
		} finally {
			setCapturing(false);
		}
	}

}
