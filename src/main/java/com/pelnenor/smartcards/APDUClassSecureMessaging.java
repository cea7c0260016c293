/*
 * Enum of the secure-messaging kinds an APDU class byte can carry, each tied to the integer code
 * the native library uses. The static block binds the native type query and registers the enum
 * with NTypeMap. get turns a native code back into a constant through a lookup map.
 */
package com.pelnenor.smartcards;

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

public enum APDUClassSecureMessaging implements NEnum {
	NONE(0),
	PROPRIETARY(1),
	HEADER_NOT_PROCESSED(2),
	HEADER_AUTHENTICATED(3);

	static {
		Native.register(APDUClassSecureMessaging.class, NMedia.NATIVE_LIBRARY);
		// NTypeMap receives a callback rather than a handle, so the native type is queried through
		// ApduClassSecureMessagingTypeOf when the map asks for it.
		NTypeMap.addEnum(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference typeHandle) {
				return ApduClassSecureMessagingTypeOf(typeHandle);
			}
		}, APDUClassSecureMessaging.class);
	}

	private static final Map<Integer, APDUClassSecureMessaging> lookup = NTypes.getEnumMap(APDUClassSecureMessaging.class);

	private int value;

	APDUClassSecureMessaging(int value) {
		this.value = value;
	}

	static native int ApduClassSecureMessagingTypeOf(HNObjectByReference handle);

	public static APDUClassSecureMessaging get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(ApduClassSecureMessagingTypeOf(handle));
		HNObject hType = handle.getValue();
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			// the returned type now owns the handle
			hType = null;
			return type;
		} finally {
			NObject.unref(hType);
		}
	}

	@Override
	public int getValue() {
		return value;
	}
}
