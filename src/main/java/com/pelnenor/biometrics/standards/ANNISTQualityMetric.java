/*
 * Pairs a finger position with a one-byte NIST image quality score and registers the class, paired
 * with ANNISTQualityMetricData, as a native structure type. The native function is spelled
 * ANNistQualityMetricTypeOf, with casing that differs from the class name. Both nativeTypeOf and
 * the NTypeMap callback call it.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.biometrics.standards.jna.ANNISTQualityMetricData;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

//** NIST quality metric field specifier
public final class ANNISTQualityMetric {

	//** Finger position
	public BDIFFPPosition position;
	//** NIST image quality score
	public byte score;

	public ANNISTQualityMetric() {
		this(BDIFFPPosition.UNKNOWN, (byte) 0);
	}

	/**
	 * score is a signed Java byte, so a score of 200 is stored and read back as -56.
	 */
	public ANNISTQualityMetric(BDIFFPPosition position, byte score) {
		this.position = position;
		this.score = score;
	}

	public static NType nativeTypeOf() {
		HNObjectByReference pType = new HNObjectByReference();
		// The status is checked before the handle is read from pType.
		NResult.check(ANNistQualityMetricTypeOf(pType));
		HNObject handle = pType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// The returned object now owns the handle
			handle = null;
			return type;
		} finally {
			// Releases the handle only if fromHandle threw; on success it is null, and the NType
			// keeps the reference.
			NObject.unref(handle);
		}
	}

	static {
		Native.register(ANNISTQualityMetric.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addStructure(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return ANNISTQualityMetric.ANNistQualityMetricTypeOf(pType);
			}
		}, ANNISTQualityMetric.class, ANNISTQualityMetricData.class);
	}

	static native int ANNistQualityMetricTypeOf(HNObjectByReference pType);

}
