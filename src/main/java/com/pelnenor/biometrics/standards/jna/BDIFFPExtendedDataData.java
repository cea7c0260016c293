package com.pelnenor.biometrics.standards.jna;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.BDIFFPExtendedData;
import com.pelnenor.io.NBuffer;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Native struct representation of {@link BDIFFPExtendedData}: the code at 0, padded to pointer
 * size, then the data buffer handle at Pointer.SIZE.
 */
public final class BDIFFPExtendedDataData extends NStructure<BDIFFPExtendedData> {

	static {
		Native.register(BDIFFPExtendedDataData.class, NBiometrics.NATIVE_LIBRARY);
	}

	private static native int BdifFPExtendedDataCreate(short code, HNObject hData, BDIFFPExtendedDataData pValue);
	private static native int BdifFPExtendedDataDispose(Pointer pValue);

	public BDIFFPExtendedDataData() {
		super(Pointer.SIZE * 2);
	}

	public static void dispose(Pointer pValue) {
		NResult.check(BdifFPExtendedDataDispose(pValue));
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	/**
	 * The buffer handle stays owned by this struct, so the returned buffer takes a reference of its
	 * own.
	 */
	@Override
	protected BDIFFPExtendedData doGetObject() {
		return new BDIFFPExtendedData(getShort(0), NObject.fromHandle(new HNObject(getPointer(Pointer.SIZE)), false, false, NBuffer.class));
	}

	/**
	 * The native create call fills this struct and takes its own reference to the buffer; a null
	 * buffer is passed on as a null handle.
	 */
	@Override
	protected void doSetObject(BDIFFPExtendedData value) {
		NResult.check(BdifFPExtendedDataCreate(value.code, NObject.toHandle(value.data), this));
	}

}
