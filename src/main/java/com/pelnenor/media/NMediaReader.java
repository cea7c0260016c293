package com.pelnenor.media;

import com.pelnenor.images.NImage;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.sound.NSoundBuffer;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.LongByReference;

import java.util.EnumSet;

/**
 * Reads video and audio samples, one at a time, from a media source.
 */
public final class NMediaReader extends NObject {

	static {
		// Binds the native methods below before the type map can call NMediaReaderTypeOf through
		// the native type lookup registered below. Handles of the native reader type are wrapped by
		// the handle wrapper registered with it.
		Native.register(NMediaReader.class, NMedia.NATIVE_LIBRARY);
		// Adapts NMediaReader.NMediaReaderTypeOf to the NCore.NativeTypeOf interface.
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return NMediaReader.NMediaReaderTypeOf(pType);
			}
		}, NMediaReader.class,
				// Wraps a native handle as an NMediaReader, passing needRef as false.
				new NObject.FromHandle() {

					@Override
					public NObject fromHandle(HNObject handle) {
						return new NMediaReader(handle, false);
					}
				}, NMediaSource.class, NMediaType.class, NMediaState.class, NImage.class, NSoundBuffer.class);
	}

	// ===========================================================
	// Native methods
	// ===========================================================

	static native int NMediaReaderTypeOf(HNObjectByReference pType);

	private static native int NMediaReaderCreate(HNObject hSource, int mediaType, boolean activate, HNObjectByReference phReader);

	private static native int NMediaReaderGetSource(HNObject hReader, HNObjectByReference phSource);

	private static native int NMediaReaderGetState(HNObject hReader, IntByReference pValue);

	private static native int NMediaReaderStart(HNObject hReader);

	private static native int NMediaReaderStop(HNObject hReader);

	private static native int NMediaReaderReadVideoSample(HNObject hReader, LongByReference pTimeStamp, LongByReference pDuration, HNObjectByReference phImage);

	private static native int NMediaReaderReadAudioSample(HNObject hReader, LongByReference pTimeStamp, LongByReference pDuration, HNObjectByReference phSoundBuffer);

	// ===========================================================
	// Public static methods
	// ===========================================================

	private static HNObject create(NMediaSource source, EnumSet<NMediaType> mediaType, boolean activate) {
		if (source == null) throw new NullPointerException("source");
		if (mediaType == null) throw new NullPointerException("mediaType");
		HNObjectByReference phReader = new HNObjectByReference();
		NResult.check(NMediaReaderCreate(source.getHandle(), NTypes.getValue(mediaType), activate, phReader));
		return phReader.getValue();
	}

	// ===========================================================
	// Constructors
	// ===========================================================

	/**
	 * Creates a reader of the given media types of source. With activate set, the source is
	 * opened for reading at once.
	 */
	public NMediaReader(NMediaSource source, EnumSet<NMediaType> mediaType, boolean activate) {
		this(create(source, mediaType, activate), true);
	}

	NMediaReader(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	// ===========================================================
	// Public methods
	// ===========================================================

	public NMediaSource getSource() {
		HNObjectByReference phSource = new HNObjectByReference();
		NResult.check(NMediaReaderGetSource(getHandle(), phSource));
		HNObject handle = phSource.getValue();
		try {
			NMediaSource source = NObject.fromHandle(handle, true, true, NMediaSource.class);
			// ownership passed to the returned object
			handle = null;
			return source;
		} finally {
			NObject.unref(handle);
		}
	}

	public NMediaState getState() {
		IntByReference value = new IntByReference();
		NResult.check(NMediaReaderGetState(getHandle(), value));
		return NMediaState.get(value.getValue());
	}

	public void start() {
		NResult.check(NMediaReaderStart(getHandle()));
	}

	public void stop() {
		NResult.check(NMediaReaderStop(getHandle()));
	}

	/**
	 * Reads the next video sample. At the end of the stream the image is null and the state
	 * becomes STOPPED.
	 */
	public ReadResult readVideoSample() {
		LongByReference pTimeStamp = new LongByReference();
		LongByReference pDuration = new LongByReference();
		HNObjectByReference phImage = new HNObjectByReference();
		NResult.check(NMediaReaderReadVideoSample(getHandle(), pTimeStamp, pDuration, phImage));
		HNObject handle = phImage.getValue();
		try {
			NImage image = NObject.fromHandle(handle, NImage.class);
			// ownership passed to the returned image
			handle = null;
			return new ReadResult(image, NTypes.toDuration(pTimeStamp.getValue()), NTypes.toDuration(pDuration.getValue()));
		} finally {
			NObject.unref(handle);
		}
	}

	/**
	 * Reads the next audio sample. At the end of the stream the sound buffer is null and the
	 * state becomes STOPPED.
	 */
	public ReadResult readAudioSample() {
		LongByReference pTimeStamp = new LongByReference();
		LongByReference pDuration = new LongByReference();
		HNObjectByReference phSoundBuffer = new HNObjectByReference();
		NResult.check(NMediaReaderReadAudioSample(getHandle(), pTimeStamp, pDuration, phSoundBuffer));
		HNObject handle = phSoundBuffer.getValue();
		try {
			NSoundBuffer soundBuffer = NObject.fromHandle(handle, NSoundBuffer.class);
			// ownership passed to the returned sound buffer
			handle = null;
			return new ReadResult(soundBuffer, NTypes.toDuration(pTimeStamp.getValue()), NTypes.toDuration(pDuration.getValue()));
		} finally {
			NObject.unref(handle);
		}
	}

	// ===========================================================
	// Nested classes
	// ===========================================================

	/**
	 * Result of one read. The constructors set either image or soundBuffer, and the other field stays
	 * null.
	 */
	public static final class ReadResult {

		private NImage image;
		private long timeStamp;
		private long duration;
		private NSoundBuffer soundBuffer;

		private ReadResult(NImage image, long timeStamp, long duration) {
			this.image = image;
			this.timeStamp = timeStamp;
			this.duration = duration;
		}

		private ReadResult(NSoundBuffer soundBuffer, long timeStamp, long duration) {
			this.soundBuffer = soundBuffer;
			this.timeStamp = timeStamp;
			this.duration = duration;
		}

		public long getDuration() {
			return duration;
		}

		public NImage getImage() {
			return image;
		}

		public NSoundBuffer getSoundBuffer() {
			return soundBuffer;
		}

		public long getTimeStamp() {
			return timeStamp;
		}

	}

}
