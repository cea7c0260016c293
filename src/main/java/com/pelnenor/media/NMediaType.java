/*
 * Maps the native media-type codes AUDIO (1) and VIDEO (2) to enum constants. It can also decode a
 * combined value into an EnumSet and check single or combined values through native validators.
 * Loading the enum binds its natives to the media library and registers a type-of callback with
 * NTypeMap.
 */
package com.pelnenor.media;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.EnumSet;
import java.util.Map;

public enum NMediaType implements NEnum {

	AUDIO(1),
	VIDEO(2);

	private static final Map<Integer, NMediaType> lookup = NTypes.getEnumMap(NMediaType.class);

	private int value;

	private NMediaType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public static NMediaType get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * Adds each constant whose bits are all present in value; for example 3 gives AUDIO (1 & 3 ==
	 * 1) and VIDEO (2 & 3 == 2), while 0 gives an empty set because no key is zero.
	 */
	public static EnumSet<NMediaType> getSet(int value) {
		EnumSet<NMediaType> set = EnumSet.noneOf(NMediaType.class);
		for (Map.Entry<Integer, NMediaType> entry : lookup.entrySet()) {
			if ((entry.getKey() & value) == entry.getKey()) {
				set.add(entry.getValue());
			}
		}
		// Checks the decoded set against the input through its combined value from
		// NTypes.getValue, so a bit that belongs to no constant raises an exception instead of
		// being dropped silently.
		if (value != NTypes.getValue(set)) {
			throw new IllegalArgumentException("value contains unknown bit");
		}
		return set;
	}

	public boolean isValid() {
		// Checks only this constant's own code with the single-value native validator; the static
		// overload below checks a combined flag value instead.
		return NMediaTypeIsValidSingle(value);
	}

	static {
		Native.register(NMediaType.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference reference) {
				return NMediaTypeTypeOf(reference);
			}
		}, NMediaType.class);
	}

	private static native boolean NMediaTypeIsValid(int value);

	private static native boolean NMediaTypeIsValidSingle(int value);

	static native int NMediaTypeTypeOf(HNObjectByReference reference);

	public static boolean isValid(EnumSet<NMediaType> value) {
		// Folds the set into one int with NTypes.getValue before passing it to the native
		// combined-value check.
		return NMediaTypeIsValid(NTypes.getValue(value));
	}

	public static NType nativeTypeOf() {
		HNObjectByReference reference = new HNObjectByReference();
		NResult.check(NMediaTypeTypeOf(reference));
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
