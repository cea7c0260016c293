/*
 * Wraps a native data record and exposes its identifier as a Java string and its version as an
 * NVersion. Class loading binds the native functions and registers the type with a factory that
 * builds NDataRecord wrappers, passing NDataFile.class as well. The constructor is
 * package-private, so records are reached from native handles, such as those returned through an
 * NDataFile's record collection.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NVersion;
import com.sun.jna.Native;
import com.sun.jna.ptr.ShortByReference;

public final class NDataRecord extends NObject {
	
	static {
		Native.register(NDataRecord.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return NDataRecord.NDataRecordTypeOf(hType);

			}
		}, NDataRecord.class,
				new NObject.FromHandle() {
					@Override
					public NObject fromHandle(HNObject handle) {
						return new NDataRecord(handle, false);

					}
				}, NDataFile.class);
	}
	
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NDataRecordTypeOf(hType));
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
	
	NDataRecord(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	public String getId() {
		HNStringByReference pId = new HNStringByReference();
		NResult.check(NDataRecordGetId(getHandle(), pId));
		try {
			// The native string is copied into a Java string, then freed in finally so it is
			// released even if conversion throws.
			return NTypes.toString(pId.getValue());
		} finally {
			NTypes.free(pId.getValue());
		}
	}
	
	public NVersion getVersion() {
		ShortByReference pVersion = new ShortByReference();
		NResult.check(NDataRecordGetVersion(getHandle(), pVersion));
		// The native version arrives as a single short, which is passed to NVersion as is.
		return new NVersion(pVersion.getValue());
	}

	static native int NDataRecordTypeOf(HNObjectByReference hType);
	private static native int NDataRecordGetId(HNObject hRecord, HNStringByReference phId);
	private static native int NDataRecordGetVersion(HNObject hRecord, ShortByReference pVersion);
}
