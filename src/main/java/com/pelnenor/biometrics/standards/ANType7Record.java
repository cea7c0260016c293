/*
 * Wraps a native record object as ANType7Record, following the same pattern as the other record
 * wrappers. The static initializer binds the native methods and registers a type lookup and a
 * handle factory with NTypeMap. The public constructors create an owned native record through
 * create, and nativeTypeOf returns this record's native type descriptor.
 */
package com.pelnenor.biometrics.standards;

import com.pelnenor.biometrics.NBiometrics;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;

public final class ANType7Record extends ANBinaryRecord {

	static {
		Native.register(ANType7Record.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {

			@Override
			public int typeOf(HNObjectByReference value) {
				return ANType7Record.ANType7RecordTypeOf(value);
			}

		}, ANType7Record.class,
				new NObject.FromHandle() {

					@Override
					public NObject fromHandle(HNObject handle) {
						// Handles reaching the factory are wrapped without ownership.
						return new ANType7Record(handle, false);
					}

				});
	}

	ANType7Record(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	public ANType7Record(NVersion standard, int idc) {
		// Passes 0 as the field argument to the native create call.
		this(create(standard, idc, 0), true);
	}

	public ANType7Record(NVersion standard, int idc, int field) {
		this(create(standard, idc, field), true);
	}

	private static native int ANType7RecordCreate(short standard, int idc, int field, HNObjectByReference record);

	private static HNObject create(NVersion standard, int idc, int field) {
		HNObjectByReference record = new HNObjectByReference();
		// The handle is read from the out-reference only after NResult.check has examined the
		// return code.
		NResult.check(ANType7RecordCreate(standard.getValue(), idc, field, record));
		return record.getValue();
	}

	/**
	 * Package-private so the native type lookup registered with NTypeMap can call it.
	 */
	static native int ANType7RecordTypeOf(HNObjectByReference type);

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(ANType7RecordTypeOf(typeRef));
		HNObject handle = typeRef.getValue();
		try {
			// Clearing the local after a successful fromHandle keeps the finally block from
			// handing the transferred handle to unref; on an exception the handle still goes to
			// unref.
			NType type = NType.fromHandle(handle, true, true, NType.class);
			// ownership of the handle has passed to the returned type
			handle = null;
			return type;
		} finally {
			unref(handle);
		}
	}

	/**
	 * Public constant for callers; this class never reads it.
	 */
	public static final int FIELD_UDF = 999;
}
