package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.ANFPMinutiaeMethod;
import com.pelnenor.biometrics.standards.ANOFRS;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Native struct representation of {@link ANOFRS}: the name string handle at 0, int method at
 * Pointer.SIZE and the equipment string handle at 2 * Pointer.SIZE.
 */
public final class ANOFRSData extends NStructure<ANOFRS> {

	static {
		Native.register(ANOFRSData.class, NBiometrics.NATIVE_LIBRARY);
	}

	private static native int ANOfrsCreateN(HNString name, int method, HNString equipment, ANOFRSData pValue);
	private static native int ANOfrsDispose(Pointer pValue);

	public ANOFRSData() {
		// The method is padded to pointer size, so the equipment handle stays pointer-aligned.
		super(Pointer.SIZE * 3);
	}

	public static void dispose(Pointer pValue) {
		NResult.check(ANOfrsDispose(pValue));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected ANOFRS doGetObject() {
		return new ANOFRS(NTypes.toString(new HNString(getPointer(0))), ANFPMinutiaeMethod.get(getInt(Pointer.SIZE)), NTypes.toString(new HNString(getPointer(Pointer.SIZE * 2))));
	}

	@Override
	protected void doSetObject(ANOFRS value) {
		if (value.method == null) throw new NullPointerException("method");
		NStringWrapper name = new NStringWrapper(value.name);
		try {
			NStringWrapper equipment = new NStringWrapper(value.equipment);
			try {
				NResult.check(ANOfrsCreateN(name.getHandle(), value.method.getValue(), equipment.getHandle(), this));
			} finally {
				equipment.dispose();
			}
		} finally {
			name.dispose();
		}
	}

}
