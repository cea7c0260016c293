/*
 * Callback type that asks whether a driver is loaded for a type prefix, with the answer written to
 * the BooleanByReference.
 */
package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.HNString;
import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.BooleanByReference;

public interface NDMHostInterfaceV1Data$NDMHostInterfaceV1IsDriverLoaded extends NCallback {
	int invoke(HNString typePrefix, BooleanByReference loaded);
}
