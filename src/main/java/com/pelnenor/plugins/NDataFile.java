/*
 * Wraps a native data file object and exposes its file name and its records. Loading the class
 * binds the native functions before the type map registration, since the registered callback calls
 * NDataFileTypeOf. Each wrapper creates one record collection in its constructor and returns that
 * same instance from every getRecords call.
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
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NDataFile extends NObject {
	
	static {
		Native.register(NDataFile.class, NCore.NATIVE_LIBRARY);
		// Registers the type lookup and the handle factory, so native handles of this type become
		// NDataFile wrappers.
		// Supplies the native type of NDataFile to the type map.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return NDataFile.NDataFileTypeOf(hType);

			}
		}, NDataFile.class,
				new NObject.FromHandle() {
					@Override
					public NObject fromHandle(HNObject handle) {
						// The factory passes incrementRef as false, so the constructor is told not
						// to add a reference to the handle it wraps.
						return new NDataFile(handle, false);

					}
				}, NDataRecord.class);
	}
	
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NDataFileTypeOf(hType));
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
	
	private NDataFile$RecordCollection records;
	
	NDataFile(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
		// The collection is built once per wrapper with this file as owner, so every getRecords
		// call hands out the same collection.
		records = new NDataFile$RecordCollection(this);
	}
	
	public String getFileName() {
		HNStringByReference pFileName = new HNStringByReference();
		NResult.check(NDataFileGetFileName(getHandle(), pFileName));
		// The native string is freed in finally after conversion, so it is released even when
		// conversion throws.
		try {
			return NTypes.toString(pFileName.getValue());
		} finally {
			NTypes.free(pFileName.getValue());
		}
	}
	
	public NDataFile$RecordCollection getRecords() {
		return records;
	}

	static native int NDataFileTypeOf(HNObjectByReference hType);
	static native int NDataFileGetRecord(HNObject hDataFile, int index, HNObjectByReference phRecord);
	static native int NDataFileGetRecordCount(HNObject hDataFile, IntByReference pRecordCount);
	static native int NDataFileGetRecords(HNObject hDataFile, PointerByReference ppRecords, IntByReference pRecordCount);
	private static native int NDataFileGetFileName(HNObject hDataFile, HNStringByReference phFileName);
	
}
