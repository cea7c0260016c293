/*
 * Maps integer JPEG 2000 profile codes to enum constants and gives the type map this enum's native
 * type lookup; get resolves a code through a map built once when the class loads.
 */
package com.pelnenor.images;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.media.NMedia;
import com.sun.jna.Native;

import java.util.Map;

/**
 * JPEG 2000 codestream profiles, with the capability values the codestream stores for them.
 */
public enum JPEG2KProfile implements NEnum {

	;

	private static final Map<Integer, JPEG2KProfile> lookup = NTypes.getEnumMap(JPEG2KProfile.class);

	static {
		// Binding comes first so the type lookup registered next can call Jpeg2KProfileTypeOf.
		Native.register(JPEG2KProfile.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference pType) {
				return Jpeg2KProfileTypeOf(pType);
			}
		}, JPEG2KProfile.class);
	}

	static native int Jpeg2KProfileTypeOf(HNObjectByReference pType);

	private int value;

	private JPEG2KProfile(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	/**
	 * Returns the constant whose getValue equals value, found through lookup.
	 */
	public static JPEG2KProfile get(int value) {
		return NTypes.getEnum(value, lookup);
	}

}
