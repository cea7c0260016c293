/*
 * Wraps native overall matching details. They can be read back from a serialized ByteBuffer, which
 * the public constructor passes to create and then holds with takeOwnership true, and getScore
 * reads the score from the native side through an out-parameter.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.NativeSizeByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Details of a match between two subjects, with the overall score.
 */
public final class NMatchingDetails extends NXMatchingDetails {

	static {
		Native.register(NMatchingDetails.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NMatchingDetailsTypeOf(typeRef);
			}
		}, NMatchingDetails.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NMatchingDetails(handle, false);
			}
		});
	}

	static native int NMatchingDetailsTypeOf(HNObjectByReference typeRef);

	private static native int NMatchingDetailsCreateFromMemory(ByteBuffer buffer, NativeSize bufferSize, int flags, NativeSizeByReference size, HNObjectByReference handle);

	private static native int NMatchingDetailsGetScore(HNObject handle, IntByReference value);

	/**
	 * Reads the serialized details from position to limit and advances the position past the bytes
	 * the native reader consumed.
	 */
	private static HNObject create(ByteBuffer buffer) {
		if (buffer == null) {
			throw new NullPointerException("buffer");
		}
		HNObjectByReference handleRef = new HNObjectByReference();
		NativeSizeByReference sizeRef = new NativeSizeByReference();
		// The finally block moves the position by sizeRef even when the check throws: position 10
		// and limit 110 pass 100 bytes, and 60 consumed leaves the position at 70. The cast to
		// Buffer links Buffer.position(int), which every Java runtime has.
		try {
			// The whole remaining span is offered with flags 0, and the native reader reports in
			// sizeRef how many bytes it consumed.
			NResult.check(NMatchingDetailsCreateFromMemory(buffer, new NativeSize(buffer.remaining()), 0, sizeRef, handleRef));
			return handleRef.getValue();
		} finally {
			((Buffer) buffer).position(buffer.position() + sizeRef.getValue().intValue());
		}
	}

	public NMatchingDetails(ByteBuffer buffer) {
		// Handles built here pass true for takeOwnership, unlike the false the type-map factory
		// uses.
		this(create(buffer), true);
	}

	NMatchingDetails(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	public int getScore() {
		IntByReference value = new IntByReference();
		NResult.check(NMatchingDetailsGetScore(getHandle(), value));
		return value.getValue();
	}

}
