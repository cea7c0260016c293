package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFFPMinutiaNeighborData;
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
import com.sun.jna.Native;

/**
 * Defines neighbor minutia feature data block
 */
public final class BDIFFPMinutiaNeighbor {

	/**
	 * Empty neighbor minutia feature object.
	 */
	public static final BDIFFPMinutiaNeighbor EMPTY;
	/**
	 * Index to the minutia in the minutia data record, which is within the limit of the ridge count value, from the containing record.
	 */
	public int index;
	/**
	 * Count of ridges between the referenced minutia and the neighboring minutia.
	 */
	public byte ridgeCount;

	/**
	 * Constructs neighbor minutia feature object.
	 */
	public BDIFFPMinutiaNeighbor() {
	}

	/**
	 * Constructs neighbor minutia feature object.
	 * 
	 * @param index an index to the neighbor minutia.
	 * @param ridgeCount a minutia ridge count
	 */
	public BDIFFPMinutiaNeighbor(int index, byte ridgeCount) {
		this.index = index;
		// ridgeCount is a signed byte, so counts above 127 read back negative; 200 is stored as
		// (byte)200, which equals -56.
		this.ridgeCount = ridgeCount;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return toString(null);
	}

	/**
	 * The pattern may be null, as toString() passes it. Native resources are released in reverse
	 * order, also when NResult.check throws. The string is converted before its native copy is
	 * freed.
	 */
	public final String toString(String pattern) {
		NStringWrapper _pattern = new NStringWrapper(pattern);
		try {
			BDIFFPMinutiaNeighborData _struct = new BDIFFPMinutiaNeighborData();
			try {
				_struct.setObject(this);
				HNStringByReference _value = new HNStringByReference();
				NResult.check(BdifFPMinutiaNeighborToStringN(_struct, _pattern.getHandle(), _value));
				HNString _hValue = _value.getValue();
				try {
					return NTypes.toString(_hValue);
				} finally {
					NTypes.free(_hValue);
				}
			} finally {
				_struct.dispose();
			}
		} finally {
			_pattern.dispose();
		}
	}

	private static native int BdifFPMinutiaNeighborToStringN(BDIFFPMinutiaNeighborData data, HNString pattern, HNStringByReference result);

	static native int BdifFPMinutiaNeighborTypeOf(HNObjectByReference result);

	public static NType nativeTypeOf() {
		HNObjectByReference _result = new HNObjectByReference();
		NResult.check(BdifFPMinutiaNeighborTypeOf(_result));
		HNObject _hValue = _result.getValue();
		try {
			NType _type = NObject.fromHandle(_hValue, true, true, NType.class);
			// the returned object now owns the handle
			_hValue = null;
			return _type;
		} finally {
			NObject.unref(_hValue);
		}
	}

	static {
		// Must precede addStructure, since the registered callback calls a native method.
		Native.register(BDIFFPMinutiaNeighbor.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference result) {
				return BdifFPMinutiaNeighborTypeOf(result);
			}
		}, BDIFFPMinutiaNeighbor.class, BDIFFPMinutiaNeighborData.class);
		// EMPTY marks absence with -1 in both fields. A neighbor from the no-argument constructor
		// holds 0 and 0, so it does not match EMPTY field by field.
		EMPTY = new BDIFFPMinutiaNeighbor(-1, (byte)-1);
	}
}
