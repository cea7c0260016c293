package com.pelnenor.devices.impl.jna;

import com.pelnenor.jna.NCallback;
import com.pelnenor.jna.ptr.BooleanByReference;
import com.sun.jna.Pointer;

/**
 * Native callback; implementations write the result to value and return a status code.
 */
interface NDMInterfaceV1Data$NDMInterfaceCanUse extends NCallback {
	int invoke(Pointer instance, BooleanByReference value);
}
