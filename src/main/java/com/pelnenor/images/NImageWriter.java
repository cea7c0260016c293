/*
 * Wraps a native image writer handle. The getters ask the native library for the writer's buffer
 * and format, then wrap the returned handles as Java objects. write passes an image, options and a
 * count to the native writer. The static initializer binds the native methods and registers this
 * type with a factory, so native handles of this type can be wrapped as NImageWriter.
 */
package com.pelnenor.images;

import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.io.IOException;

public final class NImageWriter extends NObject {

	static {
		Native.register(NImageWriter.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.add(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NImageWriterTypeOf(typeRef);
			}
		}, NImageWriter.class, new FromHandle() {

			@Override
			public NObject fromHandle(HNObject handle) {
				return new NImageWriter(handle, false);
			}
		}, NImageInfo.class, NImage.class);
	}

	NImageWriter(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		int result = NImageWriterTypeOf(typeRef);
		NResult.check(result);
		HNObject handle = typeRef.getValue();
		boolean success = false;
		try {
			// Uses the same release-on-failure pattern as in NImageRotateFlipType: if wrapping
			// fails, the handle is unreferenced.
			NType _v = NObject.fromHandle(handle, true, true, NType.class);
			success = true;
			return _v;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	public NBuffer getBuffer() {
		HNObjectByReference valueRef = new HNObjectByReference();
		int result = NImageWriterGetBuffer(getHandle(), valueRef);
		NResult.check(result);
		HNObject handle = valueRef.getValue();
		boolean success = false;
		try {
			// Uses the two-argument fromHandle, unlike getFormat; on failure the handle is
			// unreferenced.
			NBuffer _v = NObject.fromHandle(handle, NBuffer.class);
			success = true;
			return _v;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	public NImageFormat getFormat() {
		HNObjectByReference valueRef = new HNObjectByReference();
		int result = NImageWriterGetFormatEx(getHandle(), valueRef);
		NResult.check(result);
		HNObject handle = valueRef.getValue();
		boolean success = false;
		try {
			NImageFormat _v = NObject.fromHandle(handle, true, true, NImageFormat.class);
			success = true;
			return _v;
		} finally {
			if (!success) {
				NObject.unref(handle);
			}
		}
	}

	public void write(NImage image, NImageInfo options, int count) throws IOException {
		// Only image is checked; options goes through toHandle and count is passed on unchanged.
		if (image == null) {
			throw new NullPointerException("image");
		}

		int result = NImageWriterWrite(getHandle(), image.getHandle(), toHandle(options), count);
		// The result code passes through checkUnchecked, then checkIO, then checkAll. The method
		// declares IOException for failures raised along this chain.
		NResult.checkAll(NResult.checkIO(NResult.checkUnchecked(result)));
	}

	static native int NImageWriterTypeOf(HNObjectByReference typeRef);

	private static native int NImageWriterGetBuffer(HNObject handle, HNObjectByReference bufferHandleRef);

	private static native int NImageWriterGetFormatEx(HNObject handle, HNObjectByReference formatRef);

	private static native int NImageWriterWrite(HNObject handle, HNObject pImage, HNObject pOptions, int count);
}
