package com.pelnenor.biometrics;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypeMap;
import com.sun.jna.Native;
import com.sun.jna.ptr.ByteByReference;

/**
 * Base of the attribute objects detected in a biometric sample (NLAttributes, NEAttributes,
 * NFAttributes, NSAttributes). The subclasses narrow getOwner() to their biometric.
 */
public class NBiometricAttributes extends NObject {

	static {
		Native.register(NBiometricAttributes.class, NBiometrics.NATIVE_LIBRARY);
		// Registers the native type with a factory that wraps handles as NBiometricAttributes; the
		// subclasses are registered along with it.
		NTypeMap.add(new NCore.NativeTypeOf() {
			@Override
			public int typeOf(HNObjectByReference typeRef) {
				return NBiometricAttributesTypeOf(typeRef);
			}
		}, NBiometricAttributes.class, new FromHandle() {
			@Override
			public NObject fromHandle(HNObject handle) {
				return new NBiometricAttributes(handle, false);
			}
		}, NLAttributes.class, NEAttributes.class, NFAttributes.class, NSAttributes.class);
	}

	static native int NBiometricAttributesTypeOf(HNObjectByReference typeRef);

	private static native int NBiometricAttributesGetQuality(HNObject handle, ByteByReference value);

	NBiometricAttributes(HNObject handle, boolean takeOwnership) {
		super(handle, takeOwnership);
	}

	public byte getQuality() {
		ByteByReference value = new ByteByReference();
		NResult.check(NBiometricAttributesGetQuality(getHandle(), value));
		return value.getValue();
	}

}
