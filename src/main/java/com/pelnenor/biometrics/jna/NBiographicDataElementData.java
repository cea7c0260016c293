package com.pelnenor.biometrics.jna;

import com.pelnenor.biometrics.NBiographicDataElement;
import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.NDBType;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.NStructure;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

/**
 * Native struct representation of {@link NBiographicDataElement}: the name string handle at offset
 * 0, the database column string handle at Pointer.SIZE and the database type as an int after them.
 * The size is three pointer slots, so the int keeps the struct's pointer alignment in arrays.
 */
public final class NBiographicDataElementData extends NStructure<NBiographicDataElement> {

	private static native int NBiographicDataElementCreateN(HNString name, HNString dbColumn, int dbType, NBiographicDataElementData value);
	private static native int NBiographicDataElementDispose(Pointer value);

	static {
		Native.register(NBiographicDataElementData.class, NBiometrics.NATIVE_LIBRARY);
	}

	public static void dispose(Pointer value) {
		NResult.check(NBiographicDataElementDispose(value));
	}

	public NBiographicDataElementData() {
		super(Pointer.SIZE * 3);
	}

	@Override
	protected void doDisposeContent() {
		dispose(this);
	}

	@Override
	protected NBiographicDataElement doGetObject() {
		return new NBiographicDataElement(NTypes.toString(new HNString(getPointer(0))), NTypes.toString(new HNString(getPointer(Pointer.SIZE))),
				NDBType.get(getInt(Pointer.SIZE * 2)));
	}

	/**
	 * The native create call fills this struct with its own copies of the strings. The temporary
	 * string wrappers are disposed afterwards in either case.
	 */
	@Override
	protected void doSetObject(NBiographicDataElement value) {
		if (value.dbType == null) throw new NullPointerException("dbType");
		NStringWrapper hName = new NStringWrapper(value.name);
		try {
			NStringWrapper hDbColumn = new NStringWrapper(value.dbColumn);
			try {
				NResult.check(NBiographicDataElementCreateN(hName.getHandle(), hDbColumn.getHandle(), value.dbType.getValue(), this));
			} finally {
				hDbColumn.dispose();
			}
		} finally {
			hName.dispose();
		}
	}

}
