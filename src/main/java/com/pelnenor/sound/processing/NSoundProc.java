/*
 * Offers one sound processing query, the level of an NSoundBuffer, computed by the native media
 * processing library. The static block binds the native methods to that library and registers the
 * class with NTypeMap together with NSoundBuffer.
 */
package com.pelnenor.sound.processing;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.processing.NMediaProc;
import com.pelnenor.sound.NSoundBuffer;
import com.sun.jna.Native;
import com.sun.jna.ptr.DoubleByReference;

public final class NSoundProc {

	static {
		Native.register(NSoundProc.class, NMediaProc.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ppType) {
				return NSoundProcTypeOf(ppType);
			}
		}, NSoundProc.class, NSoundBuffer.class);
	}

	static native int NSoundProcTypeOf(HNObjectByReference ppType);

	private static native int NspGetSoundLevel(HNObject buffer, DoubleByReference pLevel);

	public static double getSoundLevel(NSoundBuffer buffer) {
		// Rejects null before its handle is read, naming the parameter soundBuffer in the
		// exception.
		if (buffer == null)
			throw new NullPointerException("soundBuffer");
		DoubleByReference pLevel = new DoubleByReference();
		// The native call writes the level into pLevel, which is read only after NResult.check
		// accepts the status.
		NResult.check(NspGetSoundLevel(buffer.getHandle(), pLevel));
		return pLevel.getValue();
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		int hr;
		hr = NSoundProcTypeOf(ppType);
		NResult.check(hr);
		HNObject handle = ppType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}
}
