/*
 * Wraps a native SQLite-backed biometric connection object. The static block binds the native
 * functions and registers a type mapping, so native handles of this type can be turned into
 * instances. Public constructors first build a native object through one of the create helpers and
 * then wrap the returned handle. The file-name accessors read and write the database path on that
 * handle via getHandle.
 */
package com.pelnenor.biometrics.client;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NStringWrapper;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.jna.ptr.HNStringByReference;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

/**
 * Represents connection to a specified SQLite database.
 */
public final class NSQLiteBiometricConnection extends NDatabaseBiometricConnection {

	static {
		Native.register(NSQLiteBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);
		// Registers the type hook together with the factory that wraps an existing handle, so
		// generic code holding a handle of this native type can build an
		// NSQLiteBiometricConnection from it.
		NTypeMap.add(new NSQLiteBiometricConnectionNativeTypeOf(), NSQLiteBiometricConnection.class, new NSQLiteBiometricConnectionFromHandle());
	}

	private static native int NSQLiteBiometricConnectionCreate(HNObjectByReference h);
	private static native int NSQLiteBiometricConnectionCreateWithFileNameN(HNString fileName, HNObjectByReference h);
	static native int NSQLiteBiometricConnectionTypeOf(HNObjectByReference h);
	private static native int NSQLiteBiometricConnectionGetFileName(HNObject handle, HNStringByReference value);
	private static native int NSQLiteBiometricConnectionSetFileNameN(HNObject handle, HNString value);

	private static HNObject create() {
		HNObjectByReference handle = new HNObjectByReference();
		NResult.check(NSQLiteBiometricConnectionCreate(handle));
		return handle.getValue();
	}

	/**
	 * The Java string is copied into a temporary native string. The finally block disposes it on
	 * every path, including when the create call fails, so only the new connection handle outlives
	 * this method.
	 */
	private static HNObject create(String fileName) {
		NStringWrapper nFileName = new NStringWrapper(fileName);
		try {
			HNObjectByReference handle = new HNObjectByReference();
			NResult.check(NSQLiteBiometricConnectionCreateWithFileNameN(nFileName.getHandle(), handle));
			return handle.getValue();
		} finally {
			nFileName.dispose();
		}
	}

	public NSQLiteBiometricConnection() {
		this(create(), true);
	}

	/**
	 * Package-private wrapper for an existing handle: both public constructors pass true for
	 * incRef, while the from-handle factory passes false.
	 */
	NSQLiteBiometricConnection(HNObject handle, boolean incRef) {
		super(handle, incRef);
	}

	/**
	 * SQLite biometric connection constructor.
	 * @param fileName File name to be used as database.
	 *
	 */
	public NSQLiteBiometricConnection(String fileName) {
		this(create(fileName), true);
	}

	public static NType nativeTypeOf() {
		HNObjectByReference typeRef = new HNObjectByReference();
		NResult.check(NSQLiteBiometricConnectionTypeOf(typeRef));
		HNObject typeHandle = typeRef.getValue();
		// Stays true until fromHandle returns, so if wrapping throws, the finally block unrefs the
		// type handle instead of dropping it.
		boolean release = true;
		try {
			NType type = fromHandle(typeHandle, true, release, NType.class);
			release = false;
			return type;
		} finally {
			if (release) {
				unref(typeHandle);
			}
		}
	}

	public String getFileName() {
		HNStringByReference value = new HNStringByReference();
		NResult.check(NSQLiteBiometricConnectionGetFileName(getHandle(), value));
		// The finally block frees the native string returned by the getter even if converting it
		// to a Java string throws.
		try {
			return NTypes.toString(value.getValue());
		} finally {
			NTypes.free(value.getValue());
		}
	}

	public void setFileName(String fileName) {
		NStringWrapper nFileName = new NStringWrapper(fileName);
		try {
			NResult.check(NSQLiteBiometricConnectionSetFileNameN(getHandle(), nFileName.getHandle()));
		} finally {
			nFileName.dispose();
		}
	}

}
