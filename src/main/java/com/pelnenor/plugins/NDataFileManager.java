/*
 * Java side of a native manager for data files: getInstance fetches the manager handle from the
 * native library. Instance methods add files by name or from a directory, remove them, clear the
 * set, and list all loaded files as NDataFile wrappers. Every path argument is converted to a
 * native string that is disposed after the call, and every native result is checked so failures
 * throw.
 */
package com.pelnenor.plugins;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NObjectArray;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

public final class NDataFileManager extends NObject {
	
	static {
		Native.register(NDataFileManager.class, NCore.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference hType) {
				return NDataFileManager.NDataFileManagerTypeOf(hType);

			}
		}, NDataFileManager.class,
				new NObject.FromHandle() {
					@Override
					public NObject fromHandle(HNObject handle) {
						return new NDataFileManager(handle, false);

					}
				}, NDataFile.class);
	}
	
	public static NType nativeTypeOf() {
		HNObjectByReference hType = new HNObjectByReference();
		NResult.check(NDataFileManagerTypeOf(hType));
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
	 * Unlike nativeTypeOf, this wraps with the two-argument fromHandle. If wrapping throws, the
	 * handle from NDataFileManagerGetInstance is released before the error propagates.
	 */
	public static NDataFileManager getInstance() {
		HNObjectByReference hManager = new HNObjectByReference();
		NResult.check(NDataFileManagerGetInstance(hManager));
		HNObject handle = hManager.getValue();
		NDataFileManager manager;
		try {
			manager = NObject.fromHandle(handle, NDataFileManager.class);
		} catch (Throwable e) {
			NObject.unref(handle);
			throw e;
		}
		NObject.unref(null);
		return manager;
	}
	
	NDataFileManager(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}
	
	public void addFile(String file) {
		NStringWrapper wFile = new NStringWrapper(file);
		try {
			NResult.check(NDataFileManagerAddFileN(getHandle(), wFile.getHandle()));
		} finally {
			wFile.dispose();
		}
	}
	
	/**
	 * recursively is passed unchanged to the native call along with the wrapped path.
	 */
	public void addFromDirectory(String path, boolean recursively) {
		NStringWrapper wPath = new NStringWrapper(path);
		try {
			NResult.check(NDataFileManagerAddFromDirectoryN(getHandle(), wPath.getHandle(), recursively));
		} finally {
			wPath.dispose();
		}
	}
	
	public void clear() {
		NResult.check(NDataFileManagerClear(getHandle()));
	}
	
	/**
	 * Gets a native array of file handles and its count, then turns them into an NDataFile[]
	 * through NObjectArray.
	 */
	public NDataFile[] getAllFiles() {
		PointerByReference pArray = new PointerByReference();
		IntByReference pArraySize = new IntByReference();
		NResult.check(NDataFileManagerGetAllFiles(getHandle(), pArray, pArraySize));
		Pointer array = pArray.getValue();
		int arraySize = pArraySize.getValue();
		try {
			// If this constructor throws, array and arraySize still hold the native values, so the
			// outer finally passes them to NObject.unrefArray.
			NObjectArray<NDataFile> nArray = new NObjectArray<NDataFile>(NDataFile.class, array, arraySize);
			// Once nArray holds the array, the locals are cleared so the outer finally calls
			// unrefArray with null and 0 rather than handing over the same handles a second time.
			array = null;
			arraySize = 0;
			try {
				return (NDataFile[])nArray.getObjectArray();
			} finally {
				// nArray is disposed whether or not getObjectArray succeeds.
				nArray.dispose();
			}
		} finally {
			NObject.unrefArray(array, arraySize);
		}
	}
	
	public void removeFile(String file) {
		NStringWrapper wFile = new NStringWrapper(file);
		try {
			NResult.check(NDataFileManagerRemoveFileN(getHandle(), wFile.getHandle()));
		} finally {
			wFile.dispose();
		}
	}
	
	static native int NDataFileManagerTypeOf(HNObjectByReference hType);
	private static native int NDataFileManagerGetInstance(HNObjectByReference phManager);
	private static native int NDataFileManagerGetAllFiles(HNObject hManager, PointerByReference ppFiles, IntByReference pFileCount);
	private static native int NDataFileManagerAddFileN(HNObject hManager, HNString file);
	private static native int NDataFileManagerAddFromDirectoryN(HNObject hManager, HNString path, boolean recursively);
	private static native int NDataFileManagerRemoveFileN(HNObject hManager, HNString file);
	private static native int NDataFileManagerClear(HNObject hManager);
	
}
