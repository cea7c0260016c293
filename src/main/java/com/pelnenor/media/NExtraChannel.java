/*
 * Enum of native extra-channel codes NONE 0, ALPHA 1 and PALPHA 2, registered with NTypeMap in the
 * static initializer. get converts a native int into a constant through a map from
 * NTypes.getEnumMap, and isValid defers to a native check.
 */
package com.pelnenor.media;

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

public enum NExtraChannel implements NEnum {

	NONE(0), ALPHA(1), PALPHA(2);

	private static native boolean NExtraChannelIsValid(int nExtraChannel);
	static native int NExtraChannelTypeOf(HNObjectByReference pType);

	static {
		// Must run before any native call below; the static block precedes the lookup field, so it
		// does.
		Native.register(NExtraChannel.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference pType) {
				return NExtraChannelTypeOf(pType);
			}

		}, NExtraChannel.class);
	}

	/**
	 * Built from each constant's value, for example get(1) resolves to ALPHA.
	 */
	private static final Map<Integer, NExtraChannel> lookup = NTypes.getEnumMap(NExtraChannel.class);

	public static NExtraChannel get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	/**
	 * On success ownership of the handle moves to the returned NType and the local is cleared; if
	 * fromHandle throws, the finally releases it.
	 */
	public static NType nativeTypeOf() {
		NType type;
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NExtraChannelTypeOf(phType));
		HNObject hType = phType.getValue();
		try {
			type = NObject.fromHandle(hType, true, true, NType.class);
			// ownership of the handle passes to the returned object
			hType = null;
		} finally {
			NObject.unref(hType);
		}
		return type;
	}

	/**
	 * Native code sent as is to NExtraChannelIsValid and returned by getValue.
	 */
	private int value;

	NExtraChannel(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	public boolean isValid() {
		return NExtraChannelIsValid(value);
	}

}
