package com.pelnenor.biometrics.ffv;

import com.pelnenor.biometrics.client.NBiometricClient;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * The constant values are the native status codes that get resolves. They are not consecutive, so
 * ordinal() cannot stand in for getValue().
 */
public enum NFFVStatus implements NEnum {

	NONE(0),
	/** A new user was successfully enrolled and a template was created. */
	TEMPLATE_CREATED(1),
	/** No FFV device (scanner) found. */
	NO_SCANNER(2),
	/** Timeout occurred during fingerprint capture. */
	SCANNER_TIMEOUT(3),
	/** Operation had been cancelled by the user. */
	USER_CANCELLED(4),
	/** Finger failed the quality check. */
	QUALITY_CHECK_FAILED(100);



	/**
	 * Built during class initialization once the constants exist, and before the static block
	 * below registers the enum.
	 */
	private static final Map<Integer, NFFVStatus> lookup = NTypes.getEnumMap(NFFVStatus.class);
	private int value;

	private NFFVStatus(int value) {
		this.value = value;
	}

	static native int NffvStatusTypeOf(HNObjectByReference h);

	public static NFFVStatus get(int value) {
		return NTypes.<NFFVStatus>getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NffvStatusTypeOf(hType));
		HNObject handle = hType.getValue();
		boolean release = true;
		try {
			NType type = NObject.fromHandle(handle, true, true, NType.class);
			release = false;
			return type;
		} finally {
			if (release) {
				NObject.unref(handle);
			}
		}
	}

	@Override
	public int getValue() {
		return value;
	}

	static {
		// This block sits after lookup in the file, so the map is already built when the enum is
		// registered.
		Native.register(NFFVStatus.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NFFVStatusNativeTypeOf(), NFFVStatus.class);
	}
}
