package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Encapsulates a segmentation status type of fingerprint.
 */
public enum BDIFFPSegmentationStatus implements NEnum {
	/**
	 * 00h UNKNOWN The vendor does not know whether the fingerprint algorithm successfully executed.
	 */
	UNKNOWN(0),
	/**
	 * 01h SUCCESSFUL The fingerprint algorithm successfully executed.
	 */
	SUCCESSFUL(1),
	/**
	 * 02h MULTI-FINGER IMPRESSION The fingerprint algorithm detected that the data contained more than one finger impression
	 */
	MULTI_FINGER_IMPRESSION(2),
	/**
	 * 03h FAILED [to find minutiae] The fingerprint algorithm executed, but failed to find minutiae. This does not indicate that failure to find minutiae resulted from execution of a “normal” algorithm. There may have been no execution of the algorithm or the algorithm may have detected that the input data was degenerate.
	 */
	FAILED(3);

	/**
	 * Filled after all four constants exist, so get sees codes 0 to 3.
	 */
	private static final Map<Integer, BDIFFPSegmentationStatus> lookup = NTypes.getEnumMap(BDIFFPSegmentationStatus.class);
	private int value;

	/**
	 * Each code equals the hex value in its comment; for example, MULTI_FINGER_IMPRESSION is 02h,
	 * so its value is 2. Codes must stay unique as map keys.
	 */
	private BDIFFPSegmentationStatus(int value) {
		this.value = value;
	}

	static native int BdifFPSegmentationStatusTypeOf(HNObjectByReference result);

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Get BDIFFPSegmentationStatus from integer value.
	 * @param value value
	 * @return BDIFFPSegmentationStatus for the value
	 */
	public static BDIFFPSegmentationStatus get(int value) {
		// Example: get(3) returns FAILED, which per its comment may also mean the algorithm never
		// ran.
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference _result = new HNObjectByReference();
		NResult.check(BdifFPSegmentationStatusTypeOf(_result));
		HNObject _hValue = _result.getValue();
		try {
			// If fromHandle throws, the finally releases the handle; otherwise ownership passes to
			// the returned type.
			NType _type = NObject.fromHandle(_hValue, true, true, NType.class);
			// the returned object now owns the handle
			_hValue = null;
			return _type;
		} finally {
			NObject.unref(_hValue);
		}
	}

	static {
		// Precedes addEnum because the registered callback invokes a native method.
		Native.register(BDIFFPSegmentationStatus.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference result) {
				return BdifFPSegmentationStatusTypeOf(result);
			}
		}, BDIFFPSegmentationStatus.class);
	}

}
