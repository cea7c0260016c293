/*
 * Native signature for the reset callback: descriptor and device handles, a reason pointer and the
 * user data pointer.
 */
package com.pelnenor.devices.beans;

import com.pelnenor.jna.HNObject;
import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

interface NDevicePropertyDescriptorResetValueCallback extends NCallback {
	int invoke(HNObject descriptorHandle, HNObject deviceHandle, Pointer reason, Pointer any);
}
