/*
 * Java enum mirroring a native interlace mode code, with the type registered in the native library
 * and the type map when the class loads. get turns a native integer back into a constant through a
 * map built from the enum, and isValid asks the native library to check a constant's value.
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

public enum NVideoInterlaceMode implements NEnum {
	
	UNKNOWN(0),
	
	INTERLACED(1),
	
	PROGRESSIVE(2);
		
	static {
		// The natives are bound before the type map entry is added, because that entry's callback
		// calls the native NVideoInterlaceModeTypeOf.
		Native.register(NVideoInterlaceMode.class, NMedia.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return NVideoInterlaceMode.NVideoInterlaceModeTypeOf(hType);

			}
		}, NVideoInterlaceMode.class);
	}
	
	public static NVideoInterlaceMode get(int value) {
		return NTypes.getEnum(value, lookup);
	}
	
	private NVideoInterlaceMode(int value) {
		this.value = value;
	}
	
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		// A failing native result makes NResult.check throw before any handle is read. If wrapping
		// the handle throws, the handle is released and the error is rethrown.
		NResult.check(NVideoInterlaceModeTypeOf(hType));
		HNObject handle = hType.getValue();
		NType type;
		try {
			type = NObject.fromHandle(handle, true, true, NType.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return type;
	}
	
	private static final Map<Integer, NVideoInterlaceMode> lookup = NTypes.getEnumMap(NVideoInterlaceMode.class);
	
	private int value;
	
	@Override
	public int getValue() {
		return value;
	}
	
	public boolean isValid() {
		return NVideoInterlaceModeIsValid(value);
	}
	
	private static native boolean NVideoInterlaceModeIsValid(int value);
	static native int NVideoInterlaceModeTypeOf(HNObjectByReference hType);
}
