package com.pelnenor.images;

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

/**
 * JPEG 2000 codestream profiles, with the capability values the codestream stores for them.
 */
public enum JPEG2KProfile implements NEnum {

	PART1(0),

	PROFILE_0(1),

	PROFILE_1(2),

	CINEMA_2K(3),

	CINEMA_4K(4);

	private static final Map<Integer, JPEG2KProfile> lookup = NTypes.getEnumMap(JPEG2KProfile.class);

	static {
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

	public static JPEG2KProfile get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(Jpeg2KProfileTypeOf(reference));
		HNObject handle = reference.getValue();
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			// the handle is owned by the returned object from here on
			handle = null;
			return type;
		} finally {
			NObject.unref(handle);
		}
	}

}
