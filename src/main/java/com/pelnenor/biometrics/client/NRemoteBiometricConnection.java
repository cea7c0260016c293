package com.pelnenor.biometrics.client;

import com.pelnenor.biometrics.NBiometricConnection;
import com.pelnenor.biometrics.NBiometricOperation;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NType;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;

import java.util.EnumSet;

/**
 * Base for connections to a remote server; NClusterBiometricConnection is listed when this type is
 * registered. The operations setting is held natively as an int and converted to and from EnumSet
 * through NBiometricOperation.getSet and NTypes.getValue.
 */
public class NRemoteBiometricConnection extends NBiometricConnection {

	static {
		Native.register(NRemoteBiometricConnection.class, NBiometricClient.NATIVE_LIBRARY);
		NTypeMap.add(new NCore.NativeTypeOf() {
			
			@Override
			public int typeOf(HNObjectByReference typeResult) {
				return NRemoteBiometricConnectionTypeOf(typeResult);
			}
		}, NRemoteBiometricConnection.class, new FromHandle() {
			
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NRemoteBiometricConnection(handle, false);
			}
		}, NClusterBiometricConnection.class);
	}

	protected NRemoteBiometricConnection(HNObject handle, boolean incrementRef) {
		super(handle, incrementRef);
	}

	private static native int NRemoteBiometricConnectionGetOperations(HNObject connection, IntByReference value);

	private static native int NRemoteBiometricConnectionSetOperations(HNObject connection, int value);

	static native int NRemoteBiometricConnectionTypeOf(HNObjectByReference typeResult);

	/**
	 * Gets native type of NRemoteBiometricConnection.
	 * 
	 * @return native type
	 */
	public static NType nativeTypeOf() {
		HNObjectByReference typeResult = new HNObjectByReference();
		NResult.check(NRemoteBiometricConnectionTypeOf(typeResult));
		final HNObject hType = typeResult.getValue();
		boolean error = true;
		try {
			NType type = NObject.fromHandle(hType, true, true, NType.class);
			error = false;
			return type;
		} finally {
			// The handle is released only when wrapping it failed
			NObject.unref(error ? hType : null);
		}
	}

	/**
	 * Gets biometric operations that must be performed by remote client/server.
	 * 
	 * @return Operations that must be performed by remote client/server.
	 */
	public final EnumSet<NBiometricOperation> getOperations() {
		IntByReference value = new IntByReference();
		NResult.check(NRemoteBiometricConnectionGetOperations(getHandle(), value));
		// The set is built from the native int on each call. To change the operations, pass a set
		// to setOperations.
		return NBiometricOperation.getSet(value.getValue());
	}

	/**
	 * Sets biometric operations that must be performed by remote client/server.
	 * 
	 * @see #getOperations()
	 * @param value
	 *            Operations that must be performed by remote client/server.
	 */
	public final void setOperations(EnumSet<NBiometricOperation> value) {
		// Null is rejected before the handle is used. An empty EnumSet is allowed and goes through
		// the same conversion as any other set.
		if (value == null) throw new NullPointerException();
		NResult.check(NRemoteBiometricConnectionSetOperations(getHandle(), NTypes.getValue(value)));
	}
}
