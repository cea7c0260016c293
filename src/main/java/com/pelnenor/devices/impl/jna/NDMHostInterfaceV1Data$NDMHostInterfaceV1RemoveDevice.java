package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.sun.jna.Pointer;

public interface NDMHostInterfaceV1Data$NDMHostInterfaceV1RemoveDevice extends NCallback {
	/**
	 * The outcome comes back as the int return; NDMModuleV1Impl passes null for pContext.
	 */
	int invoke(Pointer hDevice, Pointer pPlugin, Pointer pContext);
}
