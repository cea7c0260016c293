package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

public interface NDMHostInterfaceV1Data$NDMHostInterfaceV1RemoveDevice extends NCallback {
	/**
	 * Results go through the out pointers; the int is returned separately.
	 */
	int invoke(Pointer deviceId, Pointer outResult, Pointer outMessage);
}
