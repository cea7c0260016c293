/*
 * Holds a quality score and the vendor and algorithm ids that produced it as plain Java fields,
 * and relies on the native library for its type information and text form. The static block binds
 * the native functions and registers this class with its JNA data structure, so it runs before any
 * native call here. toString loads the fields into a temporary structure, has native code format
 * it with an optional template, and releases the template, structure and returned string in nested
 * finally blocks.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.BDIFQualityBlockData;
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

/**
 * Represents quality block.
 */
public final class BDIFQualityBlock {

	static {
		Native.register(BDIFQualityBlock.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return BdifQualityBlockTypeOf(hType);
			}
		}, BDIFQualityBlock.class, BDIFQualityBlockData.class);
	}

	public byte qualityScore;

	public short qualityAlgorithmVendorId;

	public short qualityAlgorithmId;

	/**
	 * All three fields start at zero.
	 */
	public BDIFQualityBlock() {
		this((byte) 0, (short) 0, (short) 0);
	}

	public BDIFQualityBlock(byte qualityScore, short qualityAlgorithmVendorId, short qualityAlgorithmId) {
		this.qualityScore = qualityScore;
		this.qualityAlgorithmVendorId = qualityAlgorithmVendorId;
		this.qualityAlgorithmId = qualityAlgorithmId;
	}

	private static native int BdifQualityBlockToStringN(BDIFQualityBlockData hObject, HNString hString, HNStringByReference phString);

	static native int BdifQualityBlockTypeOf(HNObjectByReference phType);

	public static NType nativeTypeOf() {
		NType type = null;
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(BdifQualityBlockTypeOf(hType));
		HNObject handle = hType.getValue();
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}

	@Override
	public String toString() {
		// Passes a null template to the templated overload.
		return toString(null);
	}

	public final String toString(String szTemplate) {
		NStringWrapper which = new NStringWrapper(szTemplate);
		try {
			BDIFQualityBlockData hObject = new BDIFQualityBlockData();
			try {
				// Loads this instance into the structure that the native call reads.
				hObject.setObject(this);
				HNStringByReference phString = new HNStringByReference();
				NResult.check(BdifQualityBlockToStringN(hObject, which.getHandle(), phString));
				HNString hString = phString.getValue();
				try {
					// The text is converted to a Java string before the finally block frees the
					// native string.
					return NTypes.toString(hString);
				} finally {
					NTypes.free(hString);
				}
			} finally {
				hObject.dispose();
			}
		} finally {
			which.dispose();
		}
	}
}
