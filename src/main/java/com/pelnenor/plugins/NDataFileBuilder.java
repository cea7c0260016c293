/*
 * Assembles records into a new native data file and writes it to disk. The public constructor asks
 * the native library for a fresh builder handle; callers then append records one at a time and
 * call saveToFile with a target path. Each native result passes through NResult.check, so a failed
 * call throws instead of returning a code.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;

public final class NDataFileBuilder extends NObject {

	static {
		Native.register(NDataFileBuilder.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return NDataFileBuilder.NDataFileBuilderTypeOf(hType);

			}
		}, NDataFileBuilder.class,
				new NObject.FromHandle() {
					@Override
					public NObject fromHandle(HNObject handle) {
						return new NDataFileBuilder(handle, false);

					}
				}, NDataRecord.class);
	}
	
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NDataFileBuilderTypeOf(hType));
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
	
	/**
	 * Static because it runs inside the super(...) argument, before the object exists; a failed
	 * create throws before any wrapper is built.
	 */
	private static HNObject create() {
		HNObjectByReference hBuilder = new HNObjectByReference();
		NResult.check(NDataFileBuilderCreate(hBuilder));
		return hBuilder.getValue();
	}
	
	public NDataFileBuilder() {
		super(create(), true);
	}
	
	NDataFileBuilder(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}
	
	public void appendRecord(NDataRecord record) {
		// Null is rejected on the Java side, before record.getHandle would be dereferenced.
		if (record == null) {
			throw new NullPointerException("record");
		}
		NResult.check(NDataFileBuilderAppendRecord(getHandle(), record.getHandle()));
	}
	
	public void saveToFile(String fileName) {
		// The path is wrapped as a native string for the call and disposed in finally, even when
		// the write fails.
		NStringWrapper wFileName = new NStringWrapper(fileName);
		try {
			NResult.check(NDataFileBuilderWriteToFileN(getHandle(), wFileName.getHandle()));
		} finally {
			wFileName.dispose();
		}
	}
	
	private static native int NDataFileBuilderCreate(HNObjectByReference phBuilder);
	static native int NDataFileBuilderTypeOf(HNObjectByReference hType);
	private static native int NDataFileBuilderAppendRecord(HNObject hBuilder, HNObject hRecord);
	private static native int NDataFileBuilderWriteToFileN(HNObject hBuilder, HNString fileName);

}
