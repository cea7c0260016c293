/*
 * Bridges the native reset callback to the listener's resetValue. It recovers the CallbackParam
 * from the any pointer, wraps the device handle as an NDevice and resolves the target descriptor.
 * It then builds an event from the descriptor and device only, with no values array.
 */
package com.pelnenor.devices.beans;

import com.pelnenor.devices.NDevice;
import com.pelnenor.devices.beans.event.NDevicePropertyDescriptorEvent;
import com.pelnenor.devices.beans.event.NDevicePropertyDescriptorListener;
import com.pelnenor.jna.HNObject;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NTypes.CallbackParam;
import com.sun.jna.Pointer;

final class NDevicePropertyDescriptorResetValueHandler implements NDevicePropertyDescriptorResetValueCallback {

	@Override
	public int invoke(HNObject descriptorHandle, HNObject deviceHandle, Pointer reason, Pointer any) {
		try {
			CallbackParam callbackParam = (CallbackParam) NTypes.getObjectFromPointer(any);
			NDevice device = NObject.fromHandle(deviceHandle, false, true, NDevice.class);
			NDevicePropertyDescriptorEvent event = new NDevicePropertyDescriptorEvent(callbackParam.getTarget(descriptorHandle, NDevicePropertyDescriptor.class), device);
			((NDevicePropertyDescriptorListener) callbackParam.getListener()).resetValue(event);
			return 0;
		} catch (Throwable th) {
			// Throwables are reported through NResult.setLastError rather than thrown across the
			// native boundary; 0 signals success.
			return NResult.setLastError(th);
		}
	}

}
