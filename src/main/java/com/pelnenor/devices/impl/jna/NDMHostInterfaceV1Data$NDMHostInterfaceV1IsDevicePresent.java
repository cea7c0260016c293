/*
 * Callback type for the host's device-presence query: three HNString identifiers go in, and the
 * answer comes back through the BooleanByReference rather than the int return.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.BooleanByReference;

public interface NDMHostInterfaceV1Data$NDMHostInterfaceV1IsDevicePresent extends NCallback {
	int invoke(HNString typePrefix, HNString devicePath, HNString instanceId, BooleanByReference present);
}
