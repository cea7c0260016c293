package com.pelnenor.util;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.jna.NIndexPairData;
import com.sun.jna.Native;

/**
 * A value index pair which holds two indices.
 */
public final class NIndexPair {

	static {
		// Registers the native type as a structure marshalled through NIndexPairData.
		Native.register(NIndexPair.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference ref) {
				return NIndexPairTypeOf(ref);
			}
		}, NIndexPair.class, NIndexPairData.class);
	}

	/**
	 * <b>int</b> Index 1 value.
	 */
	public int index1;

	/**
	 * <b>int</b> Index 2 value.
	 */
	public int index2;

	/**
	 * Creates the <b>NIndexPair</b> object without specifying index1 and index2 values.
	 */
	public NIndexPair() {
		this(0, 0);
	}

	/**
	 * Creates the <b>NIndexPair</b> object specifying initial index1 and index2 values.
	 * @param index1 <b>int</b> Index 1 value.
	 * @param index2 <b>int</b> Index 2 value.
	 */
	public NIndexPair(int index1, int index2) {
		this.index1 = index1;
		this.index2 = index2;
	}

	/**
	 * Returns the object <b>NType</b> (always type-id).
	 * @return The object type.
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(NIndexPairTypeOf(typePtr));
		HNObject typeHndl = typePtr.getValue();
		try {
			NType type = NObject.fromHandle(typeHndl, true, true, NType.class);
			// the returned object now owns the handle
			typeHndl = null;
			return type;
		} finally {
			// Non-null only if fromHandle threw, so the type reference is released either way.
			NObject.unref(typeHndl);
		}
	}

	/**
	 * Method for representing the object as string.
	 * @return String representation of this pair.
	 */
	@Override
	public final String toString() {
		// Passes a null separator through to the native conversion.
		return toString(null);
	}

	/**
	 * Method for representing the object as string.
	 * @param separator String passed to the native string conversion.
	 * @return String representation of this pair.
	 */
	public final String toString(String separator) {
		// Three resources are nested so each is disposed in reverse order of creation, even when
		// the native call or the conversion throws.
		NStringWrapper wrapper = new NStringWrapper(separator);
		try {
			NIndexPairData data = new NIndexPairData();
			try {
				// Loads index1 and index2 into the structure passed to native code.
				data.setObject(this);
				HNStringByReference string = new HNStringByReference();
				NResult.check(NIndexPairToStringN(data, wrapper.getHandle(), string));
				HNString stringHndl = string.getValue();
				try {
					// The native string is converted to a Java String before it is freed.
					return NTypes.toString(stringHndl);
				} finally {
					NTypes.free(stringHndl);
				}
			} finally {
				data.dispose();
			}
		} finally {
			wrapper.dispose();
		}
	}

	// ============================================================
	// N* native methods
	// ============================================================
	static native int NIndexPairTypeOf(HNObjectByReference typePtr);

	private static native int NIndexPairToStringN(NIndexPairData pairData, HNString separator, HNStringByReference result);
}
