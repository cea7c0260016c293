/*
 * Java mirror of the two native challenge-qualifier codes, 0 and 1, with int lookup and NTypeMap
 * registration of the enum's native type.
 */
package com.pelnenor.smartcards.biometry;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

public enum SCardChallengeQualifier implements NEnum {

	UNSPECIFIED(0x0),

	UTF8_CODING(0x1);

	/**
	 * Keyed by each constant's value and filled after both constants are constructed; get resolves
	 * raw codes such as 1 (UTF8_CODING) through it.
	 */
	private static Map<Integer, SCardChallengeQualifier> lookup = NTypes.getEnumMap(SCardChallengeQualifier.class);

	static {
		// Runs after the lookup map is built because static initializers run in textual order; it
		// binds the type-query native method to the media library and registers the enum with
		// NTypeMap.
		Native.register(SCardChallengeQualifier.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new SCardChallengeQualifierNativeTypeOf(), SCardChallengeQualifier.class);
	}

	///////////////////////////////////////////Native Methods///////////////////////////////////////
	static native int SCardChallengeQualifierTypeOf(HNObjectByReference typePtr);
	/////////////////////////////////////////////////////////////////////////////////////////////////

	private int value;

	private SCardChallengeQualifier(int val) {
		value = val;
	}

	/**
	 * Gets SCardChallengeQualifier object by it's value.
	 * @param value Int value of SCardChallengeQualifier
	 * @return SCardChallengeQualifier object
	 */
	public static SCardChallengeQualifier get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Gets type of the native object.
	 * @return Type of the native object.
	 * @see NType
	 */
	public static NType nativeTypeOf() {
		// The success flag makes unref run only when fromHandle throws, so a failed wrap leaves no
		// native reference held.
		HNObjectByReference typePtr = new HNObjectByReference();
		NResult.check(SCardChallengeQualifierTypeOf(typePtr));
		HNObject typeHandle = typePtr.getValue();
		boolean success = false;
		try {
			NType type = NObject.fromHandle(typeHandle, true, true, NType.class);
			success = true;
			return type;
		} finally {
			if (!success) {
				NObject.unref(typeHandle);
			}
		}
	}

	@Override
	public int getValue() {
		return value;
	}

}
