package com.pelnenor.sound;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NAudioFormat;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

/**
 * A block of sound samples held by the native media library, in the format it was created with.
 */
public final class NSoundBuffer extends NObject {

	static {
		// Binds the native methods before the type map below can call NSoundBufferTypeOf.
		Native.register(NSoundBuffer.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference phType) {
				return NSoundBufferTypeOf(phType);
			}
		}, NSoundBuffer.class, new NObject.FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NSoundBuffer(handle, false);
			}
		}, NAudioFormat.class, NBuffer.class);
	}

	static native int NSoundBufferTypeOf(HNObjectByReference phType);

	private static native int NSoundBufferCreateFromAudioSample(HNObject hAudioFormat, HNObject hSample, int flags, HNObjectByReference phSoundBuffer);

	/**
	 * Creates a sound buffer from one raw audio sample laid out as audioFormat describes (its
	 * channels, sample rate and sample format).
	 */
	public static NSoundBuffer fromAudioSample(NAudioFormat audioFormat, NBuffer sample) {
		if (audioFormat == null) throw new NullPointerException("audioFormat");
		if (sample == null) throw new NullPointerException("sample");
		HNObjectByReference phSoundBuffer = new HNObjectByReference();
		NResult.check(NSoundBufferCreateFromAudioSample(audioFormat.getHandle(), sample.getHandle(), 0, phSoundBuffer));
		HNObject handle = phSoundBuffer.getValue();
		try {
			NSoundBuffer soundBuffer = NObject.fromHandle(handle, NSoundBuffer.class);
			// ownership passed to the returned sound buffer
			handle = null;
			return soundBuffer;
		} finally {
			NObject.unref(handle);
		}
	}

	NSoundBuffer(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

}
