/*
 * Converts an ANImageSourceType to and from a native struct of an int code and a vendor string
 * handle. Writes hand both to the native create call, which fills the struct; reads decode the
 * code with BDIFImageSourceType.get; dispose, also used by doDisposeContent, releases the struct's
 * content natively.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANImageSourceType;
import com.pelnenor.biometrics.standards.BDIFImageSourceType;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Native struct representation of {@link ANImageSourceType}: int value at 0, then the vendor value
 * string handle at Pointer.SIZE.
 */
public final class ANImageSourceTypeData extends NStructure<ANImageSourceType> {

	static {
		Native.register(ANImageSourceTypeData.class, NBiometrics.NATIVE_LIBRARY);
	}

	private static native int ANImageSourceTypeCreateN(int value, HNString vendorValue, ANImageSourceTypeData pValue);
	private static native int ANImageSourceTypeDispose(Pointer pValue);

	public ANImageSourceTypeData() {
		// Pointer.SIZE * 2 keeps the handle pointer-aligned: 8 bytes on a 32-bit JVM, or 16 on a
		// 64-bit JVM with four padding bytes after the int.
		super(Pointer.SIZE * 2);
	}

	public static void dispose(Pointer pValue) {
		NResult.check(ANImageSourceTypeDispose(pValue));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANImageSourceType doGetObject() {
		return new ANImageSourceType(BDIFImageSourceType.get(getInt(0)), NTypes.toString(new HNString(getPointer(Pointer.SIZE))));
	}

	@Override
	protected void doSetObject(ANImageSourceType value) {
		// Checked before the wrapper exists, so a null value throws with nothing to dispose.
		if (value.value == null) throw new NullPointerException("value");
		NStringWrapper vendorValue = new NStringWrapper(value.vendorValue);
		try {
			NResult.check(ANImageSourceTypeCreateN(value.value.getValue(), vendorValue.getHandle(), this));
		} finally {
			vendorValue.dispose();
		}
	}

}
