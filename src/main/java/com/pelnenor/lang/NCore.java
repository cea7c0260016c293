package com.pelnenor.lang;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.pelnenor.jna.HNCallback;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.event.ErrorSuppressedEvent;
import com.pelnenor.lang.event.ErrorSuppressedListener;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.W32APIOptions;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class NCore {

	/**
	 * Base name used both for the JNA library lookup and for System.loadLibrary when JNA resolved
	 * no absolute file.
	 */
	public static final String DLL_NAME = "NCore";

	static native int NCoreTypeOf(HNObjectByReference phType);

	private static native int NModuleRegister(Pointer pModule, HNObjectByReference phModule);

	static native int NErrorSuppressedCallbackTypeOf(HNObjectByReference phType);
	private static native int NCoreAddErrorSuppressed(HNCallback phHandler);
	private static native int NCoreRemoveErrorSuppressed(HNCallback phHandler);

	private static ClassLoader[] classLoaders;

	static {
		try {
			WCHAR_API = Platform.isWindows();
			if (NCore.WCHAR_API) {
				API_OPTIONS = W32APIOptions.UNICODE_OPTIONS;
			} else {
				API_OPTIONS = W32APIOptions.ASCII_OPTIONS;
			}

			// The API options chosen above must be set before this lookup, because they are passed
			// to the library instance here.
			NATIVE_LIBRARY = NativeLibrary.getInstance(DLL_NAME, NCore.API_OPTIONS);
			// Binds every native method declared in this class to the loaded library. Any missing
			// symbol fails class initialization.
			Native.register(NCore.class, NCore.NATIVE_LIBRARY);

			// Also loads the library through the JVM's own loader. The exact file JNA resolved is
			// used when it is known, and plain name lookup is the fallback.
			if (NCore.NATIVE_LIBRARY.getFile() != null && NCore.NATIVE_LIBRARY.getFile().isAbsolute()) {
				System.load(NCore.NATIVE_LIBRARY.getFile().getAbsolutePath());
			} else {
				System.loadLibrary(DLL_NAME);
			}
		} catch (Throwable t) {
			// Any load failure leaves the class unusable. Later accesses then fail with
			// NoClassDefFoundError.
			throw new ExceptionInInitializerError(t);
		}
		// Order matters: the context loader is tried first and the system loader second. forName
		// returns the first class that loads.
		classLoaders = new ClassLoader[] { Thread.currentThread().getContextClassLoader(), ClassLoader.getSystemClassLoader() };
		// Kept in a static final field so the callback object stays reachable for as long as
		// native code may call it.
		errorSuppressedCallback = new NErrorSuppressedCallback() {
			@Override
			public int invoke(int error, HNObject obj, Pointer pvParam) {
				int ret = 0;
				try {
					@SuppressWarnings("unchecked")
					ErrorSuppressedListener listener = (ErrorSuppressedListener) ((NTypes.CallbackParam) NTypes.getObjectFromPointer(pvParam)).getListener();
					listener.errorSuppressed(new ErrorSuppressedEvent(NCore.class, NError.get(error, obj)));
				} catch (Throwable th) {
					// Exceptions never cross into native code; they become an error code instead.
					// Zero means the listener ran without throwing.
					ret = NResult.setLastError(th);
				}
				return ret;
			}
		};
		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NCoreTypeOf(phType);
			}
		}, NCore.class);
		// Maps the listener interface to the native callback type and the shared callback
		// instance.
		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference phType) {
				return NErrorSuppressedCallbackTypeOf(phType);
			}
		}, ErrorSuppressedListener.class, NCore.errorSuppressedCallback);
	}

	/**
	 * These are checked only in setContext, and only logged when missing, never enforced.
	 */
	private static final String[] REQUIRED_PERMISSIONS = {
			"android.permission.ACCESS_WIFI_STATE",
			"android.permission.CHANGE_WIFI_STATE",
			"android.permission.BLUETOOTH",
			"android.permission.BLUETOOTH_ADMIN",
			"android.permission.READ_PHONE_STATE",
			"android.permission.CAMERA",
			"android.permission.WRITE_SETTINGS",
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.INTERNET",
			"android.permission.WAKE_LOCK"
	};

	static final boolean WCHAR_API;
	static Map<?, ?> API_OPTIONS;

	public static final NativeLibrary NATIVE_LIBRARY;

	private static final NErrorSuppressedCallback errorSuppressedCallback;

	interface NErrorSuppressedCallback extends NCallback {

		/**
		 * Called when the native library suppresses an error.
		 *
		 * @param result suppressed error code.
		 * @param object currently executing object.
		 * @param pvParam custom parameter.
		 * @return zero on success.
		 */
		int invoke(int result, HNObject object, Pointer pvParam);

	}

	public interface NativeTypeOf {

		int typeOf(HNObjectByReference phTypeidValue);

	}

	private NCore() { }

	private static native int NFill(Pointer pBlock, byte cFiller_, NativeSize nSize);

	private static native void NFree(Pointer pBlock);

	private static native void NFreeEx(Pointer pBlock, int blockType);

	private static native int NAlloc(NativeSize nSize, PointerByReference ppBlock);

	private static native int NReAlloc(PointerByReference ppBlock, NativeSize nSize);

	private static native int NCAlloc(NativeSize nSize, PointerByReference ppBlock);

	private static native int NCompare(Pointer pv1, Pointer pv2, NativeSize nSize, IntByReference pnCompare);

	private static native int NCopy(Pointer pvSrc, Pointer pvDst, NativeSize nSize);

	private static native int NMove(Pointer pvSrc, Pointer pvDst, NativeSize nSize);

	private static native int NCoreModuleOf(HNObjectByReference phModule);

	private static native int NCoreOnThreadExit();

	private static native int NCoreOnExitEx(boolean bTerminate);

	/**
	 * Adds a {@link ErrorSuppressedListener}
	 *
	 * @param listener an event listener.
	 */
	public static void addErrorSuppressedListener(ErrorSuppressedListener listener) {
		// A fresh handle is built for every call and freed in finally whether or not registration
		// succeeds.
		HNCallback hHandler = NTypes.createCallback(errorSuppressedCallback, null, listener);
		try {
			NResult.check(NCoreAddErrorSuppressed(hHandler));
		} finally {
			NTypes.free(hHandler);
		}
	}

	/**
	 * Allocates a memory block.
	 * 
	 * @param size bytes to allocate.
	 * @return a pointer to the allocated space.
	 */
	public static Pointer alloc(int size) {
		// Widened to long, so a negative int still reaches the size check.
		return alloc((long) size);
	}

	/**
	 * Allocates a memory block.
	 * 
	 * @param size bytes to allocate.
	 * @return a pointer to the allocated space.
	 */
	public static Pointer alloc(long size) {
		// Rejected here because NativeSize would otherwise carry a negative count to native code.
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		PointerByReference ppBlock = new PointerByReference();
		NResult.check(NAlloc(new NativeSize(size), ppBlock));
		return ppBlock.getValue();
	}

	/**
	 * Allocates a block of memory and initializes it so that all bits are set to zero.
	 * 
	 * @param size bytes to allocate
	 * @return a pointer to the allocated space.
	 */
	public static Pointer calloc(int size) {
		return calloc((long) size);
	}

	/**
	 * Allocates a block of memory and initializes it so that all bits are set to zero.
	 * 
	 * @param size bytes to allocate
	 * @return a pointer to the allocated space.
	 */
	public static Pointer calloc(long size) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		PointerByReference ppBlock = new PointerByReference();
		NResult.check(NCAlloc(new NativeSize(size), ppBlock));
		return ppBlock.getValue();
	}

	/**
	 * Checks that the given permission is granted to the caller or to this application. Throws an exception if not.
	 *
	 * @param permission permission to be checked
	 * @throws SecurityException if permission "permission" is denied
	 * @throws NullPointerException if {@code permission} is {@code null}
	 */
	public static void checkPermission(String permission) {
		if (permission == null) {
			throw new NullPointerException("value");
		}
		// Uses the context returned by getContext, so setContext has to have supplied one first.
		if (getContext().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
			throw new SecurityException(String.format("%s permission is denied", permission));
		}
	}

	/**
	 * Clears a memory block. Copies the value 0 into each of the first n bytes of the memory pBuffer.
	 *
	 * @param pBuffer pointer to buffer to clear
	 * @param size the number of bytes to be cleared
	 */
	public static void clear(Pointer pBuffer, int size) {
		clear(pBuffer, (long) size);
	}

	/**
	 * Clears a memory block. Copies the value 0 into each of the first n bytes of the memory pBuffer.
	 *
	 * @param pBuffer pointer to buffer to clear
	 * @param size number of bytes to be cleared
	 */
	public static void clear(Pointer pBuffer, long size) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		// Clearing is a fill with zero bytes.
		NResult.check(NFill(pBuffer, (byte) 0, new NativeSize(size)));
	}

	/**
	 * Compares two blocks of memory.
	 * 
	 * @param pv1 first memory block
	 * @param pv2 second memory block
	 * @param size bytes to compare
	 * @return numeric value indicating of the comparison:
	 *  <ul>
	 *      <li>A return value less than zero indicates pv1 less than pv2.</li>
	 *      <li>A return value of zero indicates pv1 identical to pv2.</li>
	 *      <li>A return value greater than zero indicates pv1 greater than pv2.</li>
	 *  </ul>
	 */
	public static int compare(Pointer pv1, Pointer pv2, int size) {
		return compare(pv1, pv2, (long)size);
	}

	/**
	 * Compares two blocks of memory.
	 * 
	 * @param pv1 first memory block
	 * @param pv2 second memory block
	 * @param size bytes to compare
	 * @return numeric value indicating of the comparison:
	 *  <ul>
	 *      <li>A return value less than zero indicates pv1 less than pv2.</li>
	 *      <li>A return value of zero indicates pv1 identical to pv2.</li>
	 *      <li>A return value greater than zero indicates pv1 greater than pv2.</li>
	 *  </ul>
	 */
	public static int compare(Pointer pv1, Pointer pv2, long size) {
		IntByReference pnCompare = new IntByReference();
		NResult.check(NCompare(pv1, pv2, new NativeSize(size), pnCompare));
		return pnCompare.getValue();
	}

	/**
	 * Copies characters between buffers. Copies n bytes from memory area pvSrc to memory area pvDst. If the source and destination overlap, the behavior of memcpy is undefined. Use
	 * {@link #move(Pointer, Pointer, int)} to handle overlapping regions.
	 * 
	 * @param pvSrc pointer to source
	 * @param pvDst pointer to destination
	 * @param size number of bytes to copy
	 */
	public static void copy(Pointer pvSrc, Pointer pvDst, int size) {
		copy(pvSrc, pvDst, (long) size);
	}

	/**
	 * Copies characters between buffers. Copies n bytes from memory area pvSrc to memory area pvDst. If the source and destination overlap, the behavior of memcpy is undefined. Use
	 * {@link #move(Pointer, Pointer, long)} to handle overlapping regions.
	 * 
	 * @param pvSrc pointer to source
	 * @param pvDst pointer to destination
	 * @param size number of bytes to copy
	 */
	public static void copy(Pointer pvSrc, Pointer pvDst, long size) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		NResult.check(NCopy(pvSrc, pvDst, new NativeSize(size)));
	}

	/**
	 * Fills a block of memory
	 * 
	 * @param pBlock pointer to start of block to fill
	 * @param cFiller character value to fill with
	 * @param size number of bytes to fill with
	 */
	public static void fill(Pointer pBlock, byte cFiller, int size) {
		fill(pBlock, cFiller, (long) size);
	}

	/**
	 * Fills a block of memory
	 * 
	 * @param pBlock pointer to start of block to fill
	 * @param cFiller character value to fill with
	 * @param size number of bytes to fill with
	 */
	public static void fill(Pointer pBlock, byte cFiller, long size) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		NResult.check(NFill(pBlock, cFiller, new NativeSize(size)));
	}

	/**
	 * The false argument loads a class without running its static initializers, so scanning the
	 * APK triggers no side effects. Any Throwable, including linkage errors, moves on to the next
	 * loader. Returns null when no loader succeeds.
	 */
	private static Class<?> forName(String name) {
		for (ClassLoader cl : classLoaders) {
			try {
				return Class.forName(name, false, cl);
			} catch (Throwable ignored) {
			}
		}
		return null;
	}

	/**
	 * Frees a memory block
	 * 
	 * @param pBlock pointer to start of block to free
	 */
	public static void free(Pointer pBlock) {
		NFree(pBlock);
	}

	/**
	 * Frees a memory block allocated with specified memory type.
	 * 
	 * @param pBlock pointer to start of block to free
	 * @param blockType type of allocation to free corresponding to the type that was used in the allocation
	 */
	public static void free(Pointer pBlock, NMemoryType blockType) {
		// A null blockType throws NullPointerException before native code is reached.
		NFreeEx(pBlock, blockType.getValue());
	}

	private static Set<String> getClasses() throws IOException {
		Set<String> classes = new HashSet<String>();
		if (getContext() == null) {
			throw new NullPointerException("context");
		}
		// Reads every class name listed in the application's APK.
		DexFile apkFile = new DexFile(getContext().getPackageCodePath());
		try {
			if (apkFile != null) {
				Enumeration<String> e = apkFile.entries();
				while (e.hasMoreElements()) {
					classes.add(e.nextElement());
				}
			}
		} finally {
			apkFile.close();
		}
		return classes;
	}

	public static Context getContext() {
		return NCoreJNI.getContext();
	}

	/**
	 * Returns the types in the application package that are assignable to the specified class, excluding the class itself.
	 *
	 * @param parent parent class
	 * @return set of child types
	 * @throws IOException if there is an I/O error fetching classes from APK file
	 */
	public static <T> Set<Class<? extends T>> getSubTypesOf(Class<T> parent) throws IOException {
		Set<Class<? extends T>> types = new HashSet<Class<? extends T>>();
		Set<String> classes = getClasses();
		for (String className : classes) {
			@SuppressWarnings("unchecked")
			Class<? extends T> type = (Class<? extends T>) forName(className);
			// Classes that fail to load are skipped. Only assignability is tested, so interfaces
			// and abstract types are included. The parent itself is excluded by name.
			if (type != null && parent.isAssignableFrom(type) && !parent.getName().equals(type.getName())) {
				types.add(type);
			}
		}
		return types;
	}

	/**
	 * Moves a block of memory, even if the regions overlap. Copies n bytes from block pvSrc to block pvDst. Note The destination pvDst must be writable.
	 *
	 * @param pvSrc pointer to source block
	 * @param pvDst pointer to destination block
	 * @param size number of bytes to move
	 */
	public static void move(Pointer pvSrc, Pointer pvDst, int size) {
		move(pvSrc, pvDst, (long) size);
	}

	/**
	 * Moves a block of memory, even if the regions overlap. Copies n bytes from block pvSrc to block pvDst. Note The destination pvDst must be writable.
	 *
	 * @param pvSrc pointer to source block
	 * @param pvDst pointer to destination block
	 * @param size number of bytes to move
	 */
	public static void move(Pointer pvSrc, Pointer pvDst, long size) {
		if (size < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		NResult.check(NMove(pvSrc, pvDst, new NativeSize(size)));
	}

	public static NType nErrorSuppressedCallbackNativeTypeOf() {
		NType value = null;
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NErrorSuppressedCallbackTypeOf(phType));
		HNObject object = phType.getValue();
		try {
			value = (NType) NObject.fromHandle(object, true, true, NType.class);
			// Cleared after a successful wrap so the finally block releases the raw handle only
			// when fromHandle throws.
			object = null;
		} finally {
			NObject.unref(object);
		}
		return value;
	}

	public static NModule nativeModuleOf() {
		NModule value = null;
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NCoreModuleOf(phType));
		HNObject object = phType.getValue();
		try {
			// Same ownership pattern: the handle is unreferenced only if wrapping fails.
			value = (NModule) NObject.fromHandle(object, true, true, NModule.class);
			object = null;
		} finally {
			NObject.unref(object);
		}
		return value;
	}

	public static NType nativeTypeOf() {
		NType value = null;
		HNObjectByReference phType = new HNObjectByReference();
		NResult.check(NCoreTypeOf(phType));
		HNObject object = phType.getValue();
		try {
			// Same ownership pattern: the handle is unreferenced only if wrapping fails.
			value = (NType) NObject.fromHandle(object, true, true, NType.class);
			object = null;
		} finally {
			NObject.unref(object);
		}
		return value;
	}

	/**
	 * Reallocates a memory block.
	 * 
	 * @param pBlock to point to the beginning of the memory block
	 * @param newSize bytes to allocate.
	 * @return a pointer to the allocated space.
	 */
	public static Pointer realloc(Pointer pBlock, int newSize) {
		return realloc(pBlock, (long) newSize);
	}

	/**
	 * Reallocates a memory block.
	 * 
	 * @param pBlock to point to the beginning of the memory block
	 * @param newSize bytes to allocate.
	 * @return a pointer to the allocated space.
	 */
	public static Pointer realloc(Pointer pBlock, long newSize) {
		if (pBlock == null) {
			throw new NullPointerException("pBlock");
		}
		if (newSize < 0) {
			throw new IllegalArgumentException("size is less than zero");
		}
		// Seeded with the current block. Native code writes back the resulting address, and the
		// caller must use the returned pointer rather than pBlock afterward.
		PointerByReference ppBlock = new PointerByReference(pBlock);
		NResult.check(NReAlloc(ppBlock, new NativeSize(newSize)));
		return ppBlock.getValue();
	}

	/**
	 * Registers a native module.
	 * 
	 * @param hModule module handle.
	 * @return handle of the registered module.
	 */
	public static HNObject registerModule(Pointer hModule) {
		HNObjectByReference phModule = new HNObjectByReference();
		NResult.check(NModuleRegister(hModule, phModule));
		// Returned as a raw handle, not wrapped in an NObject like the module returned by
		// nativeModuleOf.
		return phModule.getValue();
	}

	/**
	 * Removes a {@link ErrorSuppressedListener}
	 *
	 * @param listener an event listener.
	 */
	public static void removeErrorSuppressedListener(ErrorSuppressedListener listener) {
		// Builds its own handle from the same shared callback and the given listener, then frees
		// it after the call.
		HNCallback hHandler = NTypes.createCallback(errorSuppressedCallback, null, listener);
		try {
			NResult.check(NCoreRemoveErrorSuppressed(hHandler));
		} finally {
			NTypes.free(hHandler);
		}
	}

	public static void setContext(Context context) {
		if (context == null) {
			throw new NullPointerException("value");
		}
		// Only an Activity or Service is accepted; an Application or other Context is rejected.
		if (!(context instanceof Activity || context instanceof Service)) {
			throw new IllegalArgumentException("Context argument must be Activity or Service");
		}
		// Handed over before the permission loop, because checkPermission looks the context up
		// through getContext.
		NCoreJNI.setContext(context, context.getAssets());
		for (String permission : REQUIRED_PERMISSIONS) {
			try {
				NCore.checkPermission(permission);
			} catch (Exception e) {
				Log.e(NCore.class.getSimpleName(), "Error: permission \"" + permission + "\" was not granted. Please make sure this permission is defined in AndroidManifest.xml file.");
			}
		}
	}

	/**
	 * Clears the registered type map and notifies the native library that the process is exiting.
	 */
	public static synchronized void shutdown() {
		// The type map is cleared before the native exit call. If that call fails, the map stays
		// empty anyway.
		NTypeMap.clear();
		// Synchronized with shutdownThread, so the two native exit calls never run at the same
		// time.
		NResult.check(NCoreOnExitEx(false));
	}

	public static synchronized void shutdownThread() {
		// Notifies the native library that the calling thread is exiting.
		NResult.check(NCoreOnThreadExit());
	}

}
