/*
 * Adapts an NMediaSource into a media device by reading it through an NMediaReader limited to this
 * device's media type. The reader is created lazily by initReader, so most calls need source to be
 * set before their first use. Reading a frame or sound sample, or finding the reader STOPPED
 * afterwards, clears the capturing flag. Disposal stops capture, disposes source and reader, then
 * runs the base cleanup.
 */
package com.pelnenor.devices.media;

import com.pelnenor.images.NImage;
import com.pelnenor.media.NMediaFormat;
import com.pelnenor.media.NMediaReader;
import com.pelnenor.media.NMediaReader.ReadResult;
import com.pelnenor.media.NMediaSource;
import com.pelnenor.media.NMediaState;
import com.pelnenor.media.NMediaType;
import com.pelnenor.sound.NSoundBuffer;

import java.util.EnumSet;

final class NDMMediaUserDevice extends NDMMediaDevice {

	protected NMediaSource source;
	protected String displayName;
	protected String id;
	protected NMediaReader reader;

	NDMMediaUserDevice(NMediaType mediaType) {
		super(mediaType);
	}

	private void initReader() {
		// Built at most once per device; later calls reuse the same reader and source.
		if (reader == null) {
			reader = new NMediaReader(source, EnumSet.of(mediaType), true);
		}
	}

	@Override
	protected void dispose(boolean disposing) {
		// Stopping first fires the capturing callback with false while it is still registered,
		// since the base dispose clears it.
		stopCapturing();
		if (source != null) {
			source.dispose();
		}
		if (reader != null) {
			reader.dispose();
		}
		super.dispose(disposing);
	}

	@Override
	public NImage getCameraFrame() {
		initReader();
		ReadResult result = reader.readVideoSample();
		// When this read leaves the reader STOPPED the flag is cleared, but the image from that
		// read is still returned.
		if (reader.getState() == NMediaState.STOPPED) {
			setCapturing(false);
		}

		return result.getImage();
	}

	@Override
	public NMediaFormat getCurrentFormat() {
		initReader();
		return reader.getSource().getCurrentFormat(mediaType);
	}

	@Override
	public String getDisplayName() {
		// An assigned displayName takes precedence over the name reported by the source.
		return displayName != null ? displayName : source.getDisplayName();
	}

	@Override
	public NMediaFormat[] getFormats() {
		initReader();
		return reader.getSource().getFormats(mediaType);
	}

	@Override
	public String getId() {
		// An empty id is treated like null, so getId falls back to the display name.
		if (id == null || id.isEmpty()) {
			return getDisplayName();
		}
		return id;
	}

	@Override
	public NSoundBuffer getMicrophoneSoundSample() {
		initReader();
		ReadResult result = reader.readAudioSample();
		if (reader.getState() == NMediaState.STOPPED) {
			setCapturing(false);
		}

		return result.getSoundBuffer();
	}

	@Override
	public void setFormat(NMediaFormat format) {
		initReader();
		// A format is applied only while the reader is STOPPED; in any other state the call does
		// nothing.
		if (reader.getState() == NMediaState.STOPPED) {
			reader.getSource().setCurrentFormat(mediaType, format);
		}
	}

	@Override
	public void startCapturing() {
		initReader();
		reader.start();
		setCapturing(true);
	}

	@Override
	public void stopCapturing() {
		// The reader may not exist yet if capture was never started; the flag is still cleared and
		// the callback notified.
		if (reader != null) {
			reader.stop();
		}
		setCapturing(false);
	}

}
