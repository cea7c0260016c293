/*
 * Bridges the native get-value callback to the Java listener. It decodes the any pointer into the
 * CallbackParam set up by NTypes.createCallback and wraps the device handle as an NDevice. It
 * resolves the target descriptor, wraps the values buffer as an ObjectArray, then calls the
 * listener's getValue with an event built from these.
 */
package com.pelnenor.devices.beans;

import com.pelnenor.devices.NDevice;
import com.pelnenor.devices.beans.event.NDevicePropertyDescriptorEvent;
import com.pelnenor.devices.beans.event.NDevicePropertyDescriptorListener;
import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ObjectArray;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.pelnenor.lang.NObject;
import com.pelnenor.lang.NResult;
import com.pelnenor.lang.NTypes;
import com.pelnenor.lang.NTypes.CallbackParam;
import com.sun.jna.Pointer;

final class NDevicePropertyDescriptorGetValueHandler implements NDevicePropertyDescriptorGetValueCallback {

	@Override
	public int invoke(HNObject descriptorHandle, HNObject deviceHandle, Pointer values, NativeSize valuesCount, int oldDataCount, BooleanByReference reportValueAsChanged, Pointer any) {
		try {
			CallbackParam callbackParam = (CallbackParam) NTypes.getObjectFromPointer(any);
			NDevice device = NObject.fromHandle(deviceHandle, false, true, NDevice.class);
			// The ObjectArray exists only for the listener call; finally disposes it even if the
			// listener throws.
			ObjectArray oldDataArray = new ObjectArray(values, oldDataCount, false, false);
			try {
				NDevicePropertyDescriptorEvent event = new NDevicePropertyDescriptorEvent(callbackParam.getTarget(descriptorHandle, NDevicePropertyDescriptor.class), device, oldDataArray.getObjectArray());
				((NDevicePropertyDescriptorListener) callbackParam.getListener()).getValue(event);
				return 0;
			} finally {
				oldDataArray.dispose();
			}
		} catch (Throwable th) {
			// Any throwable, including a failed cast, becomes an error code through
			// NResult.setLastError instead of propagating into native code. A return of 0 means
			// success.
			return NResult.setLastError(th);
		}
	}

}
