/*
 * Maps the native smart-card FMR grade codes 0 through 6 onto Java constants and ties the enum to
 * its native type. Class initialization binds the native method, registers a callback through
 * which NTypeMap can fetch the native type, and builds the integer lookup that get consults.
 * nativeTypeOf asks the native library for the type object and wraps its handle.
 */
package com.pelnenor.smartcards.biometry;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

public enum SCardFMRGrade implements NEnum {

	NO_INDICATION_GIVEN(0x0), // 00 - no indication given about FMR grade
	FMR_GRADE_1(0x1), //        01 - FMR grade 1
	FMR_GRADE_2(0x2), //        02 - FMR grade 2
	FMR_GRADE_3(0x3), //        03 - FMR grade 3
	FMR_GRADE_4(0x4), //        04 - FMR grade 4
	FMR_GRADE_5(0x5), //        05 - FMR grade 5
	FMR_GRADE_6(0x6); //        06 - FMR grade 6

	/**
	 * Built from the constants before the static block runs, because static field initializers and
	 * static blocks execute in textual order.
	 */
	private static final Map<Integer, SCardFMRGrade> LOOKUP = NTypes.getEnumMap(SCardFMRGrade.class);

	static {
		Native.register(SCardFMRGrade.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference ppType) {
				return SCardFmrGradeTypeOf(ppType);
			}
		}, SCardFMRGrade.class);
	}

	static native int SCardFmrGradeTypeOf(HNObjectByReference ppType);

	private final int value;

	private SCardFMRGrade(int value) {
		this.value = value;
	}

	/**
	 * Resolves a raw native code through LOOKUP, so get(3) yields FMR_GRADE_3.
	 */
	public static SCardFMRGrade get(int value) {
		return NTypes.getEnum(value, LOOKUP);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference ppType = new HNObjectByReference();
		int hr;
		hr = SCardFmrGradeTypeOf(ppType);
		NResult.check(hr);
		HNObject handle = ppType.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the returned object now owns the handle
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
