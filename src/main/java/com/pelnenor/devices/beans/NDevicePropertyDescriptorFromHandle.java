/*
 * Factory registered in NTypeMap that wraps a raw handle as an NDevicePropertyDescriptor, passing
 * false as incRef.
 */
package com.pelnenor.devices.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NObject.FromHandle;

final class NDevicePropertyDescriptorFromHandle implements FromHandle {

	@Override
	public NObject fromHandle(HNObject handle) {
		return new NDevicePropertyDescriptor(handle, false);
	}

}
