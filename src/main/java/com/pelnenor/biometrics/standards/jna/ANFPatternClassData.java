/*
 * Converts an ANFPatternClass to and from a native struct. Reads decode the int with
 * BDIFFPatternClass.get and turn the string handle into a Java string, writes go through the
 * native create call, and dispose releases what that call stored.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANFPatternClass;
import com.pelnenor.biometrics.standards.BDIFFPatternClass;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Native struct representation of {@link ANFPatternClass}: int value at 0, then the vendor value
 * string handle at Pointer.SIZE.
 */
public final class ANFPatternClassData extends NStructure<ANFPatternClass> {

	static {
		Native.register(ANFPatternClassData.class, NBiometrics.NATIVE_LIBRARY);
	}

	private static native int ANFPatternClassCreateN(int value, HNString vendorValue, ANFPatternClassData pValue);
	private static native int ANFPatternClassDispose(Pointer pValue);

	public ANFPatternClassData() {
		// An int followed by a pointer: on a 64-bit JVM Pointer.SIZE is 8, giving 16 bytes with
		// the int at 0 to 3, four padding bytes and the handle at 8.
		super(Pointer.SIZE * 2);
	}

	public static void dispose(Pointer pValue) {
		NResult.check(ANFPatternClassDispose(pValue));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANFPatternClass doGetObject() {
		return new ANFPatternClass(BDIFFPatternClass.get(getInt(0)), NTypes.toString(new HNString(getPointer(Pointer.SIZE))));
	}

	@Override
	protected void doSetObject(ANFPatternClass value) {
		// Checked before the wrapper is created, so a null value throws with nothing to dispose.
		if (value.value == null) throw new NullPointerException("value");
		NStringWrapper vendorValue = new NStringWrapper(value.vendorValue);
		try {
			NResult.check(ANFPatternClassCreateN(value.value.getValue(), vendorValue.getHandle(), this));
		} finally {
			vendorValue.dispose();
		}
	}

}
