/*
 * Enumerates native operation states with their integer codes. NAsyncOperation.getStatus maps a
 * code back through get, which looks it up in a map from NTypes.getEnumMap. The static block binds
 * the native type function and registers the enum with NTypeMap. nativeTypeOf wraps the returned
 * type handle and releases it if wrapping fails.
 */
package com.pelnenor.util.concurrent;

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

public enum NAsyncStatus implements NEnum {

	NONE(0),

	STARTED(1),

	COMPLETED(2),

	CANCELED(3),

	FAULTED(4),

	;

	/**
	 * Enum constants are created before this field, so the map can read each constant's value.
	 */
	private static final Map<Integer, NAsyncStatus> lookup = NTypes.getEnumMap(NAsyncStatus.class);

	static {
		Native.register(NAsyncStatus.class, NCore.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference result) {
				return NAsyncStatusTypeOf(result);
			}
		}, NAsyncStatus.class);
	}

	private int value;

	private NAsyncStatus(int value) {
		this.value = value;
	}

	static native int NAsyncStatusTypeOf(HNObjectByReference result);

	public static NAsyncStatus get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference value = new HNObjectByReference();
		NResult.check(NAsyncStatusTypeOf(value));
		HNObject handle = value.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			// The handle is released only when wrapping fails; on success it stays with the NType
			// wrapper.
			NObject.unref(handle);
			throw e;
		}
		return type;
	}

	@Override
	public int getValue() {
		return value;
	}
}
