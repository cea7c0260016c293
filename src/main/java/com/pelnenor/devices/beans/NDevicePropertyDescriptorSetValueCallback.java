/*
 * Native signature for the set-value callback: descriptor and device handles, a value buffer with
 * counts, an array flag, a parameter type pointer and user data.
 */
package com.pelnenor.devices.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NativeSize;
import com.sun.jna.Pointer;

interface NDevicePropertyDescriptorSetValueCallback extends NCallback {
	int invoke(HNObject descriptorHandle, HNObject deviceHandle, Pointer oldValue, NativeSize oldValueCount,  int newValueCount, boolean isArray, Pointer parameterType, Pointer any);
}
