/*
 * Adapter registered in NTypeMap that forwards type lookups to the property descriptor's
 * package-private native typeOf function.
 */
package com.pelnenor.devices.beans;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;

final class NDevicePropertyDescriptorNativeTypeOf implements NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference type) {
		return NDevicePropertyDescriptor.NDevicePropertyDescriptorTypeOf(type);
	}

}
