/*
 * Native signature for the get-value callback: descriptor and device handles, a values buffer with
 * counts, a changed flag the callee may set, and the user data pointer.
 */
package com.pelnenor.devices.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.NativeSize;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.sun.jna.Pointer;

interface NDevicePropertyDescriptorGetValueCallback extends NCallback {
	int invoke(HNObject descriptorHandle, HNObject deviceHandle, Pointer values, NativeSize valuesCount, int dataCount, BooleanByReference reportValueAsChanged, Pointer any);
}
