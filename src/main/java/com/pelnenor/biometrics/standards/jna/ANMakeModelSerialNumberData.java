/*
 * Converts an ANMakeModelSerialNumber to and from a native struct of three string handles. Writes
 * wrap each Java string, pass the handles to the native create call that fills this struct, then
 * dispose the wrappers; reads turn each handle back into a string, and dispose releases the
 * struct's content natively.
 */
package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANMakeModelSerialNumber;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Native struct representation of {@link ANMakeModelSerialNumber}: the make, model and serial
 * number string handles at 0, Pointer.SIZE and 2 * Pointer.SIZE.
 */
public final class ANMakeModelSerialNumberData extends NStructure<ANMakeModelSerialNumber> {

	static {
		Native.register(ANMakeModelSerialNumberData.class, NBiometrics.NATIVE_LIBRARY);
	}

	private static native int ANMakeModelSerialNumberCreateN(HNString make, HNString model, HNString serialNumber, ANMakeModelSerialNumberData pValue);
	private static native int ANMakeModelSerialNumberDispose(Pointer pValue);

	public ANMakeModelSerialNumberData() {
		// Three pointer-sized handles: 24 bytes on a 64-bit JVM, at offsets 0, 8 and 16.
		super(Pointer.SIZE * 3);
	}

	/**
	 * Static so content can be released from a bare pointer as well as from doDisposeContent.
	 */
	public static void dispose(Pointer pValue) {
		NResult.check(ANMakeModelSerialNumberDispose(pValue));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANMakeModelSerialNumber doGetObject() {
		return new ANMakeModelSerialNumber(NTypes.toString(new HNString(getPointer(0))), NTypes.toString(new HNString(getPointer(Pointer.SIZE))), NTypes.toString(new HNString(getPointer(Pointer.SIZE * 2))));
	}

	/**
	 * The native create call fills this struct. The temporary string wrappers are disposed
	 * afterwards in reverse order, in either case.
	 */
	@Override
	protected void doSetObject(ANMakeModelSerialNumber value) {
		NStringWrapper make = new NStringWrapper(value.make);
		try {
			// Each wrapper gets its own try block, so if building model or serialNumber throws,
			// the wrappers already built are still disposed.
			NStringWrapper model = new NStringWrapper(value.model);
			try {
				NStringWrapper serialNumber = new NStringWrapper(value.serialNumber);
				try {
					NResult.check(ANMakeModelSerialNumberCreateN(make.getHandle(), model.getHandle(), serialNumber.getHandle(), this));
				} finally {
					serialNumber.dispose();
				}
			} finally {
				model.dispose();
			}
		} finally {
			make.dispose();
		}
	}

}
