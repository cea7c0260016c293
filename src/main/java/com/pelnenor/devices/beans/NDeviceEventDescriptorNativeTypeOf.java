/*
 * Adapter registered in NTypeMap that forwards type lookups to the descriptor's package-private
 * native typeOf function.
 */
package com.pelnenor.devices.beans;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore.NativeTypeOf;

final class NDeviceEventDescriptorNativeTypeOf implements NativeTypeOf {

	@Override
	public int typeOf(HNObjectByReference type) {
		return NDeviceEventDescriptor.NDeviceEventDescriptorTypeOf(type);
	}

}
