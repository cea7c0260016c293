/*
 * Wraps a native connection object that carries a name and is owned by an NBiometricEngine.
 * Reading the name copies a native string into Java and then frees it. Writing it goes through a
 * temporary native string wrapper that is disposed after the call. Both paths check the native
 * result code with NResult.check, and the static block binds the natives and registers a factory
 * with NTypeMap that wraps handles without taking ownership.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;
import com.pelnenor.lang.NObject.FromHandle;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.pelnenor.util.NExpandableObject;
import com.sun.jna.Native;

/**
 * Provides all connection information for biometric engine.
 */
public class NBiometricConnection extends NExpandableObject {

	static {
		Native.register(NBiometricConnection.class, NBiometrics.NATIVE_LIBRARY);

		NTypeMap.add(new NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference handle) {
				return NBiometricConnectionTypeOf(handle);
			}
		}, NBiometricConnection.class, new FromHandle() {

			@Override
			public NBiometricConnection fromHandle(HNObject handle) {
				return new NBiometricConnection(handle, false);
			}

		}, NBiometricEngine.class);
	}

	/**
	 * The constructor is protected, so subclasses pass their handle and ownership flag straight
	 * through to NExpandableObject.
	 */
	protected NBiometricConnection(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	private static native int NBiometricConnectionGetName(HNObject handle, HNStringByReference name);

	private static native int NBiometricConnectionSetNameN(HNObject handle, HNString name);

	// ===========================================================
	// Public API
	// ===========================================================

	/**
	 * For internal use only.
	 */
	static native int NBiometricConnectionTypeOf(HNObjectByReference typePtr);

	public static NType nativeTypeOf() {
		final HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NBiometricConnectionTypeOf(handle));
		HNObject h = handle.getValue();
		NType type;
		// If wrapping the type handle throws, unref releases it before the exception is rethrown.
		try {
			type = fromHandle(h, true, true, NType.class);
		} catch (Throwable e) {
			unref(h);
			throw e;
		}
		unref(null);
		return type;
	}

	/**
	 * Gets connection name.
	 *
	 * @return Connection name.
	 */
	public final String getName() {
		HNStringByReference handle = new HNStringByReference();
		NResult.check(NBiometricConnectionGetName(getHandle(), handle));
		try {
			// The finally frees the native string even if conversion to a Java String throws.
			return NTypes.toString(handle.getValue());
		} finally {
			NTypes.free(handle.getValue());
		}
	}

	@Override
	public final NBiometricEngine getOwner() {
		// Throws ClassCastException if an owner exists but is not an NBiometricEngine.
		return (NBiometricEngine) super.getOwner();
	}

	/**
	 * Sets connection name.
	 *
	 * @param value New connection name.
	 */
	public final void setName(String value) {
		NStringWrapper handle = new NStringWrapper(value);
		// dispose in the finally releases the temporary native string whether or not the native
		// setter reports an error.
		try {
			NResult.check(NBiometricConnectionSetNameN(getHandle(), handle.getHandle()));
		} finally {
			handle.dispose();
		}
	}
}
