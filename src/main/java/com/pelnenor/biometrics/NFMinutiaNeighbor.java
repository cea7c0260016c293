/*
 * Holds an index and a ridge count as public fields and connects them to the native library.
 * Loading the class binds its native methods, registers the NFMinutiaNeighborData pairing in
 * NTypeMap and builds the shared EMPTY instance. toString copies both fields into that structure,
 * has native code format them, and releases the result, the structure and the string wrapper
 * before it returns.
 */
package com.pelnenor.biometrics;

import com.pelnenor.biometrics.jna.NFMinutiaNeighborData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

public final class NFMinutiaNeighbor {
	static {
		Native.register(NFMinutiaNeighbor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NFMinutiaNeighborTypeOf(typeRef);
			}
		}, NFMinutiaNeighbor.class, NFMinutiaNeighborData.class);
		// EMPTY is assigned here, after registration, with both fields set to -1; the no-argument
		// constructor's zeros therefore never equal EMPTY.
		EMPTY = new NFMinutiaNeighbor(-1, (byte) -1);
	}

	public static final NFMinutiaNeighbor EMPTY;

	public int index;
	public byte ridgeCount;

	public NFMinutiaNeighbor() {
		this(0, (byte) 0);
	}

	public NFMinutiaNeighbor(int index, byte ridgeCount) {
		this.index = index;
		this.ridgeCount = ridgeCount;
	}

	static native int NFMinutiaNeighborTypeOf(HNObjectByReference type);

	/**
	 * Returns the native type descriptor. Once fromHandle succeeds, the handle belongs to the
	 * returned NType and is not unreferenced here.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NFMinutiaNeighborTypeOf(typeRef));
		HNObject value = typeRef.getValue();
		try {
			NType nativeType = NObject.fromHandle(value, true, true, NType.class);
			// the handle is released here only when fromHandle fails
			value = null;
			return nativeType;
		} finally {
			NObject.unref(value);
		}
	}

	private static native int NFMinutiaNeighborToStringN(NFMinutiaNeighborData data, HNString rPtr, HNStringByReference pRetVal);

	public final String toString(String rPtr) {
		NStringWrapper rPtrWrapped = new NStringWrapper(rPtr);
		try {
			NFMinutiaNeighborData data = new NFMinutiaNeighborData();
			try {
				data.setObject(this);
				HNStringByReference pRetValRef = new HNStringByReference();
				// The finally blocks below still run if this call, NResult.check or the string
				// conversion throws.
				NResult.check(NFMinutiaNeighborToStringN(data, rPtrWrapped.getHandle(), pRetValRef));
				HNString value = pRetValRef.getValue();
				try {
					return NTypes.toString(value);
				} finally {
					NTypes.free(value);
				}
			} finally {
				data.dispose();
			}
		} finally {
			rPtrWrapped.dispose();
		}
	}

	@Override
	public String toString() {
		// Formats with a null rPtr.
		return toString(null);
	}
}
